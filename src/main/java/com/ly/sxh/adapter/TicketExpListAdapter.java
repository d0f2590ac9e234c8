/*
 * Shows stores as groups and their products as children of an expandable list, using groupData,
 * childData, context and mInflater from the base adapter. Each product row shows a title, a sale
 * price, a struck-through old price and a thumbnail, and it gets two click handlers. One opens a
 * page built from the product's introduce path. The other starts an order for that single product
 * or, when the app reports no login, opens the login screen for a result. Login state is read when
 * the button is tapped, not when the row is bound.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.business.EnsureOrderActivity;
import com.ly.sxh.data.LoaderApp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketExpListAdapter extends BasicExpandableListViewAdapter {

	private BitmapUtils bitmapUtils;
	/**
	 * Application object, read for its isLogin flag when the order button is tapped; the cast
	 * assumes the app's Application class is LoaderApp.
	 */
	private LoaderApp app;

	public TicketExpListAdapter(Context context, List<JSONObject> groupData, List<List<JSONObject>> childData,
			View.OnClickListener listener) {
		super(context, groupData, childData, listener);
		bitmapUtils = new BitmapUtils(context);
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ProViewHolder pHolder = null;
		if (convertView == null) {
			pHolder = new ProViewHolder();
			convertView = mInflater.inflate(R.layout.item_ticket_list, null);
			pHolder.title = (TextView) convertView.findViewById(R.id.title);
			pHolder.price = (TextView) convertView.findViewById(R.id.price);
			pHolder.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
			pHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			pHolder.image = (ImageView) convertView.findViewById(R.id.image);
			pHolder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub);
			convertView.setTag(pHolder);
		} else {
			pHolder = (ProViewHolder) convertView.getTag();
		}
		try {
			// Declared final so that both click handlers capture this row's product. The handlers
			// are recreated on every bind, so a recycled row never keeps an older product.
			final JSONObject cJson = childData.get(groupPosition).get(childPosition);
			pHolder.title.setText(cJson.getString("product_title"));
			pHolder.price.setText(cJson.getString("sale_price"));
			pHolder.oldPrice.setText("￥" + cJson.getString("old_price"));
			pHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			pHolder.tvContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, HuoDongActivity.class);
					intent.putExtra("huodong", "类型说明");
					intent.putExtra("introduce", "示例旅行APP-您口袋里的智能语音导览助手");
					intent.putExtra("menpiao", "门票");
					try {
						intent.putExtra("url", "http://files.example/" + cJson.getString("product_introduce"));
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			bitmapUtils.display(pHolder.image, "http://files.example/" + cJson.getString("album_thumb"));
			pHolder.ivSub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						if(app.isLogin){
							// Builds the payload that is passed on as a string: {"row":
							// {store_name, store_id, product_list: [this product]}}. The store
							// fields come from the row's group, so each order carries exactly one
							// product.
							JSONObject row = new JSONObject();
							JSONArray proList = new JSONArray();
							proList.put(cJson);
							
							row.put("store_name", groupData.get(groupPosition).getString("store_name"));
							row.put("store_id", groupData.get(groupPosition).getString("store_id"));
							row.put("product_list", proList); 
							JSONObject object3=new JSONObject();
							object3.put("row", row);
							EnsureOrderActivity.actionStart(context,3,object3.toString());
						}else{
							// Starting for a result requires context to be an Activity, because of
							// the cast; request code 1010 is the code the hosting activity
							// receives back.
							intent.setClass(context, UserLoginActivity.class);
							((Activity)context).startActivityForResult(intent, 1010);
						} 
					} catch (Exception e) {
						// Any failure, including a missing store key, is only logged, and no
						// screen is started.
						Log.e("==j==", e.toString());
					}
				}
			});
		} catch (JSONException e) {
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		BusinessViewHolder bHolder = null;
		if (convertView == null) {
			bHolder = new BusinessViewHolder();
			// Group rows use their own layout and holder, and only the store name is filled in.
			convertView = mInflater.inflate(R.layout.item_ticket_busi, null);
			bHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvBusiName);
			convertView.setTag(bHolder);
		} else
			bHolder = (BusinessViewHolder) convertView.getTag();

		try {
			JSONObject gJson = groupData.get(groupPosition);
			Log.e("gJson", gJson.toString());
			bHolder.tvTitle.setText(gJson.getString("store_name"));
		} catch (JSONException e) {
		}
		return convertView;
	}

	/**
	 * 产品ViewHolder
	 */
	private class ProViewHolder {
		TextView title; 

		TextView price; 

		TextView oldPrice;
		TextView tvContent;

		ImageView image;
		ImageView ivSub;

	}

	private class BusinessViewHolder {
		private TextView tvTitle;
	}

}
