/*
 * Binds message JSON objects to list rows, showing an unread marker, text, time, and a title and
 * icon chosen by the numeric message type. getInstance keeps one static adapter and rebuilds it
 * only when a different list object is passed. getView reuses row views through a holder kept in
 * the view tag. It fills each row inside one try block, so a missing or malformed field is logged
 * and leaves that row partly filled.
 */
package com.ly.sxh.adapter;

import android.content.Context;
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

public class UserMsgListAdapter extends BasicListViewAdapter {
	private static String TAG = UserMsgListAdapter.class.getSimpleName();

	private static UserMsgListAdapter instance;
	private static DatabaseHelper helper;
	private LoaderApp app;

	/**
	 * Returns one shared adapter while its page's list stays the same.
	 */
	public static UserMsgListAdapter getInstance(Context context,
			List<JSONObject> jary, View.OnClickListener listener) {
		// Compares by identity, not equals, so a new list with the same contents still builds a
		// new adapter. A new context or listener passed with the same list is ignored.
		if (instance == null || instance.getData() != jary)
			instance = new UserMsgListAdapter(context, jary, listener);

		return instance;
	}

	public UserMsgListAdapter(Context context, List<JSONObject> data,
			View.OnClickListener listener) {
		super(context, data, listener);
		// Casts the application object to LoaderApp, so it throws ClassCastException if the
		// application is of another class.
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_msg, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.view = convertView.findViewById(R.id.is_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = data.get(position);
			// getString throws JSONException when the key is absent, which jumps to the catch and
			// skips the rest of the row. So every message needs "id", "message_text", "send_time"
			// and "message_type".
			json.getString("id");
			if (json.has("sender_id")) {
				json.getString("sender_id");
			}
			if (json.has("open_time")) {
				json.getString("open_time");
			}
			if (json.has("sender_name")) {
				json.getString("sender_name");
			}
			// A message without "read_flag" counts as unread (0). A non-numeric value throws
			// NumberFormatException and ends the binding early.
			int read_flag = 0;
			if (json.has("read_flag")) {
				read_flag = Integer.valueOf(json.getString("read_flag"));
			}

			// Both branches set visibility because a recycled row keeps the state left by the row
			// it last showed.
			if (read_flag == 0) {
				holder.view.setVisibility(View.VISIBLE);
			}else{
				holder.view.setVisibility(View.GONE);
			}
			
			
			holder.tvContent.setText(json.getString("message_text"));
			holder.tvTime.setText(json.getString("send_time"));
			// Sets the raw type number first, and the switch below replaces it for known types.
			// For example, type 7 keeps the title "7", and its image view is not set, so it keeps
			// whatever it last showed.
			holder.tvTitle.setText(json.getString("message_type"));
			int type = Integer.valueOf(json.getString("message_type"));
			switch (type) {
			case 1:// 广播消息
				holder.tvTitle.setText("广播消息");
				holder.imageView.setImageResource(R.drawable.icon_msg_yj);
				break;
			case 2:// 旅游路线
				holder.tvTitle.setText("旅游路线");
				holder.imageView.setImageResource(R.drawable.icon_msg_route);
				break;
			case 3:// 特产
				holder.tvTitle.setText("特产");
				holder.imageView.setImageResource(R.drawable.icon_msg_tc);
				break;
			case 4:// 美图游记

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
			default:
				break;
			}
		} catch (Exception e) {
			// Catches every exception, so a bad record still returns a view and the list keeps
			// drawing.
			Log.e("e_msg", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView tvTitle, tvTime, tvContent;
		private View view;
	}
}
