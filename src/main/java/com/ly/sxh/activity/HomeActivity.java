/*
 * Builds a park's home screen. initView binds the header and content views, and possibly replaces
 * the park id with one from the intent. initData then sends two requests whose replies arrive on
 * getHandler (top banner adverts) and mParkInfoHandler (park details). The park-details reply
 * feeds the nearby-park pager, the eight-slot feature grid, a rotating notice line and up to four
 * activity cards. Both pagers go through initViewPager, which restarts one shared scheduled
 * executor that steps currentItem every four seconds and posts to autohandler. autohandler moves
 * whichever pager was built last. onStop stops that executor, and onDestroy cancels the notice
 * Timer and clears pending messages.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.adapter.PageAdapter;
import com.ly.sxh.utils.AutoTextView;
import com.ly.sxh.utils.DisplayUtils;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ViewPagerScroller;
import com.ly.sxh.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BasicAppCompatActivity implements View.OnClickListener {

	/**
	 * Item count of the pager built most recently by initViewPager; it sizes the dot array.
	 */
	int length;
	/**
	 * Indicator dots of the most recently built pager; each initViewPager call replaces them.
	 */
	private ImageView[] dots;
	/**
	 * Wrap-around bound for ViewPagerTask, taken from imageViews.length of the last built pager.
	 */
	int urlLength;
	/**
	 * The pager that autohandler moves; it is reassigned by every initViewPager call, so the later
	 * of the two replies wins.
	 */
	ViewPager vp;
	BitmapUtils utils;
	/**
	 * One executor drives auto-scroll; initViewPager shuts the old one down before it creates a
	 * replacement.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Allocated with the item count and handed to PageAdapter; only its length is read in this
	 * class.
	 */
	private ImageView[] imageViews;
	private List<View> viewList;

	private ViewPager vPager;
	private ViewPager vPagerNearby;

	private TextView tv_more;

	private ViewGroup viewGroup, viewGroupNearby;

	private String[] text = null;
	private int[] icon = null;
	private TextView title;
	private String animalKnowledge="";

	/**
	 * These arrays hold four slots, but initView binds only indexes 0 to 2, matching the three
	 * side cards that initHuodong fills.
	 */
	private TextView[] tv_title = new TextView[4];
	private TextView[] tv_context = new TextView[4];
	private ImageView[] iv_pic = new ImageView[4];
	private LinearLayout[] huodong_lv = new LinearLayout[4];
	/**
	 * Comes from the intent extra "mapTag" and defaults to 1; a value of 0 sends the guide slot to
	 * LocalMapActivity.
	 */
	int maptag;
	/**
	 * Per-page click targets and titles handed to PageAdapter; both are overwritten on every
	 * initViewPager call.
	 */
	String[] clickUrl;
	String[] name;
	private AutoTextView tv_gonggao;
	private String parkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_home);

		// isBottom is false by its initializer, so an intent "id" extra can override the park id
		// in initView.
		init(isBottom);

	}

	public void init(boolean bottom) {
		maptag = getIntent().getIntExtra("mapTag", 1);
		// Starts from shared app data; initView may then swap in the intent's "id". Because
		// initData runs after initView, both requests use the final value.
		parkId = app.getData("parkid").toString();
		utils = new BitmapUtils(this);
		initView(bottom);
		// The requests go after initView because their handlers write into the views bound there.
		initData();
	}

	private void initData() {
		// Both calls are asynchronous, and their replies can arrive in either order.
		getHeaderBanner();
		getParkInfo();
	}

	private void getParkInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", parkId);
		map.put("appid", 2);
		PostUtils.invoker(mParkInfoHandler, "park/queryById", map, this);
	}

	private void getHeaderBanner() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parkid", parkId);
		map.put("keyword", "advert_top");
		PostUtils.invoker(getHandler, "advert/query", map, this);
	}

	private void initView(boolean bottom) {
		title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.black6));
		title.setText(app.getData("parkname").toString());
		if (getIntent().hasExtra("title")) {
			title.setText(getIntent().getStringExtra("title"));
		}
		// When bottom is true the intent id is ignored and the app-level park id is reapplied.
		if(getIntent().hasExtra("id")&&!bottom){
			parkId = getIntent().getStringExtra("id");
		}else if(bottom){
			parkId = app.getData("parkid").toString();
		}

		TextView tv_back = (TextView) findViewById(R.id.back);
		Drawable drawable= getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_back.setCompoundDrawables(drawable, null, null, null);
		tv_back.setOnClickListener(this);

		// With "single" present in app data the back arrow is hidden.
		if (app.hasData("single")) {
			tv_back.setVisibility(View.GONE);
		}

		ImageView iv_right = (ImageView) findViewById(R.id.headerRight);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.ic_qr);
		iv_right.setOnClickListener(this);

		tv_gonggao = (AutoTextView) findViewById(R.id.xiaoxi_title);
		// The heights are design units that DisplayUtils.getHeight scales for the screen.
		setHeight(90, tv_gonggao);
		tv_gonggao.setOnClickListener(this);

		tv_title[0] = (TextView) findViewById(R.id.title1);
		tv_title[1] = (TextView) findViewById(R.id.title2);
		tv_title[2] = (TextView) findViewById(R.id.title3);

		tv_context[0] = (TextView) findViewById(R.id.content1);
		tv_context[1] = (TextView) findViewById(R.id.content2);
		tv_context[2] = (TextView) findViewById(R.id.content3);

		iv_mainhuodong = (ImageView) findViewById(R.id.iv_mainhuodong);
		setHeight(224, iv_mainhuodong);
		iv_pic[0] = (ImageView) findViewById(R.id.pic1);
		iv_pic[1] = (ImageView) findViewById(R.id.pic2);
		iv_pic[2] = (ImageView) findViewById(R.id.pic3);

		huodong_lv[0] = (LinearLayout) findViewById(R.id.huodong_lv1);
		huodong_lv[1] = (LinearLayout) findViewById(R.id.huodong_lv2);
		huodong_lv[2] = (LinearLayout) findViewById(R.id.huodong_lv3);
		setHeight(160, huodong_lv[0]);
		setHeight(160, huodong_lv[1]);
		setHeight(160, huodong_lv[2]);

		tv_more = (TextView) findViewById(R.id.huodong_more);

		vPager = (ViewPager) findViewById(R.id.vPager);
		setHeight(340, findViewById(R.id.rl_vp));
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);

		vPagerNearby = (ViewPager) findViewById(R.id.vPager2);
		viewGroupNearby = (ViewGroup) findViewById(R.id.viewGroup2);
	}

	/**
	 * Picks the grid labels and icons. Class 1 parks get the science slot and gridTag 1, park 2136
	 * gets the contest and gridTag 1, and all others get gridTag 0. gridTag is forwarded to
	 * MoreGridActivity.
	 */
	private void initGridView(int parkClass) {

		if (parkClass == 1) {
			gridTag = 1;

			text = new String[] { "介绍", "导览", "景点", "同游", "门票", "特产", "科普", "全部" };
			icon = new int[] { R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_main_jingdian,
					R.drawable.tongyou, R.drawable.gv_app_menpiao, R.drawable.techan, R.drawable.icon_kepu,
					R.drawable.gv_app_gengduo };

		} else {

			// Park 2136 puts the contest at slot 5.
			if (app.getData("parkid").equals("2136")) {
				gridTag = 1;
				text = new String[] { "介绍", "导览", "景点", "同游", "门票", "大赛", "周边", "全部" };
				icon = new int[] { R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_main_jingdian,
						R.drawable.tongyou, R.drawable.gv_app_menpiao, R.drawable.gv_app_dasai, R.drawable.zhoubian,
						R.drawable.gv_app_gengduo };

			} else {

				gridTag = 0;
				text = new String[] { "介绍", "导览", "景点", "同游", "门票", "特产", "周边", "全部" };
				icon = new int[] { R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_main_jingdian,
						R.drawable.tongyou, R.drawable.gv_app_menpiao, R.drawable.techan, R.drawable.zhoubian,
						R.drawable.gv_app_gengduo };

			}
		}

		GridView gridView = (GridView) findViewById(R.id.gview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去点击的黑色背景

		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();

		// Every branch defines eight icons and eight labels, so the indexes line up one to one.
		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", icon[i]);
			map.put("text", text[i]);
			aList.add(map);
		}

		// SimpleAdapter binds the "icon" int as an image resource and "text" to the label view.
		SimpleAdapter sa = new SimpleAdapter(this, aList, R.layout.item_gridview, new String[] { "icon", "text" },
				new int[] { R.id.gridview_img, R.id.gridview_text });
		gridView.setAdapter(sa);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position equals the array index, so tapping "门票" gives position 4.
				switch (position) {
				case 0:
					intent.putExtra("id", parkId);
					if (row != null) {
						intent.putExtra("json", row.toString());
					}
					intent.setClass(HomeActivity.this, IntroduceVPointActivity.class);
					startActivity(intent);
					break;
				case 1:
					// The guide and spot screens open only when LoadUtil.isLoad passes; otherwise
					// its dialog is shown.
					if (!LoadUtil.isLoad(HomeActivity.this)) {
						LoadUtil.showDialog(HomeActivity.this);
					} else {
						intent.putExtra("parkId", parkId);
						// For maptag 0 the map URL is passed only when it is non-empty.
						if (maptag == 0) {
							if (mapUrl != null && !"".equals(mapUrl)) {
								intent.putExtra("mapurl", mapUrl);
							}
							intent.setClass(HomeActivity.this, LocalMapActivity.class);
						} else {
							intent.setClass(HomeActivity.this, LocationMapNewActivity.class);
						}
						startActivity(intent);
					}

					break;

				case 2:
					// 景点
					if (!LoadUtil.isLoad(HomeActivity.this)) {
						LoadUtil.showDialog(HomeActivity.this);
					} else {
						intent.setClass(HomeActivity.this, ViewSpotActivity.class);
						startActivity(intent);
					}
					break;

				case 3:
					if (!app.isLogin) {
						intent = new Intent(HomeActivity.this, UserLoginActivity.class);
						// A user who is not logged in goes to login with request code 1010 instead
						// of the shared-trip list.
						startActivityForResult(intent, 1010);
					} else {
						LocalShareListActivity.actionStart(HomeActivity.this);
					}

					break;
				case 4:
					// 门票
					intent.setClass(HomeActivity.this, HuoDongActivity.class);
					intent.putExtra("huodong", "门票");
					intent.putExtra("introduce", "云景APP-您口袋里的智能语音导览助手");
					// Concatenating with "" turns a missing value into the text "null" rather than
					// a null extra.
					intent.putExtra("url", app.getData("parkTicket") + "");
					startActivity(intent);

					break;
				case 5:
					// 特产/大赛
					if (app.getData("parkid").equals("2136")) {
						intent.putExtra("parkid", 2136);
						intent.setClass(HomeActivity.this, DasaiListActivity.class);
						startActivity(intent);
					} else {
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity.this, SpecialtyListActivity.class);
						startActivity(intent);
					}

					break;
				case 6:
					// 周边、科普
					if (parkClass == 1) {
						Log.e("parkInfo_animal", animalKnowledge);
						KepuGridActivity.actionStart(HomeActivity.this, parkId, animalKnowledge);
					} else {
						intent.putExtra("ambFlag", 1);
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity.this, AmbitusActivity.class);
						startActivity(intent);
					}
					break;
				case 7:
					if (row == null) {
						app.shortToast("请稍后点击");
					} else {
						Log.e("parkInfo_animal", row.toString());
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity.this, MoreGridActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("row", row.toString());
						intent.putExtras(bundle);
						intent.putExtra("questionnaire", questionnaire);
						intent.putExtra("maptag", maptag);
						intent.putExtra("gridTag", gridTag);
						startActivity(intent);
					}

					break;
				}
			}
		});
	}

	String mapUrl;
	String questionnaire;
	int gridTag;
	JSONObject row;

	/**
	 * Reads the park row into fields and shared app data, then builds the nearby pager and the
	 * grid. A missing key throws JSONException, which is caught below, so every later step,
	 * including the grid, is skipped.
	 */
	private void initMainView(JSONObject row) {
		try {
			Log.e("parkInfo_row", row.toString());
			animalKnowledge = row.getString("animal_knowledge");
			mapUrl = row.getString("android_map");
			// questionnaire_url is relative, so the upload host is prefixed.
			questionnaire = "http://upload.scenic.example/" + row.getString("questionnaire_url");
			// Coordinates are stored twice, as doubles under park keys and as strings under spot
			// keys.
			app.setData("parkLon", row.getDouble("longitude"));
			app.setData("parkLat", row.getDouble("latitude"));
			app.setData("srcVersion", row.getDouble("source_version"));
			app.setData("parkTicket", row.getString("ticket_url"));
			app.setData("spotLat", row.getString("latitude"));
			app.setData("spotLon", row.getString("longitude"));
			app.setData("spotRadius", row.getString("radius"));

			tv_more.setOnClickListener(this);

			vPagerNearby = (ViewPager) findViewById(R.id.vPager2);
			viewGroupNearby = (ViewGroup) findViewById(R.id.viewGroup2);
			RelativeLayout lay = (RelativeLayout) findViewById(R.id.rl_vp2);

			// With no nearby parks, the pager block and the "woqu" view are hidden; otherwise the
			// pager is built from "album1" images.
			if (row.getJSONArray("park_rows").length() == 0) {
				lay.setVisibility(View.GONE);
				findViewById(R.id.woqu).setVisibility(View.GONE);
			} else {
				setHeight(110, lay);
				String key = "album1";
				initViewPager(row.getJSONArray("park_rows"), vPagerNearby, viewGroupNearby, key);
			}

			// park_class is compared as the string "1".
			if (row.getString("park_class").equals("1")) {
				initGridView(1);
			} else {
				initGridView(0);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
	}

	/**
	 * Handles the banner reply. Only code 0 is processed, and any other code is ignored without a
	 * message.
	 */
	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0) {
				String val = data.getString("value");
				try {
					JSONArray rows = new JSONObject(val).getJSONArray("rows");
					String key = "album";
					initViewPager(rows, vPager, viewGroup, key);
				} catch (JSONException e) {
					Log.e("e", e.toString());
				}
			}
		}
	};

	/**
	 * Rebuilds a pager from JSON items whose image path sits under key. It creates one dot per
	 * item, one inflated page per item and click targets, then installs the adapter and restarts
	 * auto-scroll.
	 */
	private void initViewPager(JSONArray imageUrls, ViewPager vPager, ViewGroup group, String key) {
		// Clearing first keeps a rebuild from stacking dots on top of the old ones.
		group.removeAllViews();
		clickUrl = new String[imageUrls.length()];
		name = new String[imageUrls.length()];

		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		margin.setMargins(11, 0, 11, 0);
		length = imageUrls.length();
		dots = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10,10));
			dots[i] = imageView;
			// Dot 0 starts focused because page 0 is selected below.
			if (i == 0) {
				dots[i].setImageResource(R.drawable.ic_focus);
			} else {
				dots[i].setImageResource(R.drawable.ic_normal);
			}
			group.addView(imageView, margin);
		}
		imageViews = new ImageView[length];
		viewList = new ArrayList<View>();
		// Stays 0 for items that carry a "url"; otherwise it is filled from "is_business".
		int[] hezuoTag = new int[length];

		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		// An exception ends the loop early. If item 1 of three lacks "title", its page is already
		// added, so viewList has 2 pages while dots has 3.
		try {
			viewList.clear();
			for (int i = 0; i < length; i++) {
				View view = mInflater.inflate(R.layout.item_paget, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapUtils utils = new BitmapUtils(this);
				utils.display(imageView, "http://upload.scenic.example/" + imageUrls.getJSONObject(i).getString(key));
				viewList.add(view);
				name[i] = imageUrls.getJSONObject(i).getString("title");
				// Items with "url" link out; the others pass their "id" plus the business flag to
				// the adapter.
				if (imageUrls.getJSONObject(i).has("url")) {
					clickUrl[i] = imageUrls.getJSONObject(i).getString("url");
				} else {
					hezuoTag[i] = imageUrls.getJSONObject(i).getInt("is_business");
					clickUrl[i] = imageUrls.getJSONObject(i).getString("id");
				}
			}
		} catch (Exception e) {
			Log.e("e", e.toString());
		}

		vPager.setAdapter(new PageAdapter(this, viewList, imageViews, clickUrl, name, hezuoTag, key));
		vPager.setCurrentItem(0);
		// Both branches are alike except for the listener flag. The banner uses 0, so manual
		// swipes there don't reset currentItem, while the nearby pager uses 1 and syncs it.
		if (key.equals("album")) { // viewpager广告自动切换
			// The old executor is shut down so that only one task keeps stepping the shared
			// counter.
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first step comes after 4 s, and each later one comes 4 s after the previous run
			// ends.
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 4, 4, TimeUnit.SECONDS);
			vp = vPager;
			urlLength = imageViews.length;
			ViewPagerScroller scroller = new ViewPagerScroller(this);
			// Page changes animate over 1500 ms through the custom scroller.
			scroller.setScrollDuration(1500);
			scroller.initViewPagerScroll(vp);
			vPager.setOnPageChangeListener(new MyPageChangeListener(vp, length, dots, 0));
		} else {
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 4, 4, TimeUnit.SECONDS);
			vp = vPager;
			urlLength = imageViews.length;
			ViewPagerScroller scroller = new ViewPagerScroller(this);
			scroller.setScrollDuration(1500);
			scroller.initViewPagerScroll(vp);
			vPager.setOnPageChangeListener(new MyPageChangeListener(vPager, length, dots, 1));
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		String id = null;
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.headerRight:// 扫描二维码
			intent.setClass(HomeActivity.this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.xiaoxi_title:
			// 通知公告
			intent.setClass(HomeActivity.this, MenPiaoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tag holds the id of the notice on screen, set by mHandler; before the first
			// rotation it is unset and id stays null.
			if(v.getTag()!=null){
				id = v.getTag().toString();
			}
			String url = "http://wap.scenic.example/notice?notice_id=" + id + "&notice_type=1&no_head=1";
			intent.putExtra("url", url);
			intent.putExtra("huodong", titleS);
			intent.putExtra("introduce", titleS);
			startActivity(intent);
			break;
		case R.id.huodong_more:
			// array stays null until the park reply arrives, so an early tap does nothing.
			if (array == null) {
				break;
			}
			intent.putExtra("data", array.toString());
			intent.setClass(HomeActivity.this, MoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private ImageView iv_mainhuodong;
	private JSONArray array;

	/**
	 * Item 0 fills the main image, and items 1 to 3 fill the side cards. With max = min(length,
	 * 4), six items give three cards and two items give one. An empty array throws at
	 * getJSONObject(0) and is ignored, so no card is set.
	 */
	private void initHuodong(JSONArray jary) {
		try {
			final JSONObject json1 = jary.getJSONObject(0);
			utils.display(iv_mainhuodong, "http://upload.scenic.example/" + json1.getString("album"));
			iv_mainhuodong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lookDetail(json1);
				}
			});
			final int max=Math.min(jary.length(), 4);
			for (int i = 1; i <max; i++) {
				huodong_lv[i-1].setVisibility(View.VISIBLE);
				// Declared final so the click listener can capture this iteration's item.
				final JSONObject json=jary.getJSONObject(i);
				utils.display(iv_pic[i-1], "http://upload.scenic.example/" + json.getString("album_thumb"));
				tv_title[i-1].setText(json.getString("title"));
				tv_context[i-1].setText(json.getString("description"));
				huodong_lv[i-1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lookDetail(json);
					}
				});
			}

		} catch (JSONException e1) {
		}
	}

	/**
	 * If a key is missing, the extras put before it stay, the rest are skipped, and
	 * HuoDongActivity is still started.
	 */
	void lookDetail(JSONObject json) {
		// 某个活动详情
		Intent intent = new Intent();
		try {
			intent.putExtra("url", json.getString("html"));
			intent.putExtra("huodong", json.getString("title"));
			intent.putExtra("introduce", json.getString("description"));
			intent.putExtra("logo", json.getString("album_thumb"));
		} catch (JSONException e) {
		}
		intent.setClass(HomeActivity.this, HuoDongActivity.class);
		startActivity(intent);
	}

	Timer timer = new Timer();
	JSONArray jarry;
	/**
	 * Index of the notice shown. It is incremented before display, so with 3 notices the order is
	 * 1, 2, 0, 1; with 1 notice it wraps straight back to 0.
	 */
	int i = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// An empty notice list leaves the text as it is.
				if (jarry.length() == 0) {
					return;
				}
				i++;
				if (i == jarry.length()) {
					i = 0;
				}
				try {
					titleS = jarry.getJSONObject(i).getString("title");
					tv_gonggao.setText(jarry.getJSONObject(i).getString("title"));
					tv_gonggao.setTag(jarry.getJSONObject(i).getString("id"));
				} catch (JSONException e) {
					Log.e("JSONExceptionsss", e.toString());
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The first tick comes at 500 ms and then one every 3000 ms. schedule throws
	 * IllegalStateException on a cancelled timer, which happens if the reply lands after
	 * onDestroy.
	 */
	private void initNotice(JSONArray jary) {
		jarry = jary;
		try {
			timer.schedule(new MyTask(), 500, 3000);
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", e.toString());
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// The task runs on the Timer thread, so it only posts a message and lets mHandler
			// update the view on its looper.
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Changes the height in the view's existing LayoutParams in place, so the view must already
	 * have LayoutParams from its layout.
	 */
	private void setHeight(int localHeight, View v) {
		ViewGroup.LayoutParams lp4 = v.getLayoutParams();
		lp4.height = DisplayUtils.getHeight(this, localHeight);
	}

	@Override
	public void onStop() {
		// Auto-scroll starts again only when initViewPager runs again.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pending messages stops the park-info and notice handlers from touching views
		// after destroy.
		mParkInfoHandler.removeCallbacksAndMessages(null);
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Moves the focused dot to the selected page; with flag 1 it also syncs currentItem, so
	 * auto-scroll continues from a manual swipe.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		ViewPager pager;
		int size;
		ImageView[] dot;
		int flag;

		private MyPageChangeListener(ViewPager pager, int size, ImageView[] dot, int flag) {
			super();
			this.pager = pager;
			this.size = size;
			this.dot = dot;
			this.flag = flag;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Forces a redraw on each scroll frame.
			if (pager != null) {
				pager.invalidate();
			}
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageSelected(int index) {
			Log.e("length", size + "");
			if (flag == 1) {
				currentItem = index;
			}
			// size equals the dot count set when the pager was built.
			for (int i = 0; i < size; i++) {
				if (i == index) {
					dot[i].setImageResource(R.drawable.ic_focus);
				} else {
					dot[i].setImageResource(R.drawable.ic_normal);
				}
			}
		}
	}

	/**
	 * Runs on the executor thread and only advances the counter. With urlLength 3 it steps 0, 1,
	 * 2, 0, and autohandler performs the page change on the main thread.
	 */
	private class ViewPagerTask implements Runnable {

		public void run() {
			currentItem++;
			if (currentItem >= urlLength) {
				currentItem = 0;
			}
			autohandler.obtainMessage().sendToTarget();
		}

	}

	private int currentItem;
	private String titleS;
	private boolean isBottom=false;

	private Handler autohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp.setCurrentItem(currentItem);
		}
	};

	/**
	 * Handles the park reply in a fixed order: row, main view, notices, activities. A
	 * JSONException at any step skips the later ones, and a non-zero code shows toastError
	 * instead.
	 */
	private Handler mParkInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bundle=msg.getData();
				int code=bundle.getInt("code");
				if(code == 0){
					String value=bundle.getString("value");
					row = new JSONObject(value).getJSONObject("row");
					initMainView(row);
					initNotice(new JSONObject(value).getJSONObject("row").getJSONArray("notice_rows"));
					array = new JSONObject(value).getJSONObject("row").getJSONArray("activity_rows");
					initHuodong(array);
				}else{
					app.toastError(code,HomeActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
