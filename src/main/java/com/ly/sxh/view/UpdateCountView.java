/*
 * Quantity row with a label on the left and a white inner row holding "-", the count and "+". The
 * count lives only as text in tvCnt, and getCount, addCnt and delCnt parse it on every call, so it
 * must always hold an integer string. A click on "-" decrements down to 0. The "+" cell gets no
 * listener in this class, and addCnt performs the increment.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.sxh.R;

public class UpdateCountView extends LinearLayout{
	private LinearLayout layout;
	private TextView tvLeft,tvCnt,tvAdd,tvDel;
	public UpdateCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 is the label and index 1 is the count. If the count attribute is absent, tvCnt
		// starts empty and any parse throws NumberFormatException until setCnt runs.
		TypedArray typeArr = context.obtainStyledAttributes(attrs,
				R.styleable.UpdateCountView);
		// 获取xml数据
		String text = typeArr.getString(0);
		String count = typeArr.getString(1);
		typeArr.recycle();
		LayoutParams leftLParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		leftLParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		leftLParams.setMargins(0, 0, 0, 0);
		leftLParams.weight = 1;
		tvLeft = new TextView(context);
		tvLeft.setText(text);
		tvLeft.setTextColor(context.getResources().getColor(R.color.black6));
		addView(tvLeft, leftLParams);
		LayoutParams lParam = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lParam.gravity = Gravity.CENTER;
		// The 10-pixel top and bottom margins inset the inner "-"/count/"+" row within the view's
		// height.
		lParam.setMargins(0, 10, 0, 10);
		lParam.weight = 2;
		layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		addView(layout,lParam);
		LayoutParams cntParam = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		cntParam.setMargins(0, 0, 0, 0);
		cntParam.weight = 1;
		tvAdd = new TextView(context);
		tvDel = new TextView(context);
		tvCnt = new TextView(context);
		tvCnt.setGravity(Gravity.CENTER);
		tvCnt.setText(count);
		tvAdd.setGravity(Gravity.CENTER);
		tvAdd.setText("+");
		tvAdd.setTextSize(18);
		// The fixed ids 1001 and 1002 let other code find the "+" and "-" cells with findViewById.
		tvAdd.setId(1001);
		tvAdd.setBackgroundColor(context.getResources().getColor(R.color.green));
		tvAdd.setTextColor(context.getResources().getColor(R.color.white));
		tvDel.setId(1002);
		tvDel.setGravity(Gravity.CENTER);
		tvDel.setText("-");
		tvDel.setTextSize(18);
		tvDel.setBackgroundColor(context.getResources().getColor(R.color.green));
		tvDel.setTextColor(context.getResources().getColor(R.color.white));
		tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the shown count and never goes below zero: "1" becomes 0, and "0" stays 0.
				int count = Integer.valueOf(tvCnt.getText().toString());
				if(count > 0){
				  count--;
				  setCnt(count);
				}
			}
		});
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(tvDel, cntParam);
		layout.addView(tvCnt,cntParam);
		layout.addView(tvAdd,cntParam);
	}
	public int getCount(){
		// Throws NumberFormatException if tvCnt holds anything other than an integer string.
		return Integer.valueOf(tvCnt.getText().toString());
	}
	public void setCnt(int cnt){
		tvCnt.setText(""+cnt);
	}
	public void setText(String str){
		tvLeft.setText(str);
	}
	public void addCnt(){
		// There is no upper bound here: at Integer.MAX_VALUE the increment wraps to
		// Integer.MIN_VALUE.
		int count = Integer.valueOf(tvCnt.getText().toString());
		  count++;
		  setCnt(count);
	}
	public void delCnt(){
		int count = Integer.valueOf(tvCnt.getText().toString());
		if(count > 0){
		  count--;
		  setCnt(count);
		}
	}

	/**
	 * Does the same thing as setText: both set the label text.
	 */
	public void setLeftText(String str) {
		tvLeft.setText(str);
	}

	public void setLeftText(SpannableString style, TextView.BufferType type) {
		tvLeft.setText(style, type);
	}
}
