/*
 * Builds a park's home screen from two server requests and keeps parts of it rotating. init reads
 * the map mode and park id, binds the fixed views, then starts a banner query that answers through
 * getHandler and a park query whose callback fills the activity cards, the notice line, a second
 * pager and the function grid, and stores park data in app for other screens. Grid entries that
 * need offline resources check a local database and can start a download. A Timer cycles notice
 * titles through mHandler, and a scheduled executor advances the top banner through currentItem
 * and autohandler; lifecycle callbacks stop both.
 */
package com.ly.sxh.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.ly.sxh.R;
import com.ly.sxh.activity.AmbitusActivity;
import com.ly.sxh.activity.DasaiListActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.KepuGridActivity;
import com.ly.sxh.activity.LocalMapActivity;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.activity.MoreActivity;
import com.ly.sxh.activity.MoreGridActivity;
import com.ly.sxh.activity.ViewSpotActivity;
import com.ly.sxh.adapter.PageAdapter;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.AutoTextView;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ViewPagerScroller;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.zxing.MipcaActivityCapture;

import java.io.File;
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

public class HomePage extends BasicFragment implements View.OnClickListener {

	/**
	 * Starts as app's "parkid", but initView replaces it with the intent's "id" extra when
	 * present; because init calls initView before initData, both requests and the database lookup
	 * use that replacement.
	 */
	private String parkId = null;
	/**
	 * Parallel to icon: initGridView builds both with the same length, because its loop reads text
	 * by icon's index.
	 */
	private String[] text = null;
	private int[] icon = null;
	private AutoTextView tv_gonggao;
	/**
	 * Four slots, but initView fills only indexes 0 to 2, and initHuodong writes only those three.
	 */
	private TextView[] tv_title = new TextView[4];
	private TextView[] tv_context = new TextView[4];
	private ImageView[] iv_pic = new ImageView[4];
	private LinearLayout[] huodong_lv = new LinearLayout[4];
	private TextView tv_more;
	private TextView title;
	/**
	 * Set before tv_more gets its listener, so the "more" click always has this data to pass on.
	 */
	private JSONArray array;
	private ImageView iv_mainhuodong;
	HttpHandler handler;
	BitmapUtils utils;
	/**
	 * Null until the park query succeeds; grid items 0 and 7 check it before use.
	 */
	JSONObject row;
	/**
	 * Shared counter: the executor thread increments it and the main thread reads it in
	 * autohandler and writes it in pager listeners created with flag 1.
	 */
	private int currentItem;
	private ViewPager vPager;
	/**
	 * Defaults to 1 when the intent has no "mapTag"; only 0 selects the local map screen.
	 */
	int maptag;
	private ScheduledExecutorService scheduledExecutorService;
	private List<View> viewList;
	/**
	 * Replaced with new arrays on every initViewPager call, so each pager's adapter keeps the
	 * arrays built for it.
	 */
	String[] name, clickUrl;
	JSONArray jarry;
	/**
	 * Receives the banner query result; code 0 means success, and "value" holds JSON whose "rows"
	 * become the top pager's pages.
	 */
	Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0) {
				String val = data.getString("value");
				try {
					JSONObject jo = new JSONObject(val);
					JSONArray jrows = jo.getJSONArray("rows");
					vPager = (ViewPager) findViewById(R.id.vPager);
					// 340 is a height on the 720-pixel-wide base; getHeight scales it to the real
					// screen.
					setHeight(340, findViewById(R.id.rl_vp));
					ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
					String key = "album";
					initViewPager(jrows, vPager, group, key);
				} catch (JSONException e) {
					Log.e("e", e.toString());
				}

			}
		}
	};
	/**
	 * Set only for the "album" pager, so the auto-scroll task always moves the top banner even
	 * after the park query reassigns vPager.
	 */
	ViewPager vp;
	int urlLength;

	@Override
	public int getContentView() {
		return R.layout.page_home;
	}

	@Override
	protected void init() {
		maptag = getActivity().getIntent().getIntExtra("mapTag", 1);
		// Calls toString on the stored value, so app must already hold "parkid" before this
		// fragment starts.
		parkId = app.getData("parkid").toString();
		utils = new BitmapUtils(getActivity());
		initView();
		initData();
	}

	/**
	 * Picks the host by the current Wi-Fi name, compared without case: one fixed network uses a
	 * local address and every other connection the public API. Both send the same park, user,
	 * device and location parameters. The archive goes to a temp folder under ZipTool's path with
	 * a fixed name prefix, and the returned HttpHandler is kept in handler.
	 */
	private void downloadSrc() {
		String downUrl = null;
		if (LoadUtil.getWifiName(getActivity()).equalsIgnoreCase("LET_FI")) {
			downUrl = "http://192.168.3.1/park/getSource?simple=1&parkid=" + app.getData("parkid")
					+ "&userid=" + app.userid + "&phone_guid=" + app.IMEI
					+ "&longitude=" + app.getData("lon") + "&latitude="
					+ app.getData("lat");
		} else {
			downUrl = "http://api.parkapp.example/park/getSource?simple=1&parkid=" + app.getData("parkid")
					+ "&userid=" + app.userid + "&phone_guid=" + app.IMEI
					+ "&longitude=" + app.getData("lon") + "&latitude="
					+ app.getData("lat");
		}
		String dir = ZipTool.getPath(getActivity()) + "temp" + File.separator;
		String fileName = "park_simple_";
		handler = LoadUtil.loadSrc(getActivity(), downUrl, dir, fileName);
	}

	/**
	 * The two requests run independently, so either callback may finish first; both assign vPager,
	 * and the auto-scroll depends on vp instead.
	 */
	private void initData() {
		getHeaderBanner();
		getParkInfo();
	}

	private void getParkInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", parkId);
		params.put("appid", 2);
		// The string overload and error are left empty, so only a parsed JSON reply changes the
		// screen.
		HttpUtils_2.apply(new BasicHandler() {
			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject jo) {
				try {
					row = jo.getJSONObject("row");
					mapUrl = row.getString("android_map");
					questionnaire = "http://upload.parkapp.example/"
							+ row.getString("questionnaire_url");
					// Coordinates are stored twice, as doubles under the park keys and as strings
					// under the spot keys, because the two key groups expect different types.
					app.setData("parkLon", row.getDouble("longitude"));
					app.setData("parkLat", row.getDouble("latitude"));
					app.setData("srcVersion", row.getDouble("source_version"));
					app.setData("parkTicket", row.getString("ticket_url"));
					app.setData("spotLat", row.getString("latitude"));
					app.setData("spotLon", row.getString("longitude"));
					app.setData("spotRadius", row.getString("radius"));
					array = row.getJSONArray("activity_rows");
					initHuodong(array);
					// Attached only after array is set, so onClick's huodong_more branch never
					// reads a null array.
					tv_more.setOnClickListener(HomePage.this);
					initNotice(row.getJSONArray("notice_rows"));
					vPager = (ViewPager) findViewById(R.id.vPager2);
					ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup2);
					RelativeLayout lay = (RelativeLayout) findViewById(R.id.rl_vp2);
					// In "single" mode the second pager and the "woqu" section are hidden, just as
					// initView hides the back button.
					if (app.hasData("single")) {
						lay.setVisibility(View.GONE);
						findViewById(R.id.woqu).setVisibility(View.GONE);
					}
					Log.e("nnnnnnnnnnnnnnnnnnnnn", "" + jo);
					setHeight(120, lay);
					String key = "album1";
					initViewPager(row.getJSONArray("park_rows"), vPager, group,
							key);
					// Only the exact text "1" selects the science grid variant; any other
					// park_class gets the default set.
					if (row.getString("park_class").equals("1"))
						initGridView(1);
					else
						initGridView(0);

				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
			}

			@Override
			public void error(int code, String msg) {

			}
		}, "http://api.parkapp.example/park/queryById", params);
	}

	private void getHeaderBanner() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parkid", parkId);
		// The reply goes to getHandler on the main thread, which builds the top pager with the
		// "album" image key.
		params.put("keyword", "advert_top");
		PostUtils.invoker(getHandler, "advert/query", params, getActivity());
	}

	private void initView() {

		title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.black6));
		title.setText(app.getData("parkname").toString());
		// The intent extras override app data here, before any request is sent.
		if (getActivity().getIntent().hasExtra("title")) {
			title.setText(getActivity().getIntent().getStringExtra("title"));
		}
		if (getActivity().getIntent().hasExtra("id")) {
			parkId = getActivity().getIntent().getStringExtra("id");
		}
		TextView tv_back = (TextView) findViewById(R.id.back);
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first or the back icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_back.setCompoundDrawables(drawable, null, null, null);
		tv_back.setOnClickListener(this);
		if (app.hasData("single"))
			tv_back.setVisibility(View.GONE);
		ImageView iv_right = (ImageView) findViewById(R.id.headerRight);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.ic_qr);
		iv_right.setOnClickListener(this);
		tv_gonggao = (AutoTextView) findViewById(R.id.xiaoxi_title);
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

		// Its click listener is attached only after the park query delivers activity data.
		tv_more = (TextView) findViewById(R.id.huodong_more);

	}

	/**
	 * Always eight entries; only position 6 varies: science for park class 1, the contest list for
	 * one specific park id, otherwise entertainment. The click switch below relies on this same
	 * order.
	 */
	private void initGridView(int park_class) {
		if (park_class == 1) {
			text = new String[] { "介绍", "地图", "导览", "门票", "酒店", "美食", "科普",
					"全部" };
			icon = new int[] { R.drawable.gv_app_jieshao,
					R.drawable.gv_app_ditu, R.drawable.gv_app_daolan,
					R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian,
					R.drawable.gv_app_meishi, R.drawable.icon_kepu,
					R.drawable.gv_app_gengduo };
		} else {
			if (app.getData("parkid").equals("2136")) {
				text = new String[] { "介绍", "地图", "导览", "门票", "酒店", "美食",
						"大赛", "全部" };
				icon = new int[] { R.drawable.gv_app_jieshao,
						R.drawable.gv_app_ditu, R.drawable.gv_app_daolan,
						R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian,
						R.drawable.gv_app_meishi, R.drawable.gv_app_dasai,
						R.drawable.gv_app_gengduo };
			} else {
				text = new String[] { "介绍", "地图", "导览", "门票", "酒店", "美食",
						"娱乐", "全部" };
				icon = new int[] { R.drawable.gv_app_jieshao,
						R.drawable.gv_app_ditu, R.drawable.gv_app_daolan,
						R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian,
						R.drawable.gv_app_meishi, R.drawable.gv_app_yule,
						R.drawable.gv_app_gengduo };
			}
		}
		GridView gridView = (GridView) findViewById(R.id.gview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("icon", icon[i]);
			hashMap.put("text", text[i]);
			aList.add(hashMap);
		}

		// SimpleAdapter binds the "icon" resource id to the image and the "text" label to the text
		// view in each cell.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aList,
				R.layout.item_gridview, new String[] { "icon", "text" },
				new int[] { R.id.gridview_img, R.id.gridview_text });

		gridView.setAdapter(sa);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.putExtra("id", parkId);
					if (row != null) {
						intent.putExtra("json", row.toString());
					}
					intent.setClass(getActivity(), IntroduceVPointActivity.class);
					startActivity(intent);
					break;
				case 1:
					// Map and guide need the offline resource package; without a database record
					// for this park the user is asked to download it instead.
					if (!isLoad()) {
						showDialog();
					}
					else{
						intent.putExtra("parkId", parkId);
						if (maptag == 0){
							// mapUrl stays null until the park query succeeds, so the local map
							// may open without a URL extra.
							if (mapUrl != null && !"".equals(mapUrl))
								intent.putExtra("mapurl", mapUrl);
							intent.setClass(getActivity(), LocalMapActivity.class);
						} 
						else
							intent.setClass(getActivity(), LocationMapNewActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					if (!isLoad()) {
						showDialog();
					}
					else{
						intent.setClass(getActivity(), ViewSpotActivity.class);
						startActivity(intent);
					}
					
					break;
				case 3:

					intent.setClass(getActivity(), HuoDongActivity.class);
					intent.putExtra("huodong", "门票");
					// Concatenation turns whatever app stores for "parkTicket" into a String
					// extra.
					intent.putExtra("url", app.getData("parkTicket") + "");
					startActivity(intent);
					break;
				case 4:
					intent.putExtra("ambFlag", 1);
					intent.putExtra("parkId", parkId);
					intent.setClass(getActivity(), AmbitusActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent.putExtra("ambFlag", 2);
					intent.putExtra("parkId", parkId);
					intent.setClass(getActivity(), AmbitusActivity.class);
					startActivity(intent);
					break;
				case 6:
					// park_class is the method argument captured when the grid was built, so this
					// branch always matches the labels shown.
					if(park_class==1){
						intent.putExtra("parkId", parkId);
						intent.setClass(getActivity(), KepuGridActivity.class);
						startActivity(intent);
					}
					else{
					if (app.getData("parkid").equals("2136")) {
						// This branch sends the id as the number 2136 under "parkid", unlike the
						// other branches, which send the String parkId under "parkId".
						intent.putExtra("parkid", 2136);
						intent.setClass(getActivity(), DasaiListActivity.class);
						startActivity(intent);

					} else {
						intent.putExtra("ambFlag", 3);
						intent.putExtra("parkId", parkId);
						intent.setClass(getActivity(), AmbitusActivity.class);
						startActivity(intent);
					}
					}
					break;
				case 7:
					// Before the park query returns there is no row to pass on, so the user is
					// asked to tap again later.
					if (row == null) {
						app.shortToast("请稍后点击");
						break;
					}
					intent.putExtra("parkId", parkId);
					intent.setClass(getActivity(), MoreGridActivity.class);
					Bundle bundle = new Bundle();
					Log.e("row-----", row.toString());
					bundle.putString("row", row.toString());
					intent.putExtras(bundle);
					intent.putExtra("questionnaire", questionnaire);
					intent.putExtra("maptag", maptag);
					startActivity(intent);
					break;

				}
			}
		});

	}

	String questionnaire;
	String mapUrl;

	/**
	 * Opens LYSS.db in ZipTool's DB folder and looks for FileBean records whose id equals parkId.
	 * Returns true only when at least one exists; a null list or a DbException counts as not
	 * downloaded.
	 */
	private boolean isLoad() {
		Log.e("isload", "" + app.getData("parkid"));
		Log.e("isload2", "" + parkId);
		DbUtils dbUtils = DbUtils.create(getActivity(), ZipTool.getPath(
				getActivity(), "DB") + "/", "LYSS.db");
		List<FileBean> list;
		try {
			list = dbUtils.findAll(Selector.from(FileBean.class).where("id",
					"=", parkId));
			if (list == null)
				return false;
			Log.e("list", "list=" + list.size());
			return list.size() != 0 ? true : false;
		} catch (DbException e) {
			Log.e("DbException", e.toString());
			return false;
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("下载资源包");
		// Confirm dismisses this prompt, shows the download progress dialog, then starts
		// downloadSrc; cancel only closes.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LoadUtil.showDownloadDialog(getActivity());
				downloadSrc();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private ImageView[] dots;
	private ImageView[] imageViews;

	@SuppressWarnings("deprecation")
	private void initViewPager(JSONArray rows, ViewPager vp, ViewGroup viewGroup, final String tag) {
		clickUrl = new String[rows.length()];
		name = new String[rows.length()];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		// Margins and dot size are raw pixels, not scaled by getHeight.
		params.setMargins(11, 0, 11, 0);
		int len = rows.length();
		dots = new ImageView[len];
		if(getActivity()!=null){
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			dots[i] = imageView;
			// The first dot starts focused to match setCurrentItem(0) below.
			if (i == 0) {
				dots[i].setImageResource(R.drawable.ic_focus);
			} else {
				dots[i].setImageResource(R.drawable.ic_normal);
			}
			viewGroup.addView(imageView, params);
		}
		}
		imageViews = new ImageView[len];
		viewList = new ArrayList<View>();
		final int[] hezuoTag = new int[len];
		if(getActivity()!=null){
		LayoutInflater mInflater = LayoutInflater.from(getActivity()
				.getApplicationContext());
		// One try covers the whole loop, so a bad row ends it: earlier pages remain, and later
		// name and clickUrl slots stay null.
		try {
			viewList.clear();
			for (int j = 0; j < len; j++) {
				View view1 = null;
				if (view1 == null) {
					view1 = mInflater.inflate(R.layout.item_paget, null);// 用来获取自己定义的layout资源
					ImageView iv_icon = (ImageView) view1
							.findViewById(R.id.iv_icon);
					iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
					BitmapUtils utils = new BitmapUtils(getActivity());
					utils.display(iv_icon, "http://upload.parkapp.example/"
							+ rows.getJSONObject(j).getString(tag));
					viewList.add(view1);// 将每个layout放到集合，作为viewpager的backview
					name[j] = rows.getJSONObject(j).getString("title");
					if(rows.getJSONObject(j).has("url")){
						clickUrl[j] = rows.getJSONObject(j).getString("url");
					}else{
						hezuoTag[j]= rows.getJSONObject(j).getInt("is_business");
						clickUrl[j] = rows.getJSONObject(j).getString("id");
					}
				}
			}

		} catch (Exception e) {
			Log.e("e", e.toString());
		}
		}
		if(getActivity()!=null)
		vp.setAdapter(new PageAdapter(getActivity(), viewList, imageViews,
				clickUrl, name,hezuoTag,tag));
		vp.setCurrentItem(0);
		// Only the top banner auto-advances: first after 4 seconds, then 4 seconds after each
		// step. Its listener uses flag 0, so manual swipes do not reset currentItem; the park
		// pager uses flag 1 and does write it.
		if (tag.equals("album")) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(),
					4, 4, TimeUnit.SECONDS);
			this.vp = vp;
			// imageViews was created with length len, so this equals the number of pages, the wrap
			// point for ViewPagerTask.
			this.urlLength = imageViews.length;
			if(getActivity()!=null){
			ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
			// Slows each page change to 1500 ms so the automatic turn is visible.
			scroller.setScrollDuration(1500);
			scroller.initViewPagerScroll(this.vp);
			vp.setOnPageChangeListener(new MyPageChangeListener(this.vp, len,
					dots, 0));
			}
		} else {
			vp.setOnPageChangeListener(new MyPageChangeListener(vp, len, dots,
					1));
		}
		length = len;
	}
	int length;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			// Result code 1111 is set before leaving, so the calling screen receives it.
			getActivity().setResult(1111);
			getActivity().onBackPressed();
			break;

		case R.id.headerRight:
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.xiaoxi_title:
			intent.setClass(getActivity(), HuoDongActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String noticeId = null;
			// The tag holds the notice id set by mHandler; before the first tick it is absent and
			// noticeId stays null.
			if (v.getTag() != null) {
				noticeId = v.getTag().toString();
			}
			String url = "http://wap.parkapp.example/notice?notice_id=" + noticeId
					+ "&notice_type=1&no_head=1";
			intent.putExtra("url", url);
			startActivity(intent);

			break;
		case R.id.huodong_more:
			intent.putExtra("data", array.toString());
			intent.setClass(getActivity(), MoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Entry 0 fills the large image from "album"; entries 1 to 3 fill the three small cards from
	 * "album_thumb", title and description, and only those cards are made visible. With two
	 * activities, max is 2, so only card 0 shows. An empty array makes getJSONObject(0) throw, and
	 * the catch leaves everything hidden.
	 */
	private void initHuodong(JSONArray jary) {
		try {
			final JSONObject json1 = jary.getJSONObject(0);
			utils.display(iv_mainhuodong,
					"http://upload.parkapp.example/" + json1.getString("album"));
			iv_mainhuodong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lookDetail(json1);
				}
			});
			int max = Math.min(jary.length(), 4);
			for (int i = 1; i < max; i++) {
				huodong_lv[i - 1].setVisibility(View.VISIBLE);
				// Declared inside the loop as final, so each card's listener opens its own entry,
				// not the last one.
				final JSONObject json = jary.getJSONObject(i);
				utils.display(iv_pic[i - 1],
						"http://upload.parkapp.example/" + json.getString("album_thumb"));
				tv_title[i - 1].setText(json.getString("title"));
				tv_context[i - 1].setText(json.getString("description"));
				huodong_lv[i - 1].setOnClickListener(new View.OnClickListener() {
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
	 * Uses the entry's "html" field as the page URL; if it is missing the activity still starts,
	 * just without a url extra.
	 */
	void lookDetail(JSONObject json) {
		Intent intent = new Intent();
		try {
			intent.putExtra("url", json.getString("html"));
		} catch (JSONException e) {
		}
		intent.setClass(getActivity(), HuoDongActivity.class);
		startActivity(intent);
	}

	/**
	 * A single Timer for the fragment's life; onDestroy cancels it, and scheduling on a cancelled
	 * Timer throws IllegalStateException, which initNotice catches.
	 */
	Timer timer = new Timer();

	private void initNotice(JSONArray jary) {
		jarry = jary;
		try {
			// First tick after 500 ms, then every 3 seconds.
			timer.schedule(new MyTask(), 500, 3000);
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", e.toString());
		}
	}

	/**
	 * Index of the notice shown. It is incremented before display, so with three notices
	 * successive ticks show 1, 2, 0, 1, and with one notice always 0.
	 */
	int i = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 comes only from MyTask; an empty notice list leaves the text unchanged.
			if (msg.what == 1) {
				if (jarry.length() == 0) {
					return;
				}
				i++;
				if (i == jarry.length()) {
					i = 0;
				}
				try {
					tv_gonggao.setText(jarry.getJSONObject(i)
							.getString("title"));
					tv_gonggao.setTag(jarry.getJSONObject(i).getString("id"));
				} catch (JSONException e) {
					Log.e("JSONExceptionsss", e.toString());
				}
			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("unused")
	private void setHeight(int heig, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = getHeight(heig);
	}

	/**
	 * Runs on the Timer's thread, so it only posts a message and mHandler changes the text on the
	 * main thread.
	 */
	class MyTask extends TimerTask {// 内部定时任务类

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the executor thread and wraps at urlLength: with three pages currentItem goes 1, 2,
	 * 0. The page change is handed to autohandler because views must change on the main thread.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 获取下一个
			currentItem++;
			if (currentItem >= urlLength) {
				currentItem = 0;
			}
			// 设置到主线程中
			autohandler.obtainMessage().sendToTarget();

		}
	}

	private Handler autohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 跳页操作
			vp.setCurrentItem(currentItem);
		};
	};

	@Override
	public void onStop() {
		// shutdown stops further scheduled runs; a new executor is created only when initViewPager
		// runs again with "album".
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}

	/**
	 * Keeps the dot row matching the selected page; size must equal dot's length, which
	 * initViewPager guarantees by passing len with dots.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		ViewPager pager;
		int size;
		ImageView[] dot;
		int flag;

		private MyPageChangeListener(ViewPager pager, int size,
				ImageView[] dot, int flag) {
			this.pager = pager;
			this.size = size;
			this.dot = dot;
			this.flag = flag;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Redraws the pager while it scrolls.
			if (pager != null)
				pager.invalidate();
		}

		@Override
		public void onPageSelected(int index) {
			Log.e("length", "" + size);
			if (flag == 1)
				currentItem = index;
			for (int j = 0; j < size; j++) {
				if (j == index) {
					dot[j].setImageResource(R.drawable.ic_focus);
				} else {
					dot[j].setImageResource(R.drawable.ic_normal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	// 设置控件的高度，人性化适配ui
	private int getHeight(int localHeight) {
		// Scales a height designed for a 720-pixel-wide screen by the real width: 340 on a
		// 1080-wide screen gives 1080 × 340 / 720 = 510. Without an activity the metrics keep
		// width 0, so the result is 0.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			if(getActivity()!=null)
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// 最终计算需要设置的高度
			// 公式为 （本地需设置的高度*运行手机的宽度）/适配手机的宽度
			// 适配宽度基准为720
			int desHeight = (screenWidth * localHeight) / 720;
			return desHeight;
		} catch (NullPointerException e) {
			Log.e("NullPointerException", e.toString());
		}
		return 0;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer and dropping queued notice messages keeps mHandler from updating
		// the notice view after the fragment is destroyed.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
