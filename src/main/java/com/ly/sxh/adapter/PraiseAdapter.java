/*
 * Binds a list of user records into rows that show a nickname, a signature, an avatar and a follow
 * toggle icon. getView reuses row views through ViewHolder and defers the toggle's look to
 * showIcon, which reads the shared LoaderApp for the current user id. A tap on the toggle goes to
 * MyListener: a logged-out user is sent to UserLoginActivity, otherwise a "user/attention" request
 * is posted. MyZanHandler receives the reply, updates the icon and writes the new attention_flag
 * back into the row's JSONObject, so a later rebind shows the same state.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseAdapter extends BasicListViewAdapter {
	BitmapUtils utils;
	LoaderApp app;

	public PraiseAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
		super(context, jary, listener);
		// The application object must be a LoaderApp; its isLogin and userid are read when a row
		// is bound or clicked, not copied here, so a later login is seen.
		app = (LoaderApp) context.getApplicationContext();
		utils = new BitmapUtils(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject json = data.get(position);

		try {
			ViewHolder viewHolder;
			// A null convertView means no recycled row is available, so the layout is inflated
			// once and its child views are cached in the tag; recycled rows only look them up from
			// the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_praise, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.tvSign = (TextView) convertView.findViewById(R.id.sign);
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
				viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// getString throws if a key is missing or null; the empty catch then returns the view
			// with whatever the remaining widgets already showed, including values left from the
			// row it was recycled from.
			viewHolder.tvName.setText(json.getString("nickname"));
			viewHolder.tvSign.setText(json.getString("signature"));
			utils.display(viewHolder.ivIcon, "http://upload.photohost.example/" + json.getString("user_album"));

			showIcon(viewHolder, json);

			// A new listener is created on every bind so that it captures this row's JSON and
			// holder rather than those of the item the recycled view showed earlier.
			viewHolder.ivAdd.setOnClickListener(new MyListener(viewHolder, json));
		} catch (JSONException e) {
		}
		return convertView;
	}

	/**
	 * The toggle is hidden when the record's user_id equals the logged-in user's id. Otherwise
	 * attention_flag 0 shows the add icon and 1 shows the remove icon; any other value, or a
	 * missing key, leaves the previous image in place.
	 */
	private void showIcon(ViewHolder viewHolder, JSONObject json) {
		try {
			if (json.getString("user_id").equals(app.userid)) {
				viewHolder.ivAdd.setVisibility(View.GONE);
			} else {
				viewHolder.ivAdd.setVisibility(View.VISIBLE);
				if (json.getInt("attention_flag") == 0) {
					viewHolder.ivAdd.setImageResource(R.drawable.icon_add_rec);
				}
				if (json.getInt("attention_flag") == 1) {
					viewHolder.ivAdd.setImageResource(R.drawable.removegz);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Holds the row's holder and record so the click can build the request, and so the reply
	 * handler can update the same row.
	 */
	class MyListener implements View.OnClickListener {

		ViewHolder viewHolder;
		JSONObject json;

		public MyListener(ViewHolder viewHolder, JSONObject json) {
			this.viewHolder = viewHolder;
			this.json = json;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivIcon:
				try {
					Intent intent = new Intent();
					intent.setClass(context, UserActivity.class);
					intent.putExtra("userId", json.getString("user_id"));
					context.startActivity(intent);
				} catch (JSONException e) {

				}
				break;
			case R.id.ivAdd:
				try {
					// Following needs a logged-in user, so a logged-out tap only opens the login
					// screen and sends nothing.
					if (!app.isLogin) {
						Intent intent = new Intent();
						intent.setClass(context, UserLoginActivity.class);
						context.startActivity(intent);
					} else {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userid", app.userid);
						map.put("attention_id", json.getString("user_id"));
						// The map carries the current user as userid and the row's user as
						// attention_id; the reply is delivered to a handler bound to this row's
						// holder and record.
						PostUtils.invoker(new MyZanHandler(viewHolder, json), "user/attention", map, context);
					}
				} catch (JSONException e) {
				}
				break;
			}
		}
	}

	class MyZanHandler extends Handler {

		ViewHolder viewHolder;
		JSONObject json;

		public MyZanHandler(ViewHolder viewHolder, JSONObject json) {
			this.viewHolder = viewHolder;
			this.json = json;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// A code of 0 is treated as a successful call, and value holds a JSON body whose flag
			// selects the new state: 1 means now following, 2 means unfollowed; other flags change
			// nothing.
			if (data.getInt("code") == 0) {
				String val = data.getString("value");
				try {
					JSONObject json = new JSONObject(val);
					int flag = json.getInt("flag");
					switch (flag) {
					case 1:
						viewHolder.ivAdd.setImageResource(R.drawable.removegz);
						// Writing attention_flag into the row's record keeps the data in step with
						// the icon, so showIcon draws the same icon after the row scrolls away and
						// back.
						this.json.put("attention_flag", 1);
						app.shortToast("已关注");
						break;
					case 2:
						viewHolder.ivAdd.setImageResource(R.drawable.icon_add_rec);
						this.json.put("attention_flag", 0);
						app.shortToast("已取消");
						break;
					}
				} catch (JSONException e) {
					Log.e("e", e.toString());
				}
			}
		}

	}

	public class ViewHolder {
		private TextView tvName;;
		private TextView tvSign;
		private ImageView ivIcon;
		private ImageView ivAdd;
	}

}
