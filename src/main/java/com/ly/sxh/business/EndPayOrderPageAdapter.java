/*
 * Renders orders as an expandable list. Each group row shows the store name and a status label,
 * and each child row shows one product with its thumbnail, name, content, price and count. The
 * last child of each group also shows an order footer with the product count, total amount and
 * shipping cost, taken from the group's order object. Group rows and child rows each keep their
 * own view holder type in the view tag.
 */
package com.ly.sxh.business;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPayOrderPageAdapter extends BasicExpandableListViewAdapter {
	/**
	 * Loads product thumbnails by appending each child's "album_thumb" path to the upload host.
	 */
	private BitmapUtils mapUtils;
	private static String TAG = "EndPayOrderPageAdapter";

	public EndPayOrderPageAdapter(Context context,
			List<JSONObject> groupData, List<List<JSONObject>> childData,
			View.OnClickListener listener) {
		super(context, groupData, childData, listener);
		mapUtils = new BitmapUtils(context);
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ProViewHolder pHolder = null;
		if(convertView==null){
			pHolder = new ProViewHolder();
			
			convertView = mInflater.inflate(R.layout.item_order, null);
		
			pHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_cart);
			pHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
			pHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			pHolder.tvPrice	= (TextView) convertView.findViewById(R.id.tv_price);
			pHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			pHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_order_bottom);
			convertView.setTag(pHolder);
		}else{
			pHolder = (ProViewHolder) convertView.getTag();
		}
		try {
			// childData runs parallel to groupData: childData.get(g) holds the products of the
			// order at groupData.get(g).
			JSONObject cJson = childData.get(groupPosition).get(childPosition);
			mapUtils.display(pHolder.ivIcon, "http://upload.sample-host.example/"+cJson.getString("album_thumb"));
			pHolder.tvTitle.setText(cJson.getString("product_name"));
			pHolder.tvContent.setText(cJson.getString("content"));
			pHolder.tvPrice.setText("￥"+cJson.getString("price"));
			pHolder.tvCount.setText("x"+cJson.getString("count"));
			// Only the last child shows the footer. For a group with 3 products, childPosition 2
			// shows "共 3 件商品" together with the order's total_amount and ship_cost.
			if(childPosition == childData.get(groupPosition).size()-1){
				pHolder.layout.setVisibility(View.VISIBLE);
				// Footer views are looked up each time a last child is bound, not when the row is
				// inflated.
				pHolder.tvProCnt = (TextView) convertView.findViewById(R.id.tv_pro_cnt);
				pHolder.tvOrderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
				pHolder.tvYf = (TextView) convertView.findViewById(R.id.tv_order_express);
				pHolder.btnDel = (TextView) convertView.findViewById(R.id.btn_del);
				pHolder.btnWl = (TextView) convertView.findViewById(R.id.btn_wl);
				pHolder.btnPj = (TextView) convertView.findViewById(R.id.btn_pj);
				JSONObject order = (JSONObject) getGroupData().get(groupPosition);
				pHolder.tvProCnt.setText("共 "+childData.get(groupPosition).size()+" 件商品");
				pHolder.tvOrderAmount.setText("￥"+order.getString("total_amount"));
				pHolder.tvYf.setText("(含运费￥"+order.getString("ship_cost")+")");
				pHolder.btnDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				pHolder.btnWl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				pHolder.btnPj.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				// A recycled row may have shown a footer before, so non-last children hide it
				// explicitly.
				pHolder.layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// Only JSON errors are logged here; views bound before the failing key keep their new
			// values.
			Log.e(TAG+"child_e", e.toString());
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		BusinessViewHolder bHolder = null;
		if(convertView==null){
			bHolder = new BusinessViewHolder();
			
			convertView = mInflater.inflate(R.layout.item_order_business, null);
		
			bHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_business_name);
			bHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(bHolder);
		}else{
			bHolder = (BusinessViewHolder) convertView.getTag();
		}
		try {
			JSONObject gJson = groupData.get(groupPosition);
			bHolder.tvTitle.setText(gJson.getString("store_name"));
			// status is a numeric string. Codes 1–4, 10 and 11 map to their own labels, and any
			// other code keeps the default "已付款". For example, "11" shows "交易完成" and "7" shows
			// "已付款".
			int status = Integer.valueOf(gJson.getString("status"));
			String strStatus = "已付款";
			switch(status){
			case 1:
				strStatus = "待付款";
				break;
			case 2:
				strStatus = "待发货";
				break;
			case 3:
				strStatus = "待收货";
				break;
			case 4:
				strStatus = "交易完成";
				break;
			case 10:
				strStatus = "未服务";
				break;
			case 11:
				strStatus = "交易完成";
				break;
			}
			bHolder.tvStatus.setText(strStatus);
		} catch (JSONException e) {
			Log.e(TAG+"group_e", e.toString());
		}
		return convertView;
	}
	
	/**
	 * Holder for product rows; the footer fields stay null until the row is first bound as a last
	 * child.
	 */
	private class ProViewHolder{
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvPrice;
		private TextView tvCount;
		private TextView btnDel;
		private TextView btnWl;
		private TextView btnPj;
		private TextView tvProCnt;
		private TextView tvOrderAmount;
		private TextView tvYf;
		private LinearLayout layout;
	}
	
	/**
	 * Holder for order group rows, caching the store name and status views.
	 */
	private class BusinessViewHolder{
		private TextView tvTitle;
		private TextView tvStatus;
	}
	
	

}
