/*
 * Binds nearby-place JSON objects to rows showing an image, a rating, a name, a tag line, coupon,
 * deal and reservation badges, and a distance in kilometres. A badge is shown when its flag is 1
 * and hidden when it is 0. Any other value leaves the badge as the recycled row had it. Images
 * load through BitmapUtils. A missing or malformed field is logged and stops the binding of the
 * fields after it for that row.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import java.util.List;

import org.json.JSONObject;

public class AmbitusAdapter extends BasicListViewAdapter {
	
	private BitmapUtils utils;
	public class ViewHolder{
		private ImageView ivIcon;
		private RatingBar ratingBar;
		private TextView tvDName;
		private TextView tvAddr;
		private TextView tvCaixi;
		private TextView tvDing;
		private TextView tvTuan;
		private TextView tvHui;
		private TextView tvJuli;
	}
	
	public AmbitusAdapter(Context context,List<JSONObject> jary, OnClickListener listener) {
		super(context, jary, listener);
		utils = new BitmapUtils(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject json = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ambitus, null);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			holder.tvDName = (TextView)convertView.findViewById(R.id.tv_dname);
			holder.tvAddr = (TextView)convertView.findViewById(R.id.tv_address);
			holder.tvCaixi = (TextView)convertView.findViewById(R.id.tv_caixi);
			holder.tvDing = (TextView)convertView.findViewById(R.id.tv_ding);
			holder.tvTuan = (TextView)convertView.findViewById(R.id.tv_tuan);
			holder.tvHui = (TextView)convertView.findViewById(R.id.tv_hui);
			holder.tvJuli = (TextView)convertView.findViewById(R.id.tv_juli);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		try{
			Log.e("json", json.toString());
			// Starts at 8 and grows by one for each hidden badge, so it reaches 11 when all three
			// are hidden. The count is passed to setFadingEdgeLength on the name.
			int words = 8;
			if(json.getInt("has_coupon") == 1){
				holder.tvHui.setVisibility(View.VISIBLE);
			}else if(json.getInt("has_coupon") == 0){
				holder.tvHui.setVisibility(View.GONE);
				words++;
			}
			if(json.getInt("has_deal") == 1){
				holder.tvTuan.setVisibility(View.VISIBLE);
			}else if(json.getInt("has_deal") == 0){
				holder.tvTuan.setVisibility(View.GONE);
				words++;
			}
			if(json.getInt("has_online_reservation") == 1){
				holder.tvDing.setVisibility(View.VISIBLE);
			}else if(json.getInt("has_online_reservation") == 0){
				holder.tvDing.setVisibility(View.GONE);
				words++;
			}
			float avg_rating = (float) json.getDouble("avg_rating");
			Log.e("rating",  avg_rating+"");
			holder.ratingBar.setRating(avg_rating);
			
			// Only the first photo is shown; splitting a value with no comma yields a one-element
			// array that holds the whole string.
			String listPhoto[] = json.getString("s_photo_url").split(",");
			utils.display(holder.ivIcon, "http://upload.sample-host.example/" + listPhoto[0]);
			// distance arrives in metres as a string: "1537" gives 1.537, which convert rounds to
			// 1.54, so the row shows "1.54km".
			double distance = Double.valueOf(json.getString("distance"))/1000;
			holder.tvJuli.setText(convert(distance) + "km");
			holder.tvDName.setFadingEdgeLength(words);
			holder.tvDName.setText(json.getString("name"));
			holder.tvCaixi.setText(json.getString("tag"));
			
		}catch(Exception e){
			Log.e("e--adapter", e.toString());
		}
		return convertView;
	}
    /**
     * Rounds to two decimals by rounding value*100 to a long, e.g. 1.534 -> 153.4 -> 153 -> 1.53.
     */
    static double convert(double value)   
    {   
        long l1 =Math.round(value * 100); //四舍五入   
        double ret =l1 / 100.0; //注意：使用 100.0 而不是 100   
        return ret;   
    }
}
