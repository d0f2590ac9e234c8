/*
 * Shows a bottom list popup of rows, given as maps, over GotoParkMapActivity. Only index 6 gets an
 * adapter, a VehicleAdapter. Tapping a row passes its position to the activity's transit method
 * and closes the popup, and the close label or dismissPopu also close it.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.GotoParkMapActivity;
import com.ly.sxh.adapter.VehicleAdapter;
import com.ly.sxh.data.LoaderApp;

import java.util.HashMap;
import java.util.List;

public class PopupWindowUtils implements OnClickListener {

	private PopupWindow popupWindow;
	private Context context;
	private LoaderApp app;
	private boolean bShowing;
	/**
	 * Mode value; 6 is the only case the code handles.
	 */
	private int index;
	
	private BaseAdapter adapter = null;
	/**
	 * The adapter is built from this same list, so a tapped position indexes both.
	 */
	private List<HashMap<String, Object>> list;
	private TextView tvClose;
	
	public PopupWindowUtils(Context context, List<HashMap<String, Object>> list, int index) {

		this.context = context;
		this.list = list;
		this.index = index;
		app = (LoaderApp) context.getApplicationContext();

		initPopuWindow(index);
	}

	private void initPopuWindow(final int index) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_goto, null);
		contentView.setBackgroundColor(context.getResources().getColor(R.color.white));
		ListView listView = (ListView) contentView.findViewById(R.id.lv_files);
		tvClose = (TextView) contentView.findViewById(R.id.tvClose);
		tvClose.setVisibility(View.VISIBLE);
		tvClose.setOnClickListener(this);
		if (popupWindow == null) {
			// Height is 90% of the screen width, so a 1080 px wide screen gives 972 px.
			popupWindow = new PopupWindow(contentView, WindowUtils.getScreenWidth(context), (int) (WindowUtils.getScreenWidth(context) * 0.9));
		}
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					Log.e("dismiss", "============");
					popupWindow.dismiss();
					return true;
				} else {
					Log.e("dismiss", "----------------" + popupWindow + popupWindow.isShowing());
					return false;
				}
			}
		});

		// Any index other than 6 leaves the adapter null, so the list shows no rows.
		switch (index) {
		case 6:
			adapter = new VehicleAdapter(context, list);
			break;

		
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The list is invalidated so the rows redraw, then the tapped map and its
					// position go to clickFunction. Exceptions are only logged.
					adapter.notifyDataSetInvalidated();
					clickFunction(index, list.get(position), position);
				} catch (Exception e2) {
					Log.e("e22", e2.toString());
				}
			}
		});
		bShowing = true;
		// 动画
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Mode 6 hands the position to the activity and then closes the popup; the map itself is not
	 * read.
	 */
	private void clickFunction(int index, HashMap<String, Object> map, int position) {
		switch (index) {
		case 6:
			((GotoParkMapActivity) context).transit(position);
			dismissPopu();

			break;
		
	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvClose:
				dismissPopu();
				break;
		}
	}

	/**
	 * Returns true only when a showing popup was closed. The field is cleared, so later calls
	 * return false.
	 */
	public boolean dismissPopu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			bShowing = false;
			return true;
		}
		return false;
	}

}
