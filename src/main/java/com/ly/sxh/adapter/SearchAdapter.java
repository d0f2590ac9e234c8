/*
 * Shows each search result's title in a single text row, reusing row views through a one-field
 * ViewHolder. A record with no title is logged, and the view is returned with its earlier text.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.sxh.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BasicListViewAdapter {

	public SearchAdapter(Context context, List<JSONObject> jary, android.view.View.OnClickListener listener) {
		super(context, jary, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject json;
		try {
			// Only JSONException is caught here; a position outside data throws out of getView.
			json = data.get(position);
			Log.e("json-", "" + json);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_search, null);
				viewHolder.tv_search = (TextView) convertView.findViewById(R.id.search);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_search.setText(json.getString("title"));
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_search;
	}

}
