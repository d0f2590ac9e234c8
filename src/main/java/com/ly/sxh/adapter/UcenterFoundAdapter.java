/*
 * Shows posts from a JSON array as image tiles, in a grid or list layout chosen by state, with
 * each tile's height set to about a third of the screen width. The count, item and view methods
 * read the array live. The list constructor copies its list into a new array once, so later
 * changes to that list are not seen. Each tile displays the first of its comma-separated images
 * and, when tapped, opens the detail screen for its id.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.TravelDetailActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UcenterFoundAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> list;
	private View.OnClickListener listener;
	/**
	 * 1 selects the grid layout, 2 the list layout, and any other value falls back to the grid.
	 */
	private int state;
	private LayoutInflater mInflater;
	private JSONArray array;
	private BitmapUtils mapUtils;

	/**
	 * This constructor keeps the list and also copies it into the array that the count, items and
	 * views read, and creates the image loader.
	 */
	public UcenterFoundAdapter(Context context, List<JSONObject> list, int state, View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.array = new JSONArray(list);
		mapUtils = new BitmapUtils(context);
		this.listener = listener;
		this.state = state;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves list null; nothing reads list after construction, so only array matters.
	 */
	public UcenterFoundAdapter(Context context, JSONArray array, int state, View.OnClickListener listener) {
		this.context = context;
		this.array = array;
		this.listener = listener;
		this.state = state;
		mInflater = LayoutInflater.from(context);
		mapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject object = null;
		try {
			object = array.getJSONObject(position);
		} catch (Exception e) {
			Log.e("e.", e.toString());
		}
		return object;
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
			int viewId;
			switch (state) {
			case 1:
				viewId = R.layout.item_ucenter_found_grid;
				break;
			case 2:
				viewId = R.layout.item_ucenter_found_list;
				break;

			default:
				viewId = R.layout.item_ucenter_found_grid;
				break;
			}
			convertView = mInflater.inflate(viewId, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);

			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// Only the height is changed; the width stays as the layout defines it.
			lp.height = getHeight();

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject json = array.getJSONObject(position);
			final String id = json.getString("id");
			// Splitting a value that contains no comma gives one element, so images[0] is then the
			// whole value.
			String[] images = json.getString("images").split(",");

			mapUtils.display(holder.imageView, "http://files.example/" + images[0]);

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
			Log.e("e--UcenterFoundAdapter", e.toString());
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView imageView;
	}

	/**
	 * Takes the screen width in pixels, subtracts 5 dp worth of pixels, and divides by 3 using
	 * integer division. For example, 1080 px at density 3.0 gives (int)1065.0 / 3 = 355. Requires
	 * context to be an Activity to reach the window manager.
	 */
	private int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = dm.density;
		int screenWidth = dm.widthPixels;
		int itemWidth = (int) ((screenWidth - (5 * density))) / 3;
		return itemWidth;

	}

}
