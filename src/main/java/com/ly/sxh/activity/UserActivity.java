/*
 * Shows another user's profile and a paged list of their posts, and lets the logged-in user follow
 * or unfollow them. init takes the list from the pull-to-refresh widget, adds a counter header and
 * a scroll listener that toggles a pinned copy of that counter, requests the profile, and then
 * loads the first page. Pages of 12 come from LoadDataTask; its callback refreshes the adapter and
 * writes the total into both counters. The follow button posts to user/attention, and the returned
 * flag updates isFocused, fensiCnt and the button image.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.UserAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.view.CAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BasicListActivity implements
		View.OnClickListener {
	private ImageView ivBack, ivGrid, ivList, iv_setting, iv_msg, ivCart,iv_addFocus;
	private MyImageView ivIcon;
	private TextView tvName, tvTalk, tvGuanzhu, tvZuji, tvFensi, tvZanguo,tvCnt,xf_cnt;
	private ListView listView;
	private BitmapUtils utils;
	/**
	 * Next page to request; refresh passes the current value and then increments it, and reload
	 * sets it back to 1.
	 */
	private int page = 1;
	private String userId,parkId;
	private View xuanfu;
	private LinearLayout ll_float;
	private ImageView bg_user;
	/** 是否已关注该用户   */
	boolean isFocused;
	/** 粉丝数量 */
	int fensiCnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API level 19 the status bar is made translucent.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.users_layout);
	}

	@Override
	protected void init() {
		utils = new BitmapUtils(this);
		// The list must exist before initHeaderView adds a header to it and before reload starts
		// loading into it.
		listView = mPullToRefreshListView.getRefreshableView();
		ll_float = (LinearLayout) findViewById(R.id.ll_float);
		xf_cnt = (TextView) findViewById(R.id.tv_fb_cnt);
		initHeaderView();
		initHeaderData();
		reload();
	}
	/**
	 * header view
	 */
	private void initHeaderView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);;
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setVisibility(View.GONE);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_msg.setVisibility(View.GONE);
		ivCart = (ImageView) findViewById(R.id.iv_cart);
		ivCart.setVisibility(View.GONE);
		
		
		bg_user = (ImageView) findViewById(R.id.bg_user);
		ivIcon = (MyImageView) findViewById(R.id.iv_icon);
		ivIcon.setRect_adius(360);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTalk = (TextView) findViewById(R.id.tv_talk);
		tvGuanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tvGuanzhu.setOnClickListener(this);
		tvFensi = (TextView) findViewById(R.id.tv_fensi);
		tvFensi.setOnClickListener(this);
		tvZanguo = (TextView) findViewById(R.id.tv_zanguo);
		tvZanguo.setOnClickListener(this);
		tvZuji = (TextView) findViewById(R.id.tv_zuji);
		tvZuji.setVisibility(View.GONE);
		xuanfu = LayoutInflater.from(this).inflate(R.layout.header_float_user,
				null);
		tvCnt = (TextView) xuanfu.findViewById(R.id.tv_fb_cnt);
		// The inflated counter view becomes a list header, so it scrolls away with the posts.
		listView.addHeaderView(xuanfu);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the first visible position passes 1, the pinned bar ll_float is shown:
				// firstVisibleItem 2 shows it, and 0 or 1 hides it.
				if (firstVisibleItem > 1) {
					ll_float.setVisibility(View.VISIBLE);
				} else {
					ll_float.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * init header information
	 */
	private void initHeaderData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Without a "userId" extra, the park extras give the user id and park_id is added to the
		// request.
		if (hasParam("userId")) {
			userId = getIntent().getStringExtra("userId");
		} else {
			parkId	= getIntent().getStringExtra("parkId");
			userId = getIntent().getStringExtra("park_user_id");
			map.put("park_id", parkId);
		}
		iv_addFocus=(ImageView) findViewById(R.id.iv_addFocus);
		Log.e("userId", userId);
		// The follow button is hidden on the logged-in user's own profile; userId has to be
		// non-null here, or equals throws.
		if(userId.equals(app.userid)){
			iv_addFocus.setVisibility(View.GONE);
		}
		iv_addFocus.setOnClickListener(this);
		// cur_user_id is sent so that the "followed" field in the reply refers to the logged-in
		// user.
		map.put("cur_user_id", app.userid);
		map.put("userid", userId);
		PostUtils.invoker(mHandler, "user/queryById", map, this);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data;
			try {
				data = msg.getData();
				int code = data.getInt("code");
				// On success the header is filled; any other code is passed to app.toastError.
				if (code == 0) {
					String val = data.getString("value");
					JSONObject json = new JSONObject(val);
					JSONObject jo = json.getJSONObject("row");
					tvName.setText(jo.getString("nickname"));
					tvTalk.setText(jo.getString("signature"));
					utils.display(ivIcon, "http://upload.travel-app.example/"
							+ jo.getString("user_album"));
					tvGuanzhu.setText(jo.getString("attention_count") + "\n关注");
					fensiCnt=jo.getInt("fans_count");
					tvFensi.setText(fensiCnt + "\n粉丝");
					tvZanguo.setText(jo.getString("good_count") + "\n赞过");
					// Only "followed" equal to 1 counts as followed; any other value shows the add
					// icon.
					isFocused = jo.getInt("followed")==1;
					if(isFocused){
					iv_addFocus.setImageResource(R.drawable.ic_added);
					}else{
						iv_addFocus.setImageResource(R.drawable.ic_add);
					}

				} else {
					app.toastError(code, UserActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};
	/**
	 * reload from the first page
	 */
	private void reload() {
		page = 1;
		// Pull-from-end mode makes the next pull load more posts, through getRefreshListener.
		setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refresh();
	}
	private void refresh() {
		String url = null;
		if (hasParam("userId")) {
			userId = getIntent().getStringExtra("userId");
			// The page number is not in the URL; it is given to LoadDataTask together with the
			// limit of 12.
			url = "http://api.travel-app.example/user_travel/query?userid="+userId+"&limit=12";
		} else {
			parkId	= getIntent().getStringExtra("parkId");
			userId = getIntent().getStringExtra("park_user_id");
			url = "http://api.travel-app.example/user_travel/query?park_id="+parkId+"&limit=12";
		}
		// page++ passes the current value, so after reload page 1 is requested and page becomes 2.
		new LoadDataTask(mPullToRefreshListView, adapter,page++)
				.setNotifyDataCallback(callback)
				.execute(url);

	}
	@Override
	protected BasicListViewAdapter initAdapter() {
		// data is the list held by the base class; LoadDataTask fills the adapter built here.
		return new UserAdapter(this, data,null);
	}
	private NotifyDataCallback callback = new NotifyDataCallback() {
		@Override
		public void noMore() {

		}
		@Override
		public void empty() {
			LayoutInflater.from(UserActivity.this).inflate(
					R.layout.default_user, null);
			// When there are no posts, the list is disabled.
			listView.setEnabled(false);
		}

		@Override
		public void done(Object[] obj) {
			adapter.notifyDataSetChanged();
			Log.e("Object", "" + obj[0]);
			// obj[0] is expected to be the response JSON, and its "total" is written to both the
			// header counter and the pinned counter.
			if (obj[0] != null && obj.length != 0) {
				JSONObject json = (JSONObject) obj[0];
				try {
					tvCnt.setText(json.getString("total") + "个发表");
					xf_cnt.setText(json.getString("total") + "个发表");
				} catch (JSONException e) {
				}

			}
		}
	};
	
	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the end loads the next page; a pull from the other mode starts again
				// at page 1.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					refresh();
				} else
					reload();
			}
		};
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:{
			onBackPressed();
			break;
		}
		case R.id.tv_guanzhu: {
			intent.putExtra("userId", userId);
			intent.setClass(this, GuanzhuGridActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_fensi: {
			intent.putExtra("userId", userId);
			intent.setClass(this, FansGridActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_zanguo: {
			intent.putExtra("userId", userId);
			intent.setClass(this, ZanguoGridActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iv_addFocus:
			// When already followed, a CAlertDialog is built whose OK button calls focusOrCancel;
			// when not followed, the request is sent straight away.
			if(isFocused){
				CAlertDialog dialog=new CAlertDialog(this);
				dialog.setMsg("确定取消对他的关注吗？");
				dialog.setOkButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						focusOrCancel();
					}
				} );
			}else{
			focusOrCancel();
			}
			break;
		}
		
	}
	
	private void focusOrCancel() {
		Intent intent=new Intent();
		// A user who is not logged in is sent to the login screen, and no request is made.
		if(!app.isLogin){
			intent.setClass(this, UserLoginActivity.class);
			startActivity(intent);
		}
		//1:关注；2：取消
		else{
			Map<String,Object> map=new HashMap<String, Object>();
			// The same endpoint both follows and unfollows; the reply's flag says which one
			// happened.
			map.put("attention_id",userId);
			map.put("userid", app.userid);
			PostUtils.invoker(putHandler, "user/attention", map, this);
			
		}
	}
	Handler putHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data=msg.getData();
			int code=data.getInt("code");
			if(code==0){
				Log.e("data", data+"");
				try {
					JSONObject json=new JSONObject(data.getString("value"));
					// Flag 1 means followed and adds one fan, and flag 2 means unfollowed and
					// removes one; for example, 10 fans and flag 1 show "11\n粉丝". Any other flag
					// leaves the state as it was.
					switch (json.getInt("flag")) {
					case 1:
						iv_addFocus.setImageResource(R.drawable.ic_added);
						fensiCnt++;
						isFocused = true;
						//关注
						app.shortToast("关注成功");
						break;
					case 2:
						iv_addFocus.setImageResource(R.drawable.ic_add);
						fensiCnt--;
						isFocused = false;
						//取消关注
						app.shortToast("取消关注");
						break;
					}
					tvFensi.setText(fensiCnt + "\n粉丝");
				} catch (JSONException e) {
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 18888 returning result 18881 reloads the posts from page 1.
		if(requestCode == 18888 && resultCode == 18881){
			reload();
		}
	}
}
