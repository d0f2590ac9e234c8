package com.ly.sxh.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.DatabaseHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * System messages list; read state per user and message is kept in a local table.
 */
public class SysMsgListAdapter extends BasicListViewAdapter {
	private static SysMsgListAdapter instance;
	private static String TAG = "SysMsgListAdapter";
	private static DatabaseHelper helper;

	private LoaderApp app;

	/**
	 * The adapter instance is kept while its page's list stays the same, but the database helper is
	 * fetched again on every call.
	 */
	public static SysMsgListAdapter getInstance(Context context, List<JSONObject> jary, View.OnClickListener listener) {
		if (instance == null || instance.getData() != jary) {
			instance = new SysMsgListAdapter(context, jary, listener);
		}
		// 每次调用都用当前的context获取数据库帮助类
		helper = DatabaseHelper.getInstance(context);
		return instance;
	}

	public SysMsgListAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
		super(context, jary, listener);
		app = (LoaderApp) context.getApplicationContext();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_msg, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.view = (View) convertView.findViewById(R.id.is_read);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			JSONObject json = data.get(position);

			String id = json.getString("id");

			String senderId = "";
			if (json.has("sender_id")) {
				senderId = json.getString("sender_id");
			}
			String openTime = "";
			if (json.has("open_time")) {
				openTime = json.getString("open_time");
			}
			String senderName = "";
			if (json.has("sender_name")) {
				senderName = json.getString("sender_name");
			}

			// 查询此通知是否被看过;先查询
			int read_flag = 0;
			JSONObject dbJson = new JSONObject();
			dbJson.put("tableName", "SysMsgTable");
			dbJson.put("user_id", app.userid);
			dbJson.put("msg_id", id);
			dbJson.put("is_read", 0);
			String columns = "user_id,sys_msg_id,is_read";
			String selection = "user_id=? and sys_msg_id=?";
			String selectionArgs = app.userid + "," + id;
			dbJson.put("columns", columns);
			dbJson.put("selection", selection);
			dbJson.put("selectionArgs", selectionArgs);
			// An unseen message is inserted with is_read 0 the first time its row is shown, so it
			// shows the unread marker.
			Cursor cursor = helper.query(dbJson);
			if (cursor.moveToFirst()) {
				String tag = cursor.getString(cursor.getColumnIndex("is_read"));
				// Throws if the stored value is not a number; the catch then skips the rest of the
				// binding.
				read_flag = Integer.valueOf(tag);
			} else {
				helper.insert(dbJson);
			}

			if (read_flag == 0) {
				holder.view.setVisibility(View.VISIBLE);
			} else {
				holder.view.setVisibility(View.GONE);
			}

			holder.tvContent.setText(json.getString("message_text"));
			holder.tvTime.setText(json.getString("send_time"));
			// The raw type is shown first; a type other than 1–4, 20 or 21 keeps that text and the
			// recycled icon.
			holder.tvTitle.setText(json.getString("message_type"));

			int type = Integer.valueOf(json.getString("message_type"));
			switch (type) {
			case 1:
				holder.tvTitle.setText("广播消息");
				holder.imageView.setImageResource(R.drawable.icon_msg_yj);
				break;
			case 2:
				holder.tvTitle.setText("旅游路线");
				holder.imageView.setImageResource(R.drawable.icon_msg_route);
				break;
			case 3:
				holder.tvTitle.setText("特产");
				holder.imageView.setImageResource(R.drawable.icon_msg_tc);
				break;
			case 4:
				holder.tvTitle.setText("美图游记");
				holder.imageView.setImageResource(R.drawable.icon_msg_mt);
				break;
			case 20:
				holder.tvTitle.setText("订单");
				holder.imageView.setImageResource(R.drawable.icon_msg_order);
				break;
			case 21:
				holder.tvTitle.setText("美图游记");
				holder.imageView.setImageResource(R.drawable.icon_msg_order);
				break;
			}
		} catch (Exception e) {
			Log.e("e_msg", e.toString());
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView tvContent;
		private TextView tvTitle;
		private TextView tvTime;
		private View view;
	}

}
