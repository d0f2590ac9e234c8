/*
 * Binds user JSON records into grid cells for either a fans list (type 1) or a followed-users list
 * (type 2). getView fills in the avatar, name, fan count, a follow/unfollow label and up to three
 * travel thumbnails, and wires taps to open the user page or a travel detail. Tapping the label
 * goes through Event, which asks for confirmation in a dialog and then posts to user/attention.
 * putHandler then reloads the owning activity when the reply code is zero. The context must be the
 * FansGridActivity or GuanzhuGridActivity that matches type, since the handler and getHeight both
 * cast it.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.FansGridActivity;
import com.ly.sxh.activity.GuanzhuGridActivity;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuanzhuGridAdapter extends BasicListViewAdapter {

	private int remId;

	private JSONObject currentJson;

	/**
	 * Receives the reply to the user/attention post. A zero code in the message bundle makes the
	 * hosting activity rebuild its data; any other code leaves the grid unchanged.
	 */
	Handler putHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (data.getInt("code") == 0) {
				if (type == 1) {// 粉丝
					((FansGridActivity) context).initData();
				} else if (type == 2) {// 关注
					((GuanzhuGridActivity) context).initData();
				}
			}
		}
	};

	/**
	 * 1 for the fans list and 2 for the followed list. It selects the label text, the dialog title
	 * and which activity putHandler reloads.
	 */
	private int type;
	private LoaderApp app;
	BitmapUtils bitmapUtils;

	/**
	 * Casts context to Activity to reach LoaderApp, whose userid is sent with every confirmed
	 * follow request.
	 */
	public GuanzhuGridAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener, int type) {
		super(context, jary, listener);
		this.type = type;
		app = (LoaderApp) ((Activity) context).getApplication();
		bitmapUtils = new BitmapUtils(context);
	}

	public GuanzhuGridAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates and caches the child views only for a new cell; recycled cells reuse the
			// holder stored in the tag.
			convertView = mInflater.inflate(R.layout.item_fans_grid, null);
			holder.ivHeadIcon = (MyImageView) convertView
					.findViewById(R.id.headIcon);
			holder.ivHeadIcon.setRect_adius(300f);
			holder.layout_items = (LinearLayout) convertView
					.findViewById(R.id.layout_items);
			holder.ivItem1 = (ImageView) convertView.findViewById(R.id.iv_item1);
			holder.ivItem2 = (ImageView) convertView.findViewById(R.id.iv_item2);
			holder.ivItem3 = (ImageView) convertView.findViewById(R.id.iv_item3);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvFansCnt = (TextView) convertView
					.findViewById(R.id.tv_fans_cnt);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final JSONObject json = (JSONObject) data.get(position);
			bitmapUtils.display(holder.ivHeadIcon, "http://images.example/"
					+ json.getString("user_album"));
			// For both list types, tapping the avatar opens UserActivity with this row's user_id.
			holder.ivHeadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						switch (type) {
						case 1:// 粉丝
							intent.putExtra("userId", json.getString("user_id"));
							intent.setClass(context, UserActivity.class);
							break;
						case 2:// 关注
							intent.putExtra("userId", json.getString("user_id"));
							intent.setClass(context, UserActivity.class);
							break;
						default:
							break;
						}

						context.startActivity(intent);
					} catch (Exception e) {
						Log.e("e", e.toString());
					}
				}
			});
			if (this.type == 1) {
				remId = position;
				// flag 0 shows the follow label and flag 1 shows the unfollow label. Any other
				// value keeps whatever text the recycled view last held.
				if (json.getInt("flag") == 0) {
					holder.tvType.setText("关注");
				} else if (json.getInt("flag") == 1) {
					holder.tvType.setText("取消关注");
				}
				holder.tvType.setOnClickListener(new Event(json
						.getString("user_id"), this.type));
			} else if (this.type == 2) {
				currentJson = json;
				remId = position;
				// Every row in the followed list offers unfollow, regardless of flag.
				holder.tvType.setText("取消关注");
				holder.tvType.setOnClickListener(new Event(json
						.getString("user_id"), this.type));
			}
			holder.tvName.setText(json.getString("nickname"));
			holder.tvFansCnt.setText(json.getString("fans_count") + "粉丝");
			final JSONArray rows = json.getJSONArray("travel_rows");
			// The thumbnail strip height is reset on each bind from getHeight, roughly one sixth
			// of the screen width.
			ViewGroup.LayoutParams lp = holder.layout_items.getLayoutParams();
			lp.height = getHeight();
			ImageView[] imageViews = new ImageView[] { holder.ivItem1,
					holder.ivItem2, holder.ivItem3 };
			// All three slots are reset to the placeholder, and their listeners are dropped,
			// before binding. This stops a recycled cell with fewer travel rows from keeping the
			// previous user's thumbnails or taps.
			for (ImageView iv : imageViews) {
				iv.setImageResource(R.drawable.nopic);
				iv.setOnClickListener(null);
			}
			// Each travel row fills the thumbnail slot at the same index, and tapping it opens
			// TravelDetailActivity with that row's id.
			for (int i = 0; i < rows.length(); i++) {
				final JSONObject object = rows.getJSONObject(i);
				Log.e("object", object.toString());
				bitmapUtils.display(imageViews[i], "http://images.example/"
						+ object.getString("album_thumb"));
				imageViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.putExtra("id", object.getString("id"));
							intent.setClass(context,
									TravelDetailActivity.class);
							context.startActivity(intent);
						} catch (Exception e) {
							Log.e("e", e.toString());
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("e_grid_adapter", e.toString());
		}

		return convertView;
	}

	/**
	 * Click listener for the follow label. It holds the target user id and the list type captured
	 * at bind time.
	 */
	public class Event implements View.OnClickListener {

		private String uId;
		private int type;

		public Event(String uId, int type) {
			this.uId = uId;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view is the tv_type label; clicks on any other view do
			// nothing.
			switch (v.getId()) {
			case R.id.tv_type:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String title = "";
				if (this.type == 1)
					title = "关注";
				else if (this.type == 2)
					title = "取消关注";
				builder.setTitle(title);
				builder.setNegativeButton("取消", null);
				// Confirming posts the current user's id and the target id to user/attention, with
				// putHandler as the callback. Cancelling sends nothing.
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("userid", app.userid);
								map.put("attention_id", uId);
								PostUtils.invoker(putHandler, "user/attention",
										map, context);
							}
						});
				builder.show();
				break;
			}
		}
	}

	private class ViewHolder {
		private MyImageView ivHeadIcon;
		private LinearLayout layout_items;
		private ImageView ivItem1;
		private ImageView ivItem2;
		private ImageView ivItem3;
		private TextView tvName;
		private TextView tvFansCnt;
		private TextView tvType;
	}

	private int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		// The cast applies to the difference, so the division by 6 is integer division. For
		// example, 480 px at density 1.5 gives (int)472.5 = 472, and 472 / 6 = 78.
		int height = (int) (screenWidth - 5 * density) / 6;
		return height;
	}
}
