/*
 * Lists guide entries from a JSON array in a popup, each with a title, an icon read from local
 * files and a play marker. A row gets an icon from the park's extracted source folder when it has
 * a non-empty album; otherwise it shows the placeholder. The row at selectedPosition is drawn in
 * green with the marker visible. setSelectedPosition only records the index, so the list must be
 * refreshed before the change shows.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.GuideBitmapUtils;
import com.ly.sxh.utils.ZipTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePupuAdapter extends BasicPopuListAdapter {

	/**
	 * -1 means no row is marked.
	 */
	private int selectedPosition = -1;
	String picPath;
	LoaderApp app;
	public GuidePupuAdapter(Context context, JSONArray array) {
		super(context, array);
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_guide_list,
					null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_music);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject json = (JSONObject) array.getJSONObject(position);
			Log.e("json", json.toString());
			holder.tvTitle.setText(json.getString("title"));
			if (!json.has("album")) {
				holder.ivIcon.setImageResource(R.drawable.nopic);
			} else {
				String album = json.getString("album");
				if (album == null || album.equals("")) {
					holder.ivIcon.setImageResource(R.drawable.nopic);
				} else {
					// The path joins ZipTool's source folder for the app's parkid with this row's
					// album1 value.
					picPath = ZipTool.getSrcPath(context,app.getData("parkid").toString()) +json.getString("album1");
					holder.ivIcon.setImageBitmap(GuideBitmapUtils.getLoacalBitmap(picPath));
				}
			}

			// Both branches set the color and the marker visibility, so a recycled row never keeps
			// an earlier marking.
			if (selectedPosition == position) {
				holder.tvTitle.setTextColor(0xFF00FF00);
				holder.ivStatus.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setTextColor(0xFFFFFFFF);
				holder.ivStatus.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// A missing title or album1 is logged, and the row keeps whatever it showed before.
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
		private ImageView ivIcon;
		private ImageView ivStatus;
	}

}
