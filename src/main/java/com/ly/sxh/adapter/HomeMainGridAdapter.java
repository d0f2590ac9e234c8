/*
 * Feeds a home-screen grid from a JSON array; each cell shows a rounded image loaded from the
 * row's album_thumb, plus a title. The image edge length is computed once in the constructor from
 * screen metrics and applied to every newly inflated cell, so recycled cells keep it. The context
 * must be an Activity because initHeight reads that window's display.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.utils.MyImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private JSONArray array;
	private View.OnClickListener listener;
	private BitmapUtils utils;
	/**
	 * Edge length in pixels of the square image, set once by initHeight.
	 */
	private double height;


	public HomeMainGridAdapter(Context context,  JSONArray array, View.OnClickListener listener) {
		this.context = context;
		this.array = array;
		this.listener = listener;
		this.utils = new BitmapUtils(context);
		this.mInflater = LayoutInflater.from(context);
		
		initHeight();
	}

	private void initHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		// screenWidth / 5 is integer division before the density term is subtracted. For example,
		// at 1080 px and density 3, 216 - 90 = 126, and height becomes 100.8, which the int casts
		// in getView turn into 100.
		double width = (screenWidth/5  - 30 * density);
		height = width* 0.8;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position has no JSON object, after printing the stack trace.
		JSONObject jsonObject = null;
		try {
			jsonObject = array.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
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
			convertView = mInflater.inflate(R.layout.item_home_main_grid, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_item);
			holder.imageView = (MyImageView) convertView.findViewById(R.id.image);
			holder.imageView.setRect_adius(300f);
			// The size is applied only at inflation, since height never changes after
			// construction.
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.height = (int)height;
			params.width = (int) height;
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = (JSONObject) array.getJSONObject(position);
			utils.display(holder.imageView, "http://images.example/"+json.getString("album_thumb"));
			holder.textView.setText(json.getString("title"));
		} catch (Exception e) {
			// A missing key is logged, and the cell keeps whatever the failed step did not
			// overwrite.
			Log.e("e", e.toString());
		}
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout layout;
		private MyImageView imageView;
		private TextView textView;
	}
}
