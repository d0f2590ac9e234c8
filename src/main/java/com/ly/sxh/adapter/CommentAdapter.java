/*
 * Binds comment JSON objects to list rows, showing the text, the author's nickname, a time and a
 * round avatar loaded by URL. Tapping an avatar opens that author's UserActivity. A delete label
 * appears only on the signed-in user's own comments and sends a delete request through delCom. The
 * row's position is kept in that label's listener, so a successful server reply removes the same
 * entry from the shared data list and redraws.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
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

public class CommentAdapter extends BasicListViewAdapter {
	/**
	 * Loads avatar images into row image views from a URL without blocking; one instance serves
	 * every row.
	 */
	BitmapUtils utils;
	private LoaderApp app;

	public CommentAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
		utils = new BitmapUtils(context);
		// The application object holds the signed-in user's id, which is compared with each
		// comment's user_id.
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
				viewHolder.tv_del = (TextView) convertView
						.findViewById(R.id.del);
				viewHolder.iv_header = (MyImageView) convertView
						.findViewById(R.id.headIcon);
				/** 设置圆角图片 */
				viewHolder.iv_header.setRect_adius(360);
				// The holder is stored on the view so recycled rows skip the findViewById lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_content.setText(jo.getString("content"));
			viewHolder.tv_name.setText(jo.getString("nickname"));
			viewHolder.tv_time
					.setText(TimeUtil.timeToLong(jo.getString("insert_time")));
			utils.display(viewHolder.iv_header, "http://img.travel.example/"
					+ jo.getString("user_album"));
			final int cid = jo.getInt("id");

			// Visibility is set in both branches because a recycled row may still show the delete
			// label from another user's comment.
			if (app.userid.equals(jo.getString("user_id"))) {
				viewHolder.tv_del.setVisibility(View.VISIBLE);
				viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delCom(cid, position);
					}
				});
			} else {
				viewHolder.tv_del.setVisibility(View.GONE);
			}
			viewHolder.iv_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到个人主页
					Intent intent = new Intent();
					try {
						// If user_id is missing, the JSONException is swallowed and no activity
						// opens.
						intent.putExtra("userId", jo.getString("user_id"));
						Log.e("userId_adapter", jo.getString("user_id"));
						intent.setClass(context, UserActivity.class);
						context.startActivity(intent);
					} catch (JSONException e) {
					}
				}
			});
		} catch (Exception e) {
			// A missing JSON key ends binding here, leaving the row partly filled with whatever it
			// showed before.
			Log.e("ERROR", e.toString());
		}

		return convertView;
	}

	/**
	 * Posts user_id and comment_id to the delete endpoint. Only the JSONObject success callback
	 * changes the list, so a failure or a plain-string reply leaves it as it is.
	 */
	private void delCom(final int cid, final int position) {
		// 请求服务器删除该评论
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", app.userid);
		map.put("comment_id", cid);
		HttpUtils_2.apply(new BasicHandler() {

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject jo) {
				// position is the index captured when the row was bound; for example, deleting row
				// 2 removes data[2] and shifts later comments up by one.
				data.remove(position);
				notifyDataSetChanged();
			}

			@Override
			public void error(int code, String content) {
			}
		}, "http://api.travel.example/user_travel/deleteComment", map);
	}

	private class ViewHolder {
		private TextView tv_content, tv_name, tv_time, tv_del;
		private MyImageView iv_header;
	}
}
