/*
 * Builds a horizontal row from XML attributes: a left label, then either an EditText or a
 * TextView, chosen once in the constructor by the first boolean attribute. Attribute flags set the
 * weights, margins and gravity of both children. Afterwards setEditText and getEditText need the
 * edit form, while setTitelText and setTitleText need the text form, because the other field stays
 * null.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.sxh.R;

public class AboutLinearLayout extends LinearLayout {
	private TextView leftTv, titleTv;
	private EditText titleEdit;

	public AboutLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index within the AboutView styleable. Text sizes default to 14
		// when absent, and colors default to 0, which is fully transparent.
		TypedArray typeArr = context.obtainStyledAttributes(attrs,
				R.styleable.AboutView);
		// 获取xml数据
		boolean boo_is_edit = typeArr.getBoolean(0,
				false);
		boolean boo_is_top = typeArr.getBoolean(
				3, false);
		boolean boo_is_bottom = typeArr.getBoolean(
				2, false);
		boolean boo_is_right = typeArr.getBoolean(
				3, false);
		String leftTvText = typeArr.getString(4);
		int leftTvTextColor = typeArr.getColor(
				5, 0);
		float leftTvTextSize = typeArr.getDimension(
				6, 14);
		Drawable leftTvBackground = typeArr
				.getDrawable(7);
		String title_2_hint = typeArr.getString(8);
		String titleTvText = typeArr
				.getString(9);
		int titleTvTextColor = typeArr.getColor(
				10, 0);
		float titleTvTextSize = typeArr.getDimension(
				11, 14);
		Drawable titleTvBackground = typeArr
				.getDrawable(12);
		// The TypedArray must not be read after recycle, so every attribute is fetched before this
		// point.
		typeArr.recycle();
		// 左边
		leftTv = new TextView(context);
		leftTv.setText(leftTvText);
		leftTv.setTextColor(leftTvTextColor);
		leftTv.setTextSize(leftTvTextSize);
		leftTv.setBackground(leftTvBackground);
		LayoutParams leftLParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		leftLParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// Label and title weights are paired: 2 with 3 when the right flag is set, and 3 with 1
		// otherwise. Both children use MATCH_PARENT, so their widths come from these weights.
		leftLParams.weight = boo_is_right ? 2 : 3;
		// Gives a 1-pixel top margin when the top flag is set, and a 1-pixel bottom margin unless
		// the bottom flag is set; the same rule is repeated for the title.
		leftLParams.setMargins(0, boo_is_top ? 1 : 0, 0, boo_is_bottom ? 0 : 1);
		leftTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		if(boo_is_right){
			leftTv.setPadding(24, 0, 0, 0);
		}

		addView(leftTv, leftLParams);

		// 右边
		LayoutParams tltParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tltParams.gravity = boo_is_right ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
		tltParams.weight = boo_is_right ? 3 : 1;
		tltParams.setMargins(0, boo_is_top ? 1 : 0, 0, boo_is_bottom ? 0 : 1);
		// Only one of titleEdit and titleTv is ever created for a given instance.
		if (boo_is_edit) {
			titleEdit = new EditText(context);
			titleEdit.setHint(title_2_hint);
			titleEdit.setText(titleTvText);
			titleEdit.setTextColor(titleTvTextColor);
			titleEdit.setTextSize(titleTvTextSize);
			titleEdit.setBackground(titleTvBackground);
			titleEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			addView(titleEdit, tltParams);
		} else {
			titleTv = new TextView(context);
			titleTv.setText(titleTvText);
			titleTv.setTextColor(titleTvTextColor);
			titleTv.setTextSize(titleTvTextSize);
			titleTv.setBackground(titleTvBackground);
			
			titleTv.setGravity(boo_is_right?Gravity.CENTER:Gravity.LEFT | Gravity.CENTER_VERTICAL);
			addView(titleTv, tltParams);
		}

	}

	public void setLeftText(SpannableString style, TextView.BufferType type) {
		leftTv.setText(style, type);
	}

	public void setLeftText(String str) {
		leftTv.setText(str);
	}

	public void setEditText(String text) {
		titleEdit.setText(text);
	}

	public void setTitelText(String text) {
		titleTv.setText(text);
	}

	public void setTitleText(SpannableString style, TextView.BufferType type) {
		titleTv.setText(style, type);
	}

	public String getEditText() {
		return titleEdit.getText().toString();
	}
}
