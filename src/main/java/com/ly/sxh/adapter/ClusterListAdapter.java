/*
 * Lists map cluster items from a JSONArray. Each row shows a title, a level written as repeated
 * letters, a star rating, a thumbnail, and the straight-line distance from the position stored in
 * the application under lat and lon. That distance comes from Baidu's DistanceUtil and is shown in
 * kilometres with two decimals. Any failure while binding a row is swallowed, so the fields
 * already set stay and the rest keep their inflated state.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClusterListAdapter extends BaseAdapter {

    private BitmapUtils bitmapUtils;
	private Context context;
	private JSONArray array;
	private LayoutInflater mInflater;
	private LoaderApp app;

	public ClusterListAdapter(Context context,JSONArray array) {
		this.context = context;
		this.array = array;
		mInflater = LayoutInflater.from(context);
		this.bitmapUtils = new BitmapUtils(context);
		app = (LoaderApp)context.getApplicationContext();
	}
	
	public class ViewHolder{
	    ImageView icon;
		TextView tvTile;
		TextView tvJl;
		TextView tvDj;
		RatingBar ratingBar;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
	    JSONObject object = null;
	    try{
	        object = array.getJSONObject(position);
	    }catch(Exception e){}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// a new row view is inflated for every position
		if (true) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_cluster, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTile = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvJl = (TextView) convertView.findViewById(R.id.tvJl);
			holder.tvDj = (TextView) convertView.findViewById(R.id.tvDj);
			holder.tvTile = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		try{
			JSONObject json = array.getJSONObject(position);
			holder.tvTile.setText(json.getString("title"));
			if(json.has("level")){
				String level = json.getString("level");
				// An empty level hides the row's level line and a non-empty one shows it.
				int i = (level != null && !level.equals("")) ? View.VISIBLE : View.GONE;
				holder.tvDj.setText("等级: " + getDj(level));
				holder.tvDj.setVisibility(i);
			}
			holder.tvJl.setText("距离: " + getDistance(json.getString("latitude"), json.getString("longitude")) + "千米");
			if(json.has("star")){
				// star arrives as a string and is parsed to a float for the rating bar.
				holder.ratingBar.setRating(Float.valueOf(json.getString("star")));
			}
			this.bitmapUtils.display(holder.icon, "http://upload.sample-host.example/" + json.getString("album_thumb"));
		}catch(Exception e){}
		return convertView;
	}
	
	/**
	 * Turns a numeric level into that many letters A, e.g. "3" becomes "AAA". Null or empty gives
	 * an empty string, and a non-number throws, which getView's catch swallows.
	 */
	private String getDj(String level){
		String strLevel = "";
		if(level != null && !level.equals("")){
			int nLevel = Integer.valueOf(level);
			for(int i = 0; i < nLevel; i ++){
			    strLevel += "A";
			}
		}
		return strLevel;
	}

	private double getDistance(String latitude, String longitude){
		double dis = 0.0D;
		// The centre is read from application data on every call; a missing lat or lon throws
		// here, caught in getView, which then skips the distance, rating and image.
		LatLng centerLatLng = new LatLng(Double.valueOf(app.getData("lat").toString()), Double.valueOf(app.getData("lon").toString()));
		LatLng guideLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
		dis = DistanceUtil.getDistance(centerLatLng, guideLatLng);
		// Metres to kilometres rounded to two places: 12347 m -> 12.347 km -> 1234.7 -> 1235 ->
		// 12.35.
		double d = Math.round(dis/1000 * 100);
		return d / 100;
	}
}
