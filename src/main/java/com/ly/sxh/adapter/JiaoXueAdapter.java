/*
 * Binds teaching items into list rows, each a JSON object with title, description and album_thumb,
 * showing two texts and an image loaded through BitmapUtils. getView reuses the stored holder when
 * a row is recycled and stores the holder as the tag only after binding.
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

public class JiaoXueAdapter extends BasicListViewAdapter {

	private LoaderApp app;
	private BitmapUtils utils;

	public JiaoXueAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
		app = (LoaderApp) context.getApplicationContext();
		this.utils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		try {
			// The row's JSON is read before inflation, inside the same try that covers binding.
			JSONObject jo = data.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_jiaoxue_list,
						null);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_title.setText(jo.getString("title"));
			viewHolder.tv_content.setText(jo
					.getString("description"));
			utils.display(viewHolder.iv_pic, "http://images.example/"+jo.getString("album_thumb"));
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}

		// For a new row this is the first setTag call; for a recycled row it stores the same
		// holder again.
		convertView.setTag(viewHolder);

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_content;
		private ImageView iv_pic;
	}

}
