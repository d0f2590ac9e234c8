/*
 * Binds a JSON array of daily entries to list rows that show the weekday, date, a low-high
 * temperature range, a type label and a remote icon. A static factory hands out one shared adapter
 * and builds a new one only when a different context, array or listener reference is passed. Each
 * row's views are inflated once, cached in a holder stored as the view tag, and refilled from the
 * array on every bind, with JSON errors swallowed.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TianqiAdapter extends BaseAdapter {

	private Context context;
	private JSONArray jary;
	private View.OnClickListener listener;
	private LayoutInflater mInflater;
	BitmapUtils utils;
	/**
	 * Single shared adapter kept across calls to getInstance; it holds on to the context, array
	 * and listener it was built with.
	 */
	private static TianqiAdapter instance;

	
	/**
	 * A new adapter is created when the context, array or listener differ from the kept one;
	 * otherwise the same adapter is returned.
	 */
	public static TianqiAdapter getInstance(Context context, JSONArray jary,
										View.OnClickListener listener) {
		// These are reference comparisons, so passing the same array object with changed contents
		// keeps the old adapter. That adapter still sees the changes, because getCount reads the
		// length live.
		if (instance == null || instance.context != context || instance.jary != jary
				|| instance.listener != listener) {
			instance = new TianqiAdapter(context, jary, listener);
		}
		return instance;
	}
	private TianqiAdapter(Context context, JSONArray jary,View.OnClickListener listener) {
		this.context = context;
		this.jary = jary;
		this.listener = listener;
		utils=new BitmapUtils(context);
		mInflater = LayoutInflater.from(context);
	}

	 
	@Override
	public int getCount() {
		return jary.length();
	}

	@Override
	public Object getItem(int position) { 
		JSONObject object = null;
		try {
			// An out-of-range index or an entry that is not an object throws JSONException, which
			// is swallowed, so null is returned.
			object = jary.getJSONObject(position);
		} catch (Exception e) { 
		}
		return object;
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldler holdler;
		if (convertView == null) {
			holdler = new ViewHoldler();
			convertView = mInflater.inflate(R.layout.item_tianqi, null);
			holdler.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
			holdler.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holdler.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holdler.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holdler.imageView=(ImageView) convertView.findViewById(R.id.iv_tq);
			convertView.setTag(holdler);
		}
		else {
			holdler = (ViewHoldler) convertView.getTag();
		}
		try {
			JSONObject json = jary.getJSONObject(position);
			holdler.tvWeek.setText(json.getString("week"));
			holdler.tvDate.setText(json.getString("date"));
			// Joins the two strings with a hyphen; for example "12" and "20" give "12-20".
			holdler.tvTel.setText(json.getString("lowtemp")+"-"+json.getString("hightemp"));
			holdler.tvState.setText(json.getString("type"));
			Log.e("icon", json.getString("ico"));
			utils.display(holdler.imageView, "http://files.example/"+json.getString("ico"));
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Caches the five views found once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHoldler {
		private TextView tvWeek;
		private TextView tvDate;
		private TextView tvTel;
		private TextView tvState;
		private ImageView imageView;
	}

}
