/*
 * Shows a bottom popup listing the JSON array's entries through GuideListAdapter, with the row at
 * index marked as selected and scrolled into view. Subclasses supply onItemClicked, which receives
 * the adapter and the tapped position. Nothing appears until initPopWindow is called, and a null
 * array makes that call do nothing.
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.adapter.GuideListAdapter;

import org.json.JSONArray;

/**
 * 讲解页底部弹出的景点列表，正在讲解的一行（index）带播放标记；点一行交给 onItemClicked。
 */
public abstract class PopWindow {

	private Context context;
	private int index;
	private View parent;
	private JSONArray array;
	private PopupWindow popupWindow;

	public PopWindow(Context context, int index, View parent, JSONArray array) {
		this.context = context;
		this.index = index;
		this.parent = parent;
		this.array = array;
	}

	public abstract void onItemClicked(GuideListAdapter adapter, int position);

	public void initPopWindow() {
		if (array == null) {
			return;
		}
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_guide, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_files);
		TextView tvClose = (TextView) contentView.findViewById(R.id.tvClose);
		tvClose.setVisibility(View.VISIBLE);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is assigned further down, before the window is shown, so it is set
				// by the time the close view can be tapped.
				popupWindow.dismiss();
			}
		});
		final GuideListAdapter adapter = new GuideListAdapter(context, array);
		adapter.setSelectedPosition(index);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(adapter, position);
			}
		});
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Full screen width, with a height of 60 percent of it; for example, a screen 1080 px wide
		// gives a 1080 x 648 window.
		popupWindow = new PopupWindow(contentView, width, (int) (width * 0.6));
		// Focusable and outside-touchable, with a transparent background drawable set so touches
		// outside the window can dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Called after showing, so the list scrolls to the highlighted row.
		listView.setSelection(index);
	}
}
