/*
 * Shows a grid of album thumbnails, loading each image with xUtils BitmapUtils from the record's
 * "album_thumb" path. Tapping an image starts TravelDetailActivity with the record's "id" as an
 * extra. A cell's height is computed from the screen width only when the cell is first inflated,
 * and recycled cells keep it.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.ZanguoGridActivity;

import java.util.List;

import org.json.JSONObject;

public class ZanguoGridAdapter extends BasicListViewAdapter {
	
	private static String TAG = ZanguoGridAdapter.class.getSimpleName();
	private BitmapUtils mapUtils;
	
	public ZanguoGridAdapter(Context context, List<JSONObject> data,
			View.OnClickListener listener) {
		super(context, data, listener);
		mapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ucenter_found_grid,
					null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// Sets the height on the existing layout params object, and getHeight runs once per
			// newly inflated cell.
			lp.height = getHeight();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = data.get(position);
			// Declared final so the click listener below can capture it. The listener is replaced
			// on every bind, so a recycled cell opens its current record.
			final String id = json.getString("id");
			mapUtils.display(holder.imageView, "http://upload.tour-images.example/"+json.getString("album_thumb"));
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, TravelDetailActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

	/**
	 * Needs the context to be a ZanguoGridActivity, or the cast throws ClassCastException. The
	 * result is half of the screen width less 5 dp, truncated. For example, a width of 1080 px at
	 * density 3 gives (1080 - 15) / 2 = 532.5, which becomes 532.
	 */
	private int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((ZanguoGridActivity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		double scale = dm.density;
		int screenWidth = dm.widthPixels;
		int height = (int) (((double) (screenWidth - 5 * scale)) / 2);
		return height;
	}

	public class ViewHolder {
		private ImageView imageView;
	}

}
