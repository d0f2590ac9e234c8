package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.sxh.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的足迹：每行显示去过的公园名称和记录时间。
 */
public class FootPrintAdapter extends BasicListViewAdapter {

	public FootPrintAdapter(Context context, List<JSONObject> jary, OnClickListener listener) {
		super(context, jary, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_foot_print, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = data.get(position);
			holder.tvTitle.setText(json.getString("parkname"));
			holder.tvTime.setText(json.optString("insert_time"));
		} catch (Exception e) {
			Log.e("FootPrintAdapter", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
	}
}
