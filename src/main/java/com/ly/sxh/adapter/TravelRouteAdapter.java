/*
 * Fills list rows from the JSON objects in the base adapter's data. Each row shows a name, a
 * service line, a current price, a struck-through old price and a photo loaded from the file host.
 * Views are looked up once per inflated row and reused through a holder kept as the view tag,
 * which is set again after every bind. Any exception during filling is logged, and the row is
 * returned as it stands.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.page.basic.BasicListFragment;

import java.util.List;

import org.json.JSONObject;

public class TravelRouteAdapter extends BasicListViewAdapter {

	BitmapUtils bitmapUtils;

	/**
	 * Fragment variant: the base adapter receives the fragment itself, while the image loader
	 * needs an Android Context and so takes the fragment's current activity.
	 */
	public TravelRouteAdapter(BasicListFragment context, List<JSONObject> data, View.OnClickListener listener) {
		super(context, data, listener);
		bitmapUtils = new BitmapUtils(context.getActivity());
	}
	
	public TravelRouteAdapter(Context context, List<JSONObject> data, View.OnClickListener listener) {
		super(context, data, listener);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		try {
			JSONObject json = this.data.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_travel_route, null);

				viewHolder.tv_content  = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_newPrice = (TextView) convertView.findViewById(R.id.tv_newPrice);		
				viewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
				viewHolder.iv_photo  = (ImageView) convertView.findViewById(R.id.iv_photo);
			 
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_content.setText(json.getString("t_name"));
			viewHolder.tv_title.setText(json.getString("t_service"));
			viewHolder.tv_newPrice.setText(json.getString("t_price"));
			viewHolder.tv_oldPrice.setText(json.getString("t_oldprice"));
			// Strike-through marks the old price, which is shown beside the current one.
			viewHolder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			 
			bitmapUtils.display(viewHolder.iv_photo, "http://files.example/" + json.getString("t_image_url"));
			
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_title;
		TextView tv_newPrice;
		TextView tv_oldPrice;
		
		ImageView iv_photo;
	}
}
