/*
 * Fills list rows from the JSON objects held by the base adapter. Each row shows a name, a phone
 * number under a label, and a logo loaded from the file host. Holder views are looked up only for
 * newly inflated rows. The holder is stored as the tag after every bind, whether or not filling
 * succeeded.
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

public class TravelAgencyAdapter extends BasicListViewAdapter {

	BitmapUtils bitmapUtils;

	public TravelAgencyAdapter(Context context, List<JSONObject> data, View.OnClickListener listener) {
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
				convertView = mInflater.inflate(R.layout.item_travelagency, null);

				viewHolder.tv_lxsName = (TextView) convertView.findViewById(R.id.tv_lxsName);
				viewHolder.tv_lxsPhone = (TextView) convertView.findViewById(R.id.tv_lxsPhone);
				viewHolder.iv_lxs = (ImageView) convertView.findViewById(R.id.iv_lxs);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_lxsName.setText(json.getString("a_name"));
			String tel = json.getString("a_tel");
			// The newline places the number on its own line beneath the label.
			viewHolder.tv_lxsPhone.setText("联系电话：\n" + tel);

			bitmapUtils.display(viewHolder.iv_lxs, "http://files.example/" + json.getString("a_log"));

		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_lxsName;
		TextView tv_lxsPhone;
		ImageView iv_lxs;
	}
}
