/*
 * Shows a grid of thumbnails, up to three per list row, where each row's items arrive as a
 * JSONArray taken from format(data). Every image is sized from the screen width. Tapping an image
 * starts TravelDetailActivity with that item's id. Rows with fewer than three items hide the
 * unused slots but keep their space.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.DasaiInfo;
import com.ly.sxh.activity.TravelDetailActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DasaiInfoAdapter extends BasicListViewAdapter3 {
	BitmapUtils bitmapUtils;

	public DasaiInfoAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			// format(data) is called for every row. The element at position must be a JSONArray of
			// one to three items, since only those lengths are bound below; any other length
			// leaves the row as it was.
			JSONArray ja = (JSONArray) format(data).get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dasai, null);
				holder.iv01 = (ImageView) convertView.findViewById(R.id.iv01);
				holder.iv02 = (ImageView) convertView.findViewById(R.id.iv02);
				holder.iv03 = (ImageView) convertView.findViewById(R.id.iv03);

				ViewGroup.LayoutParams lp = holder.iv01.getLayoutParams();
				// Only iv01's height is set, on its existing params object. For example, a
				// 1080-pixel-wide screen at density 3 gives (1080 - 30*3)/3 = 330 pixels.
				lp.height = getHeight();

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (ja.length() == 1) {
				bitmapUtils.display(holder.iv01, "http://img.travel.example/"
						+ ja.getJSONObject(0).getString("album_thumb"));
				holder.iv01.setOnClickListener(new Mylistener(ja
						.getJSONObject(0).getString("id")));
				// INVISIBLE rather than GONE keeps the first image at the same width as in full
				// rows.
				holder.iv02.setVisibility(View.INVISIBLE);
				holder.iv03.setVisibility(View.INVISIBLE);
			} else if (ja.length() == 2) {
				bitmapUtils.display(holder.iv01, "http://img.travel.example/"
						+ ja.getJSONObject(0).getString("album_thumb"));
				bitmapUtils.display(holder.iv02, "http://img.travel.example/"
						+ ja.getJSONObject(1).getString("album_thumb"));
				holder.iv01.setOnClickListener(new Mylistener(ja
						.getJSONObject(0).getString("id")));
				holder.iv02.setOnClickListener(new Mylistener(ja
						.getJSONObject(1).getString("id")));
				holder.iv02.setVisibility(View.VISIBLE);
				holder.iv03.setVisibility(View.INVISIBLE);
			} else if (ja.length() == 3) {
				// Slots hidden by an earlier, shorter row must be shown again because the view may
				// be recycled.
				holder.iv02.setVisibility(View.VISIBLE);
				holder.iv03.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.iv01, "http://img.travel.example/"
						+ ja.getJSONObject(0).getString("album_thumb"));
				bitmapUtils.display(holder.iv02, "http://img.travel.example/"
						+ ja.getJSONObject(1).getString("album_thumb"));
				bitmapUtils.display(holder.iv03, "http://img.travel.example/"
						+ ja.getJSONObject(2).getString("album_thumb"));
				holder.iv01.setOnClickListener(new Mylistener(ja
						.getJSONObject(0).getString("id")));
				holder.iv02.setOnClickListener(new Mylistener(ja
						.getJSONObject(1).getString("id")));
				holder.iv03.setOnClickListener(new Mylistener(ja
						.getJSONObject(2).getString("id")));
			}
		} catch (JSONException e) {
		}

		return convertView;
	}

	/**
	 * Subtracts 30dp of total spacing from the screen width and splits the rest in three. The
	 * context must be a DasaiInfo activity, or the cast throws.
	 */
	private int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((DasaiInfo) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		double dp = dm.density;
		int width = dm.widthPixels;
		int whPixels = (int) ((width - 30 * dp) / 3);
		return whPixels;
	}

	/**
	 * Holds one item's id so that each image opens its own detail page.
	 */
	class Mylistener implements View.OnClickListener {
		String id;

		private Mylistener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(context, TravelDetailActivity.class);
			context.startActivity(intent);
		}
	}

	class ViewHolder {
		private ImageView iv01, iv02, iv03;
	}
}
