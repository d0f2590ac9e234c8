/*
 * Renders a list of address JSON objects, one row each, showing nickname, phone and address text,
 * and highlights the row whose def field is 1 with a dark background and white text. getInstance
 * keeps one cached adapter for as long as callers pass the same list object. It builds a new
 * adapter when the list reference changes. Tapping a row's edit area starts AddressInfoActivity
 * with addressTag 2, the row's id and the whole JSON as a string.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.AddressInfoActivity;

import java.util.List;

import org.json.JSONObject;

public class AddressAdapter extends BasicListViewAdapter {
	
	/**
	 * Cached adapter returned by getInstance, shared by every caller until a different list object
	 * is passed in.
	 */
	private static AddressAdapter instance;
	private static String TAG = "AddressAdapter";
	
	/**
	 * One adapter per list: a screen made anew (a new list) gets a new adapter.
	 */
	public static AddressAdapter getInstance(Context context, List<JSONObject> jary, OnClickListener listener){
		// Reference comparison: the same list filled with new rows keeps the cached adapter, while
		// a different list object, even with equal content, replaces it.
		if(instance == null || instance.getData() != jary){
			instance = new AddressAdapter(context, jary, listener);
		}
		return instance;
	}
	
	public AddressAdapter(Context context,List<JSONObject> jary, OnClickListener listener) {
		super(context, jary, listener);
	}

	private class ViewHolder {
		private RelativeLayout layout;
		private RelativeLayout layoutEdit;
		private ImageView image;
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvAddress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_address, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_address);
			holder.layoutEdit = (RelativeLayout) convertView.findViewById(R.id.layoutEdit);
			holder.image = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.orderName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.orderMobile);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.orderAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try{
			final JSONObject json = data.get(position);
			Log.e(TAG, json.toString());
			holder.tvName.setText(json.getString("nickname"));
			holder.tvPhone.setText(json.getString("phone"));
			holder.tvAddress.setText(json.getString("address_txt"));
			
			// def is read as a string and parsed; a non-numeric value throws, so the texts above
			// are updated but the row keeps the colours it had before.
			if(Integer.valueOf(json.getString("def")) == 1){
				// Both branches set every colour, so a recycled row never keeps the highlight of
				// the position it showed earlier.
				holder.layout.setBackgroundColor(context.getResources().getColor(R.color.touminghei));
				holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
				holder.tvPhone.setTextColor(context.getResources().getColor(R.color.white));
				holder.tvAddress.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.tvName.setTextColor(context.getResources().getColor(R.color.black6));
				holder.tvPhone.setTextColor(context.getResources().getColor(R.color.black6));
				holder.tvAddress.setTextColor(context.getResources().getColor(R.color.black6));
			}
			
			// A new listener is made on each bind and captures this row's json, so the edit action
			// opens the address the row currently shows.
			holder.layoutEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						Intent intent = new Intent();
						intent.setClass(context, AddressInfoActivity.class);
						intent.putExtra("addressTag", 2);
						// If id is missing or not an int, the exception is logged and no activity
						// starts.
						intent.putExtra("addressId", json.getInt("id"));
						intent.putExtra("data", json.toString());
						context.startActivity(intent);
					}catch(Exception e){
						Log.e(TAG, e.toString());
					}
				}
			});
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

}
