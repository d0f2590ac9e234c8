/*
 * Binds contest entries to rows with a background image and a three-part countdown text built from
 * surplus_day. Zero means the contest has ended. A positive count is the days left until it ends,
 * and a negative count is the days until it starts.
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
import com.ly.sxh.data.LoaderApp;

import java.util.List;

import org.json.JSONObject;

public class DasaiListAdapter extends BasicListViewAdapter {

	private BitmapUtils utils;
	private LoaderApp app;

	public DasaiListAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
		app = (LoaderApp) context.getApplicationContext();
		utils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		try {
			JSONObject jo = data.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dasai_list, null);
				viewHolder.tv_title01 = (TextView) convertView
						.findViewById(R.id.tv_title01);
				viewHolder.tv_title02 = (TextView) convertView
						.findViewById(R.id.tv_title02);
				viewHolder.tv_title03 = (TextView) convertView
						.findViewById(R.id.tv_title03);
				viewHolder.iv_bg = (ImageView) convertView
						.findViewById(R.id.iv_bg);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Example: surplus_day -5 shows "大赛还有", "5", "天开始", while 7 shows "大赛还有", "7", "天结束".
			int day = jo.getInt("surplus_day");
			if (day == 0) {
				viewHolder.tv_title01.setText("活动已结束");
				// The other two parts are cleared so a recycled row does not keep an old count.
				viewHolder.tv_title02.setText("");
				viewHolder.tv_title03.setText("");
			} else if (day > 0) {
				viewHolder.tv_title01.setText("大赛还有");
				viewHolder.tv_title02.setText(String.valueOf(day));
				viewHolder.tv_title03.setText("天结束");
			} else {// 小于零表示大赛尚未开始
				viewHolder.tv_title01.setText("大赛还有");
				viewHolder.tv_title02.setText(String.valueOf(Math.abs(day)));
				viewHolder.tv_title03.setText("天开始");
			}
			utils.display(viewHolder.iv_bg,
					"http://img.travel.example/" + jo.getString("album_thumb"));
		} catch (Exception e) {
			// A missing key stops binding here, and the row keeps whatever text it had.
			Log.e("ERROR", e.toString());
		}

		// The holder is tagged after binding on every call, including newly inflated rows, so the
		// getTag branch finds it when the view is reused.
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title01, tv_title02, tv_title03;
		private ImageView iv_bg;
	}
}
