/*
 * Binds org.json objects from the inherited data list to item_find rows. Each row shows the like
 * and comment counts, a fixed address and a fixed title text, and two images loaded by xUtils
 * BitmapUtils from the upload host. Only the like count view gets the listener passed to the
 * constructor.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import java.util.List;

import org.json.JSONObject;

public class FindListViewAdapter extends BasicListViewAdapter{
	private BitmapUtils utils;
	public FindListViewAdapter(Context context, List<JSONObject> data,
			View.OnClickListener listener) {
		super(context, data, listener);
		// One loader is created per adapter and reused on every bind.
		utils=new BitmapUtils(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder=null;
		// Any exception, including a failed JSON lookup, is caught and logged; views set before
		// the failure keep their values.
		try {
			
			JSONObject data_data = data.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_find, null);
				//查找控件
				viewHolder.tv_colCnt=(TextView) convertView.findViewById(R.id.collect);
				viewHolder.tv_comCnt=(TextView) convertView.findViewById(R.id.comment);
				viewHolder.tv_address=(TextView) convertView.findViewById(R.id.address);
				viewHolder.tv_touxian=(TextView) convertView.findViewById(R.id.touxian);
				viewHolder.iv_bgImg=(ImageView) convertView.findViewById(R.id.baImg);
				viewHolder.iv_headIcon=(ImageView) convertView.findViewById(R.id.headIcon);
				
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_colCnt.setText(data_data.getString("good"));
			viewHolder.tv_colCnt.setOnClickListener(listener);
			viewHolder.tv_comCnt.setText(data_data.getString("comment_count"));
			// Address and title texts are the same for every row, whatever the data holds.
			viewHolder.tv_address.setText("扬州瘦西湖风景区");
			viewHolder.tv_touxian.setText("旅游达人");
			utils.display(viewHolder.iv_bgImg,"http://upload.scenic-app.example/"+data_data.getString("images"));
			utils.display(viewHolder.iv_headIcon,"http://upload.scenic-app.example/"+data_data.getString("album"));
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		// The tag is set outside the try, so a freshly inflated view is tagged even when binding
		// failed.
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView tv_touxian;
		private TextView tv_address;
		private ImageView iv_bgImg;
		private ImageView iv_headIcon;
		private TextView tv_colCnt;
		private TextView tv_comCnt;
	}

}
