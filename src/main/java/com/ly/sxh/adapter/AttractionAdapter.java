package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.sxh.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公园名称列表（选过的历史公园），每行显示 title。
 */
public class AttractionAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected JSONArray array;

	public AttractionAdapter(Context context, JSONArray array) {
		this.array = array;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.search);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = array.getJSONObject(position);
			holder.tvTitle.setText(json.getString("title"));
		} catch (Exception e) {
			Log.e("AttractionAdapter", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
	}
}
