/*
 * Binds each park record in the list data to a row showing the park name, a "个发表" travel count and
 * a strip of thumbnails loaded through xUtils BitmapUtils. The constructor computes the thumbnail
 * height once from the display metrics, and each newly inflated row writes it into the layout
 * params of its image views, so recycled rows keep it. Taps on the title or on a thumbnail go
 * through ClickEventer, which starts an activity carrying the park id or the travel id.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.PictureTravelListActivity;
import com.ly.sxh.activity.TravelDetailActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 精选游记  图片游记列表   listView
 */
public class PictureTravelsAdapter extends BasicListViewAdapter {
	/**
	 * Thumbnail height in pixels, set by initHight and truncated to int when applied to each image
	 * view.
	 */
	private double height;
	private BitmapUtils utils;

	public PictureTravelsAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
		super(context, jary, listener);
		utils = new BitmapUtils(context);
		// Must run after super(...), because initHight reads the context field set there and casts
		// it to PictureTravelListActivity.
		initHight();
	}
	
	private void initHight(){
		DisplayMetrics dm = new DisplayMetrics(); 
		((PictureTravelListActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = dm.density;
		int screenWidth = dm.widthPixels; 
		// Four thumbnails share the screen width minus 15dp of spacing, and each keeps a 170:154
		// width-to-height ratio. For example, a 1080 px screen at density 3 gives (1080 - 45) / 4
		// = 258.75 px wide, and 258.75 * 154 / 170 ≈ 234.4 px high, applied as 234 px.
		double width = ((double) (screenWidth) - 15*density)/4;
		height = (width * 154)/170;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final JSONObject json = data.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_picture_travels, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDingyue = (TextView) convertView.findViewById(R.id.tv_dingyue);
			holder.tvFabiao = (TextView) convertView.findViewById(R.id.tv_fabiao);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_images);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4);
			
			// Heights are set only when a row is inflated; the holder path reuses views that
			// already carry them.
			ViewGroup.LayoutParams lp1 = holder.iv1.getLayoutParams();
			lp1.height = (int) height;
			ViewGroup.LayoutParams lp2 = holder.iv2.getLayoutParams();
			lp2.height = (int) height;
			ViewGroup.LayoutParams lp3 = holder.iv3.getLayoutParams();
			lp3.height = (int) height;
			ViewGroup.LayoutParams lp4 = holder.iv4.getLayoutParams();
			lp4.height = (int) height;
						
			
			convertView.setTag(holder);
		} else {			
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Indexed by position in "travelRows", so entry i is shown in the i-th image view.
		final ImageView[] imageViews = {
				holder.iv1,
				holder.iv2,
				holder.iv3,
				holder.iv4
		};
		
		// A missing key or other error is logged, and the row is returned with whatever was bound
		// before the failure.
		try {
			holder.tvTitle.setText(json.getString("park_name"));
			holder.tvFabiao.setText(json.getString("travel_count")+"个发表");
			holder.tvTitle.setOnClickListener(new ClickEventer(context,json.getString("park_id")));
			json.getJSONArray("travelRows");
			// An empty "travelRows" hides the image strip. Rows with one to three entries leave
			// the other image views showing the nopic placeholder and without a click target.
			if(json.getJSONArray("travelRows").length()!=0){
				holder.layout.setVisibility(View.VISIBLE);
				
				// Recycled rows still hold the previous record's images and click listeners, so
				// all four are reset before the new entries are bound.
				for (ImageView iv : imageViews) {
					iv.setImageResource(R.drawable.nopic);
					iv.setOnClickListener(null);
				}
				// Each entry gets a click target carrying its "travel_id", and its image is loaded
				// from the "album_thumb" path appended to the upload host URL.
				for (int i = 0; i < json.getJSONArray("travelRows").length(); i++) {
					JSONObject o = json.getJSONArray("travelRows").getJSONObject(i);
					imageViews[i].setOnClickListener(new ClickEventer(context, o.getString("travel_id")));
					utils.display(imageViews[i], "http://upload.sample-host.example/" + o.getString("album_thumb"));
				}
				
			}else{
				holder.layout.setVisibility(View.GONE);
			}
			
			
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
		return convertView;
	}
	
	
	/**
	 * One listener type serves both targets. Taps on tv_title open HomeMainActivity with "parkId";
	 * taps on any other view open TravelDetailActivity with "id".
	 */
	public final class ClickEventer implements View.OnClickListener {
	   private Context context;
	   /**
	    * Park id or travel id, depending on which view this listener is attached to.
	    */
	   private String id;
	   
	   public ClickEventer(Context context, String id) {
		   this.context = context;
		   this.id = id;
	   }
	   
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.tv_title:
			intent.putExtra("parkId", id);
			intent.setClass((PictureTravelListActivity)context, HomeMainActivity.class);
			break;
		default:
			intent.putExtra("id", id);
			intent.setClass((PictureTravelListActivity)context, TravelDetailActivity.class);
			break;
		}
		
		context.startActivity(intent);
	}
	   
   }
	
	
	
	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only on inflation.
	 */
	public class ViewHolder{
		private TextView tvTitle,tvDingyue,tvFabiao;
		private LinearLayout layout;
		private ImageView iv1;
		private ImageView iv2;
		private ImageView iv3;
		private ImageView iv4;
	}

}
