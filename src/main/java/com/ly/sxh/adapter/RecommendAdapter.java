/*
 * Binds recommended users into rows: an avatar that opens the user's profile, name, signature, an
 * optional VIP badge, a follow button and up to four travel thumbnails that open
 * TravelDetailActivity. getInstance keeps one static adapter and replaces it only when a different
 * list object is passed in. The Event listener and putHandler share removeId: a follow tap records
 * the row position there, and a successful "user/attention" reply removes that row from data and
 * redraws the list.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BasicListViewAdapter2 {
	private static RecommendAdapter instance;
	private BitmapUtils bitmapUtils;
	private LoaderApp app;
	/**
	 * Thumbnail height in pixels, computed once in initHeight and applied to every newly inflated
	 * row.
	 */
	private double height;
	/**
	 * Row index of the most recent follow tap, read by putHandler when the reply arrives.
	 */
	private int removeId = 0;

	/**
	 * One adapter per list: a discover page made anew (a new list) gets a new adapter.
	 */
	public static RecommendAdapter getInstance(Context context,
			List<JSONObject> recList, View.OnClickListener listener) {
		// The comparison is by reference: passing the same list object returns the cached adapter,
		// while any other list, even one with equal contents, builds a new one.
		if (instance == null || instance.data != recList) {
			instance = new RecommendAdapter(context, recList, listener);
		}
		return instance;
	}

	public RecommendAdapter(Context context, List<JSONObject> recList,
			View.OnClickListener listener) {
		super(context, recList, listener);
		// The context is cast to Activity here and in initHeight, so this adapter can only be
		// built from an Activity.
		app = (LoaderApp) ((Activity) context).getApplication();
		bitmapUtils = new BitmapUtils(context);
		initHeight();
	}

	private void initHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		double density = dm.density;
		int screenWidth = dm.widthPixels;
		// Four thumbnails share the screen width less 15 dp of spacing, and the height keeps a
		// 170:154 width-to-height ratio. For example, with a width of 1080 px and density 3: (1080
		// - 45) / 4 = 258.75 px wide, then 258.75 * 154 / 170 ≈ 234.4 px high.
		double width = (screenWidth - 15.0 * density) / 4.0;
		height = width * 154.0 / 170.0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_recommend, null);
			holder.headIcon = (MyImageView) convertView
					.findViewById(R.id.headIcon);
			holder.headIcon.setRect_adius(360);
			holder.ivItem1 = (ImageView) convertView.findViewById(R.id.iv_item1);
			holder.ivItem2 = (ImageView) convertView.findViewById(R.id.iv_item2);
			holder.ivItem3 = (ImageView) convertView.findViewById(R.id.iv_item3);
			holder.ivItem4 = (ImageView) convertView.findViewById(R.id.iv_item4);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add_rec);
			holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvZh = (TextView) convertView.findViewById(R.id.tv_signature);

			// 计算尺寸,通过设置layoutParams改变
			ViewGroup.LayoutParams lp = holder.ivItem1.getLayoutParams();
			lp.height = (int) height;

			ViewGroup.LayoutParams lp2 = holder.ivItem2.getLayoutParams();
			lp2.height = (int) height;

			ViewGroup.LayoutParams lp3 = holder.ivItem3.getLayoutParams();
			lp3.height = (int) height;

			ViewGroup.LayoutParams lp4 = holder.ivItem4.getLayoutParams();
			lp4.height = (int) height;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = data.get(position);
			Log.e("e_rem_adapter", json.toString());
			bitmapUtils.display(holder.headIcon,
					"http://upload.photohost.example/" + json.getString("user_album"));
			holder.headIcon.setOnClickListener(new Event(json
					.getString("user_id"), 1));
			holder.tvName.setText(json.getString("nickname"));
			holder.tvZh.setText(json.getString("signature"));
			// The badge is changed only when is_vip is present and is 0 or 1; in any other case it
			// keeps its earlier visibility.
			if (json.containsKey("is_vip")) {
				if (json.getInteger("is_vip") == 0) {
					holder.ivVip.setVisibility(View.GONE);
				} else if (json.getInteger("is_vip") == 1) {
					holder.ivVip.setVisibility(View.VISIBLE);
				}
			}
			holder.ivAdd.setOnClickListener(new Event(json
					.getString("user_id"), 3, position));

			ImageView[] items = { holder.ivItem1, holder.ivItem2,
					holder.ivItem3, holder.ivItem4 };
			JSONArray array = (JSONArray) json.getJSONArray("travelList");
			// At most four travels are shown even if more are listed. For example, with two
			// travels slots 0 and 1 are bound, and the next loop fills slots 2 and 3.
			for (int i = 0; i < array.size() && i < items.length; i++) {
				JSONObject object = (JSONObject) array.getJSONObject(i);
				bitmapUtils.display(items[i], "http://upload.photohost.example/"
						+ object.getString("album_thumb"));
				items[i].setOnClickListener(new Event(
						object.getString("id"), 2, i));
			}
			// Empty slots get the placeholder image and lose their listener, so a recycled row
			// does not keep an image or click target from an earlier item; with four or more
			// travels this loop does nothing.
			for (int i = array.size(); i < items.length; i++) {
				items[i].setImageResource(R.drawable.nopic);
				items[i].setOnClickListener(null);
			}

		} catch (JSONException e) {
			Log.e("e_recommend", e.toString());
		}
		return convertView;
	}

	/**
	 * type selects the action: 1 opens a profile, 2 opens a travel detail and 3 follows the user.
	 * item is read only by type 3, where it holds a row position.
	 */
	public class Event implements View.OnClickListener {
		private String toId;
		private int type;
		private int item;

		public Event(String toId, int type) {
			this.toId = toId;
			this.type = type;
		}

		public Event(String toId, int type, int item) {
			this.toId = toId;
			this.type = type;
			this.item = item;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (type) {
			case 1:
				intent.putExtra("userId", toId);
				intent.setClass(context, UserActivity.class);
				context.startActivity(intent);
				break;
			case 2:
				intent.putExtra("id", toId);
				intent.setClass(context, TravelDetailActivity.class);
				context.startActivity(intent);
				break;
			case 3:
				if (app.isLogin) {
					// The position is kept in the adapter, not passed with the request, so
					// putHandler removes whichever row was tapped last before the reply arrived.
					removeId = item;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("attention_id", toId);
					map.put("userid", app.userid);
					PostUtils.invoker(putHandler, "user/attention", map, context);
				} else {
					intent.setClass(context, UserLoginActivity.class);
					context.startActivity(intent);
				}
				break;
			}
		}
	}

	public class ViewHolder {
		private MyImageView headIcon;
		private ImageView ivItem1;
		private ImageView ivItem2;
		private ImageView ivItem3;
		private ImageView ivItem4;
		private ImageView ivVip;
		private ImageView ivAdd;
		private TextView tvName;
		private TextView tvZh;
	}

	Handler putHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle.getInt("code") == 0) {
				// remove(int) deletes by index; notifyDataSetInvalidated then makes the list
				// redraw without the followed user.
				data.remove(removeId);
				notifyDataSetInvalidated();
			}
		}
	};
}
