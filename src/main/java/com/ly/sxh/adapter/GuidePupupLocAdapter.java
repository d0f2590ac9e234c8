/*
 * Shows location titles from a JSON array in a popup list. The row at selectedPosition is drawn in
 * green and every other row in the black6 color resource. setSelectedPosition only stores the
 * index, so the highlight changes when the list next rebinds its rows.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePupupLocAdapter extends BasicPopuListAdapter {

	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;
	String picPath;
	LoaderApp app;
	
	public GuidePupupLocAdapter(Context context, JSONArray array) {
		super(context, array);
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_popup_guide_loc, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = (JSONObject) array.getJSONObject(position);
			Log.e("json", json.toString());
			holder.tvTitle.setText(json.getString("title"));
			// Setting the color in both branches resets recycled rows that were highlighted
			// earlier.
			if (selectedPosition == position) {
				holder.tvTitle.setTextColor(0xFF00FF00);
			} else {
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black6));
			}
		} catch (JSONException e) {
			// A row without a title is logged here and keeps its previous text.
			Log.e("e----", e.toString());
		}
		return convertView;
	}

	@Override
	public void setSelectedPosition(int position) {
		Log.e("position", "position=" + position);
		selectedPosition = position;
		Log.e("selectedPosition", "selectedPosition=" + selectedPosition);
	}

	public class ViewHolder {
		private TextView tvTitle;
	}
}
