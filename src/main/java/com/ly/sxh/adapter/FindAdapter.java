/*
 * Renders each travel-note JSON record as a list row showing author, post time, text, photo,
 * comment and like counts, the liked state and up to six liker avatars, and wires the row's
 * buttons. getView fills a recycled ViewHolder from the record, and its listeners either open
 * other activities (liker list, user profile, report, login, share) or post to the server. A like
 * tap goes through MyClickListener.dianzan, whose handler edits the same JSONObject held in the
 * adapter's data list (like flag, count, goodRows) and then calls notifyDataSetChanged so getView
 * redraws the row from the changed record. The follow request uses the outer MyHandler, which only
 * flips the follow icon and time views of the holder it was given.
 */
package com.ly.sxh.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.FindMeActivity;
import com.ly.sxh.activity.PraiseListActivity;
import com.ly.sxh.activity.ReportActivity;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAdapter extends BasicListViewAdapter2 {
	/**
	 * One BitmapUtils serves every row; the share button later asks this same instance for the
	 * disk-cached file of the photo it displayed.
	 */
	BitmapUtils mapUtils = new BitmapUtils(context);
	LoaderApp app;
	Activity basicActivity;

	public FindAdapter(Activity basicActivity, List<JSONObject> jary, View.OnClickListener listener) {
		super(basicActivity, jary, listener);
		Log.e("jary", jary + "");
		app = (LoaderApp) context.getApplicationContext();
		// The cast requires a FindMeActivity; any other Activity throws ClassCastException here.
		// The field keeps the Activity type and is used for display metrics and for starting
		// activities.
		this.basicActivity = (FindMeActivity) basicActivity;
	}
	
	/**
	 * Views are looked up only when convertView is null; otherwise the holder tagged at the end of
	 * an earlier call is reused, so every view below is reset on each call because it may still
	 * show another record.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JSONObject jsonObject = data.get(position);
		final Map<String, Object> shareMap = new HashMap<String, Object>();
		Log.e("jsonObject", jsonObject + "");
		ViewHolder viewHolder = null;
		try {
			if (convertView == null) {
				viewHolder = new ViewHolder(); // 创建内部类
				convertView = mInflater.inflate(R.layout.item_find_new, null);
				viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.iconLayout);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.userName);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.iv_addFocus = (ImageView) convertView.findViewById(R.id.iv_addFocus);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.tv_comcnt = (TextView) convertView.findViewById(R.id.comCnt);
				viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.zan);
				viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share_d);
				viewHolder.tv_jubao = (TextView) convertView.findViewById(R.id.tv_jubao);
				viewHolder.tv_cnt = (TextView) convertView.findViewById(R.id.tv_cnt);
				viewHolder.iv_bgImg = (ImageView) convertView.findViewById(R.id.iv_photo);
				viewHolder.iv_headIcon = (MyImageView) convertView.findViewById(R.id.headIcon);
				viewHolder.iv_headIcon.setRect_adius(360);
				viewHolder.icon[0] = (MyImageView) convertView.findViewById(R.id.icon1);
				viewHolder.icon[1] = (MyImageView) convertView.findViewById(R.id.icon2);
				viewHolder.icon[2] = (MyImageView) convertView.findViewById(R.id.icon3);
				viewHolder.icon[3] = (MyImageView) convertView.findViewById(R.id.icon4);
				viewHolder.icon[4] = (MyImageView) convertView.findViewById(R.id.icon5);
				viewHolder.icon[5] = (MyImageView) convertView.findViewById(R.id.icon6);
				// 控制图片是圆角的
				for (int i = 0; i < viewHolder.icon.length; i++) {
					viewHolder.icon[i].setRect_adius(360);
				}

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The photo height is the record's image height scaled by screenWidth / img_width, so
			// the picture fills the screen width at its own aspect ratio; the LayoutParams object
			// is changed in place.
			double width = jsonObject.getDouble("img_width");
			double height = jsonObject.getDouble("img_height");

			ViewGroup.LayoutParams lp = ((ImageView) convertView.findViewById(R.id.iv_photo)).getLayoutParams();
			lp.height = exchangeHeight(width, height);

			final String tId = jsonObject.getString("id");
			final String userid = jsonObject.getString("user_id");

			viewHolder.tv_cnt.setText(jsonObject.getString("good") + "人点赞");
			viewHolder.tv_cnt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.putExtra("travelid", tId);
						intent.putExtra("praiseCount", jsonObject.getInteger("good"));
						intent.setClass(context, PraiseListActivity.class);
						context.startActivity(intent);
					} catch (JSONException e) {
					}

				}
			});

			viewHolder.tv_name.setText(jsonObject.getString("nickname"));
			viewHolder.iv_addFocus.setVisibility(View.GONE);
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(TimeUtil.timeToLong(jsonObject.getString("insert_time")));
			// An empty or null text hides the title and falls back to a fixed caption for sharing;
			// both branches set visibility so a recycled row never keeps a stale title.
			if ("".equals(jsonObject.getString("content")) || jsonObject.getString("content") == null) {
				viewHolder.tv_title.setVisibility(View.GONE);
				Log.e("POSITION", position + "");
				shareMap.put("content", "乐游山水—美图游记");
			} else {
				viewHolder.tv_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(jsonObject.getString("content"));
				shareMap.put("content", jsonObject.getString("content"));
			}

			viewHolder.tv_comcnt.setText(jsonObject.getString("comment_count"));
			// A good_flag of 0 means the current user has not liked the note; any other value
			// shows the liked label and icon. setBounds is needed because setCompoundDrawables
			// draws with the drawable's own bounds.
			if (jsonObject.getInteger("good_flag").intValue() == 0) {
				viewHolder.tv_zan.setText("赞");
				Drawable drawable = context.getResources().getDrawable(R.drawable.zan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tv_zan.setCompoundDrawables(drawable, null, null, null);
		    
			} else {
				viewHolder.tv_zan.setText("已赞");
				Drawable drawable = context.getResources().getDrawable(R.drawable.zaned);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tv_zan.setCompoundDrawables(drawable, null, null, null);
				
			}
			// A fresh listener per bind captures this record and holder, so a recycled like button
			// always acts on the record currently shown.
			viewHolder.tv_zan.setOnClickListener(new MyClickListener(jsonObject,viewHolder));
			// The boolean argument only selects the tid constructor; its value is not stored.
			viewHolder.tv_jubao.setOnClickListener(new MyClickListener(tId, false));

			mapUtils.display(viewHolder.iv_headIcon, "http://upload.travelsite.example/"+jsonObject.getString("user_album"));
			viewHolder.iv_headIcon.setOnClickListener(new MyClickListener(userid));

			mapUtils.display(viewHolder.iv_bgImg,  "http://upload.travelsite.example/"+jsonObject.getString("images"));// 游记展示图片
			
			//分享
			viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If BitmapUtils has no cached file for the photo URL, the share carries only
					// the title and the content put into shareMap earlier in this call.
					File ff = null;
					try {
						ff = mapUtils.getBitmapFileFromDiskCache("http://upload.travelsite.example/"+jsonObject.getString("images")); //获得缩略图文件
					} catch (JSONException e) {
						Log.e("e", e.toString());
					}
					shareMap.put("title", "乐游山水—美图游记");
					if (ff != null && !ff.getPath().equals("")) {
						shareMap.put("filePath", ff.getPath());
					}
					ShareUtil.share(context, shareMap);
				}
			});

			// 点赞头像
			JSONArray array = jsonObject.getJSONArray("goodRows");
			Log.e("array", "length ===" + jsonObject.getString("good"));
			// The "good" count alone decides whether the avatar strip shows; 0 hides it even if
			// goodRows has entries.
			int length = jsonObject.getInteger("good");
			if (length == 0) {
				viewHolder.layout.setVisibility(View.GONE);
			} else {
				viewHolder.layout.setVisibility(View.VISIBLE);
				// At most six avatars fit, and never more than goodRows holds, whatever "good"
				// says, so an index never runs past the array.
				if (length > 6) {
					length = Math.min(6, array.size());
				} else {
					length = array.size();
				}
				// Slots from index 5 down to length are hidden so a recycled row loses extra
				// avatars; with length 2, icons 5, 4, 3 and 2 are hidden.
				for (int i = 5; i >= length; i--) {
					viewHolder.icon[i].setVisibility(View.GONE);
				}
				// Each shown slot loads that liker's avatar and opens their profile; uid is copied
				// into a final local so the anonymous listener can use it.
				for (int i = 0; i < length; i++) {
					viewHolder.icon[i].setVisibility(View.VISIBLE);
					JSONObject jo = array.getJSONObject(i);
					mapUtils.display(viewHolder.icon[i], "http://upload.travelsite.example/"+jo.getString("user_album"));
					final String uid = jo.getString("user_id");
					viewHolder.icon[i].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, UserActivity.class);
							intent.putExtra("userId", uid);
							context.startActivity(intent);
						}
					});
				}
			}

			

		} catch (JSONException e) {
			Log.e("ERROR", e.toString());
		}

		// The tag is set after the try block, so the holder stays attached even when a JSON error
		// stops binding early.
		convertView.setTag(viewHolder); // 绑定ViewHolder对象
		return convertView;
	}

	int exchangeHeight(double width, double height) {
		DisplayMetrics dm = new DisplayMetrics();
		basicActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// height / (width / screenWidth) equals height * screenWidth / width; an 800x600 image on
		// a 1080-pixel screen gives 600 / 0.7407, which is 810.
		int realHeight = (int) (height / (width / screenWidth));
		return realHeight;
	}

	/**
	 * One class serves four buttons: each constructor fills only the fields its button needs, and
	 * onClick picks the action from the clicked view's id, so a listener must sit on the view
	 * whose id matches the constructor used.
	 */
	class MyClickListener implements View.OnClickListener {
		private JSONObject jsonObject;
		private TextView tv_zan;
		private TextView tv_cnt;
		ViewHolder vHolder;
		private String uid;
		private String tid;

		public MyClickListener(String uid) {
			this.uid = uid;
		}
		
		public MyClickListener(ViewHolder vHolder, String uid) {
			this.uid = uid;
			this.vHolder = vHolder;
		}

		public MyClickListener(String tid, boolean nouse) {
			this.tid = tid;
		}

		/**
		 * Keeps the record and the holder's count and like-label views, which the nested handler
		 * updates directly after the server replies.
		 */
		public MyClickListener(JSONObject jsonObject, ViewHolder holder) {
			this.vHolder = holder;
			this.jsonObject = jsonObject;
			this.tv_cnt= holder.tv_cnt;
			this.tv_zan = holder.tv_zan;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			Map<String, Object> map = new HashMap<String, Object>();
			switch (v.getId()) {
			case R.id.headIcon:
				intent.setClass(context, UserActivity.class);
				intent.putExtra("userId", uid);
				basicActivity.startActivity(intent);
				break;
			// The follow reply goes to FindAdapter.MyHandler, named with its outer prefix because
			// inside this class a plain MyHandler means the nested like handler.
			case R.id.iv_addFocus:
				if (!app.isLogin) {
					intent.setClass(context, UserLoginActivity.class);
					context.startActivity(intent);
				} else {
					map.put("attention_id", uid);
					map.put("userid", app.userid);
					PostUtils.invoker(new FindAdapter.MyHandler(vHolder), "user/attention", map, context);
				}
				break;
			case R.id.zan:
				if (!app.isLogin) {
					intent.setClass(context, UserLoginActivity.class);
					// The login screen is started for a result with request code 1010 on the
					// hosting activity, so that activity's onActivityResult receives its return.
					basicActivity.startActivityForResult(intent, 1010);
				} else {
					dianzan(jsonObject.getInteger("id"),vHolder);
				}
				break;
			case R.id.tv_jubao:
				intent.setClass(context, ReportActivity.class);
				intent.putExtra("travelId", tid);
				basicActivity.startActivity(intent);
				break;

			}
		}

		/**
		 * The same request is sent whether the note is liked or not; the reply's flag tells the
		 * handler which of the two happened.
		 */
		private void dianzan(int id,ViewHolder holder) {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("userid", app.userid);
			args.put("travel_id", id);
			PostUtils.invoker(new MyHandler(holder), "user_travel/good", args, context);
		}

		/**
		 * Reads jsonObject, tv_cnt and tv_zan from the enclosing listener, so it only works for a
		 * listener built with the (JSONObject, ViewHolder) constructor.
		 */
		class MyHandler extends Handler {
			ImageView[] ic = new ImageView[6];
			RelativeLayout layout;

			public MyHandler(ViewHolder holder) {
				ic = holder.icon;
				layout = holder.layout;
			}

			@Override
			@TargetApi(Build.VERSION_CODES.KITKAT)
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle data = msg.getData();
				int code = data.getInt("code");
				// Only code 0 is handled; any other code leaves the row unchanged.
				switch (code) {
				case 0:
					try {
						String val = data.getString("value");

						int flag = JSONObject.parseObject(val).getInteger("flag");
						// Flag 1 records a new like and flag 2 a removed one; any other flag
						// changes nothing, but the list is still redrawn.
						if (flag == 1) {
							//点赞
							jsonObject.put("good_flag", 1);
							// With good at 3, the count becomes 4 and the label reads "4人点赞".
							jsonObject.put("good", jsonObject.getInteger("good")+1);
							tv_cnt.setText(jsonObject.getInteger("good") +"人点赞");
							tv_zan.setText("已赞");
							Drawable drawable= context.getResources().getDrawable(R.drawable.zaned);
				            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				            tv_zan.setCompoundDrawables(drawable, null, null, null);
				            jsonObject.getInteger("good");
				            JSONObject json = new JSONObject();
				            json.put("user_id", app.userid);
				            json.put("user_album", app.getUserInfo("album"));
				            // The new liker is prepended so their avatar shows first on the
				            // redraw; the entry holds only the user_id and user_album that getView
				            // reads.
				            JSONArray jsonArray = jsonObject.getJSONArray("goodRows");
				            jsonArray.add(0, json);
				            jsonObject.put("goodRows", jsonArray);
						} else if (flag == 2) {
							//去掉点赞
							jsonObject.put("good_flag",0);
							jsonObject.put("good", jsonObject.getInteger("good")-1);
							tv_cnt.setText(jsonObject.getInteger("good") +"人点赞");
							tv_zan.setText("赞");
							Drawable drawable= context.getResources().getDrawable(R.drawable.zan);
				            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				            tv_zan.setCompoundDrawables(drawable, null, null, null);
				            JSONArray jsonArray = jsonObject.getJSONArray("goodRows");
				            // Only the first entry with the current user's id is removed, then the
				            // loop stops.
				            for (int i = 0; i < jsonArray.size(); i++) {
								if (jsonArray.getJSONObject(i).getString("user_id").equals(app.userid)) {
									jsonArray.remove(i);
									break;
								}
							}
			            }
						
						// Redraws all rows so getView rebuilds the avatar strip from the updated
						// good count and goodRows, which this handler does not touch directly.
						notifyDataSetChanged();

					} catch (JSONException e) {
						Log.e("JSONException", e.toString());
					}
					break;
				default:
				}

			}
		}
	}

	class MyHandler extends Handler {
		ViewHolder holder;

		private MyHandler(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			// On code 0 a toast confirms the follow, the follow icon is hidden and the post time
			// shown again; other codes change nothing.
			if (code == 0) {
				app.shortToast("关注成功");
				holder.iv_addFocus.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the views found once per inflated row; icon has six slots, matching icon1 to icon6 and
	 * the top index 5 used by getView's loops.
	 */
	public class ViewHolder {
		private RelativeLayout layout; //点赞布局
		private MyImageView iv_headIcon; // 头像
		private TextView tv_name; // 名字
		private TextView tv_time; // 游记发布时间
		private ImageView iv_addFocus; // 用户添加关注
		private TextView tv_title; // 游记标题
		private TextView tv_comcnt; // 游记评论
		private TextView tv_zan; //点赞
		private TextView tv_share; //分享

		private TextView tv_jubao; //投诉
		private TextView tv_cnt; // xx人点赞
		private ImageView iv_bgImg; // 游记展示图片
		private MyImageView[] icon = new MyImageView[6];
	}

}
