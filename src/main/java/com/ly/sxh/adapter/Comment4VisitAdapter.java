/*
 * Shows comments as rows with an avatar, content, nickname and time, loading the avatar through
 * BitmapUtils. When a comment's user_id equals the signed-in app.userid, its row gets a visible
 * delete control. Tapping it posts user_id and comment_id to a delete endpoint through
 * HttpUtils_2, and on a JSON success reply it removes that position from the list and refreshes.
 * Tapping the avatar opens UserActivity for the comment's author.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment4VisitAdapter extends BasicListViewAdapter {

	private LoaderApp app;
	private BitmapUtils utils;

	public Comment4VisitAdapter(Context context, List<JSONObject> jary,
			OnClickListener listener) {

		super(context, jary, listener);
		app = (LoaderApp) context.getApplicationContext();
		utils = new BitmapUtils(context);

	}

	private class ViewHolder {
		private MyImageView iv_header;
		private TextView tv_content;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_del;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		try {
			final JSONObject jo = data.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_comment, null);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.tv_del = (TextView) convertView.findViewById(R.id.del);
				viewHolder.iv_header = (MyImageView) convertView
						.findViewById(R.id.headIcon);
				// setRect_adius(300) is applied only when the row is first inflated, so recycled
				// rows keep the value.
				viewHolder.iv_header.setRect_adius(300);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_content.setText(jo.getString("content"));
			viewHolder.tv_name.setText(jo.getString("nickname"));
			viewHolder.tv_time
					.setText(TimeUtil.timeToLong(jo.getString("insert_time")));

			utils.display(viewHolder.iv_header,
					"http://upload.sample-host.example/" + jo.getString("user_album"));
			final int cid = jo.getInt("id");
			// app.userid must be non-null here; otherwise equals throws and the catch leaves the
			// row partly bound.
			if(app.userid.equals(jo.getString("user_id"))){
				viewHolder.tv_del.setVisibility(View.VISIBLE);
				viewHolder.tv_del.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// position is captured at bind time; delCom removes that index once the
						// server answers.
						delCom(cid, position);
					}
				});
			}else{
				// Hidden explicitly so a recycled row never shows the delete control of another
				// user's comment.
				viewHolder.tv_del.setVisibility(View.GONE);
			}
			viewHolder.iv_header.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.putExtra("userId", jo.getString("user_id"));
						intent.setClass(context, UserActivity.class);
						context.startActivity(intent);
					} catch (JSONException e) {

					}
				}
			});
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
		// The tag is set after binding, for both fresh and recycled rows, so the holder lookup
		// above finds it when the view is reused.
		convertView.setTag(viewHolder);
		return convertView;
	}
	/**
	 * Only the JSONObject success path changes data; a plain-string success or an error leaves the
	 * list untouched.
	 */
	private void delCom(int cid,final int position){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", app.userid);
		map.put("comment_id", cid);
		HttpUtils_2.apply(new BasicHandler() {
			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject jo) {
				// Removes the index captured when the row was bound, then redraws the list.
				data.remove(position);
				notifyDataSetChanged();
			}

			@Override
			public void error(int code, String msg) {
			}
		}, "http://api.sample-host.example/park/delComment", map);
	}

}
