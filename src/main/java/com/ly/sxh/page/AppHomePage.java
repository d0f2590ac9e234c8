/*
 * Builds a park's home screen inside a fragment: init starts two network requests, then looks up
 * views and fills an eight-item grid whose taps open other screens. The advert reply reaches
 * getHandler and fills the top image pager. The park-record reply stores values in app data, keeps
 * row, mapUrl and questionnaire for later grid taps, and fills the activity block, the notice line
 * and a second pager. The notice line rotates through a Timer that posts to mHandler every three
 * seconds, and onDestroy stops both. Map and guide taps need a downloaded resource package;
 * without it a dialog offers downloadSrc.
 */
package com.ly.sxh.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.ly.sxh.R;
import com.ly.sxh.activity.AmbitusActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.LocalMapActivity;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.activity.MenPiaoActivity;
import com.ly.sxh.activity.MoreGridActivity;
import com.ly.sxh.activity.ViewSpotActivity;
import com.ly.sxh.adapter.PageAdapter;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.AutoTextView;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.zxing.MipcaActivityCapture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHomePage extends BasicFragment implements View.OnClickListener {
	private AutoTextView tv_gonggao;
	private String[] text = null;
	private int[] icon = null;
	private String parkId = "";
	private TextView[] tv_title = new TextView[4];
	private TextView[] tv_context = new TextView[4];
	private ImageView[] iv_pic = new ImageView[4];
	private LinearLayout[] huodong_lv = new LinearLayout[4];
	private ImageView iv_mainhuodong;
	/**
	 * Set by initNotice and read on every mHandler tick; it stays null until the park record
	 * arrives.
	 */
	JSONArray jarry;// 公告内容
	BitmapUtils utils;
	private TextView title;
	/**
	 * Both stay null until the park-record reply is parsed, so grid taps made before then pass no
	 * map URL and a null questionnaire.
	 */
	String mapUrl, questionnaire;
	/**
	 * The park record from queryById; grid cases 0 and 7 check it for null and leave out the JSON
	 * extra while it is not yet loaded.
	 */
	JSONObject row;
	private List<View> viewList;
	/**
	 * Each initViewPager call replaces these arrays, so after both pagers are built they hold the
	 * data of whichever reply was handled last.
	 */
	String[] clickUrl;
	private ViewPager vPager;
	private ImageView[] imageViews;
	private ImageView[] dots;
	String[] name;
	int length;
	/**
	 * initData sets this to 1, and with that value the map tile opens LocationMapNewActivity
	 * instead of LocalMapActivity.
	 */
	int maptag;
	HttpHandler handler;

	@Override
	public int getContentView() {
		return R.layout.item_ucenter_found_list;
	}

	/**
	 * utils must exist before the park-record reply reaches initHuodong; initData only starts
	 * requests, and their callbacks use views that initView looks up.
	 */
	protected void init() {
		utils = new BitmapUtils(getActivity());
		initData();
		initView();
		initGridView();
	}

	/**
	 * Uses the local-network host when the connected Wi-Fi name equals LET_FI, ignoring case, and
	 * the public API host otherwise; both URLs carry the park id, user id, IMEI and stored
	 * coordinates.
	 */
	private void downloadSrc() {
		String downLoadUrl = null;
		if (LoadUtil.getWifiName(getActivity()).equalsIgnoreCase("LET_FI")) {
			downLoadUrl = "http://192.168.3.1/park/getSource?simple=1&parkid="
					+ app.getData("parkid") + "&userid="
					+ app.userid + "&phone_guid=" + app.IMEI + "&longitude="
					+ app.getData("lon") + "&" + "latitude="
					+ app.getData("lat");

		} else {
			downLoadUrl = "http://api.tourapp.example/park/getSource?simple=1&parkid="
					+ app.getData("parkid") + "&userid="
					+ app.userid + "&phone_guid=" + app.IMEI + "&longitude="
					+ app.getData("lon") + "&" + "latitude="
					+ app.getData("lat");

		}
		// The package is written into a temp folder under the ZipTool base path, with file names
		// prefixed park_simple_.
		String zipPath = ZipTool.getPath(getActivity()) + "temp"
				+ File.separator;
		handler = LoadUtil.loadSrc(getActivity(), downLoadUrl, zipPath,
				"park_simple_");

	}

	/**
	 * Receives the advert/query reply; code 0 is handled as success, and the null activity check
	 * skips replies that arrive after the fragment is detached.
	 */
	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0 && getActivity() != null) {
				String val = data.getString("value");
				try {
					JSONArray rows = new JSONObject(val).getJSONArray("rows");
					vPager = (ViewPager) findViewById(R.id.btnExit);
					// 340 is a height on a 720-pixel-wide design, scaled to the real screen by
					// getHeight.
					setHeight(340, findViewById(R.id.ivSub));
					ViewGroup group = (ViewGroup) findViewById(R.id.et_feedback);
					String key = "album";
					initViewPager(rows, vPager, group, key);
				} catch (JSONException e) {
					Log.e("e", e.toString());
				}
			}
		}
	};

	/**
	 * parkId starts from app data, and an id extra on the launching intent overrides it before
	 * either request is built.
	 */
	private void initData() {
		maptag = 1;
		parkId = app.getData("parkid").toString();
		if (getActivity().getIntent().hasExtra("id"))
			parkId = getActivity().getIntent().getStringExtra("id");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parkid", parkId);
		map.put("keyword", "advert_top");
		PostUtils.invoker(getHandler, "advert/query", map, getActivity());
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", parkId);
		map1.put("appid", 2);
		HttpUtils_2.apply(new BasicHandler() {
			@Override
			public void error(int code, String msg) {

			}

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject jo) {
				// The fragment may be detached by the time the reply arrives, and findViewById and
				// app updates need the activity.
				if (getActivity() == null)
					return;
				Log.e("JSONObjec111t", "" + jo);
				try {
					row = jo.getJSONObject("row");
					mapUrl = row.getString("android_map");
					questionnaire = "http://upload.tourapp.example/"
							+ row.getString("questionnaire_url");
					// Coordinates are stored twice, as doubles under parkLon and parkLat and as
					// strings under spotLon and spotLat.
					app.setData("parkLon", row.getDouble("longitude"));
					app.setData("parkLat", row.getDouble("latitude"));
					app.setData("srcVersion", row.getDouble("source_version"));
					app.setData("parkTicket", row.getString("ticket_url"));
					app.setData("spotLat", row.getString("latitude"));
					app.setData("spotLon", row.getString("longitude"));
					app.setData("spotRadius", row.getString("radius"));
					// A missing key makes getJSONObject or getJSONArray throw, which skips every
					// later step in this block, so no notices or second pager appear if
					// activity_rows is the first key absent.
					initHuodong(row.getJSONArray("activity_rows"));
					initNotice(row.getJSONArray("notice_rows"));
					vPager = (ViewPager) findViewById(R.id.tv_title2);
					ViewGroup group = (ViewGroup) findViewById(R.id.tv_meitu);
					setHeight(120, findViewById(R.id.iv_jiaoxue2));
					String key = "album1";
					initViewPager(row.getJSONArray("park_rows"), vPager, group,
							key);
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
			}
		}, "http://api.tourapp.example/park/queryById", map1);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		// An intent title extra replaces the stored park name set on the next line.
		title.setTextColor(getResources().getColor(R.color.black6));
		title.setText(app.getData("parkname").toString());
		if (getActivity().getIntent().hasExtra("title")) {
			title.setText(getActivity().getIntent().getStringExtra("title"));
		}
		if (getActivity().getIntent().hasExtra("id")) {
			parkId = getActivity().getIntent().getStringExtra("id");
		}
		TextView tv_back = (TextView) findViewById(R.id.back);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set to its
		// size first or the icon is not shown.
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_back.setCompoundDrawables(drawable, null, null, null);
		tv_back.setOnClickListener(this);
		ImageView iv_right = (ImageView) findViewById(R.id.layout_dfk);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.ic_pause);
		iv_right.setOnClickListener(this);
		// 公告
		tv_gonggao = (AutoTextView) findViewById(R.id.tv_oldPrice);
		setHeight(90, tv_gonggao);
		tv_gonggao.setOnClickListener(this);
		// Only slots 0 to 2 of these four-slot arrays are filled, matching the three small
		// activity entries that initHuodong fills.
		tv_title[0] = (TextView) findViewById(R.id.icon4);
		tv_title[1] = (TextView) findViewById(R.id.btn_ok);
		tv_title[2] = (TextView) findViewById(R.id.tv_dasai);
		tv_context[0] = (TextView) findViewById(R.id.icon5);
		tv_context[1] = (TextView) findViewById(R.id.iv_title);
		tv_context[2] = (TextView) findViewById(R.id.iv_dasai1);
		iv_mainhuodong = (ImageView) findViewById(R.id.iv_lxs);
		setHeight(224, iv_mainhuodong);
		iv_pic[0] = (ImageView) findViewById(R.id.tv_cnt);
		iv_pic[1] = (ImageView) findViewById(R.id.root);
		iv_pic[2] = (ImageView) findViewById(R.id.iv_dasai2);
		huodong_lv[0] = (LinearLayout) findViewById(R.id.icon3);
		huodong_lv[1] = (LinearLayout) findViewById(R.id.iv_edit);
		huodong_lv[2] = (LinearLayout) findViewById(R.id.vp_hot);
		setHeight(160, huodong_lv[0]);
		setHeight(160, huodong_lv[1]);
		setHeight(160, huodong_lv[2]);
	}

	private void initGridView() {
		// text and icon are paired by index and must be the same length, since the loop runs over
		// icon.length and reads text[i]; the order also fixes which switch case each tile
		// triggers.
		text = new String[] { "介绍", "地图", "导览", "门票", "酒店", "美食", "娱乐",
				"更多" };
		icon = new int[] { R.drawable.gv_app_ditu, R.drawable.gv_app_daolan,
				R.drawable.guid9, R.drawable.gv_app_jiudian,
				R.drawable.gv_app_jieshao, R.drawable.gv_app_jingdian,
				R.drawable.gv_app_weixin, R.drawable.gv_app_dasai };
		GridView view1 = (GridView) findViewById(R.id.video_view);
		GridView gridView = (GridView) findViewById(R.id.video_view);
		// A fully transparent selector removes the default highlight on tapped tiles.
		gridView.setSelector(new ColorDrawable(0));
		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", icon[i]);
			map.put("text", text[i]);
			aList.add(map);
		}
		// Each map's icon value is bound to R.id.btn_torch and its text value to R.id.datepicker
		// in the item_dasai layout.
		SimpleAdapter sa = new SimpleAdapter(getActivity(), aList,
				R.layout.item_dasai, new String[] { "icon", "text" },
				new int[] { R.id.btn_torch, R.id.datepicker });
		gridView.setAdapter(sa);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					// 介绍
					intent.putExtra("id", parkId);
					if (row != null) {
						intent.putExtra("json", row.toString());
					}
					intent.setClass(getActivity(),
							IntroduceVPointActivity.class);
					startActivity(intent);
					break;
				case 1:
					// 地图
					if (!isLoad()) {
						showDialog();
					} else {
						intent.putExtra("parkId", parkId);// 地图
						// With maptag 0 the map URL is attached only when it is non-empty; any
						// other value opens LocationMapNewActivity with just parkId.
						if (maptag == 0) {
							if (mapUrl != null && !"".equals(mapUrl))
								intent.putExtra("mapurl", mapUrl);
							intent.setClass(getActivity(),
									LocalMapActivity.class);
						} else {
							intent.setClass(getActivity(),
									LocationMapNewActivity.class);
						}
						startActivity(intent);
					}
					break;
				case 2:
					// 导览
					if (!isLoad()) {
						showDialog();
					} else {
						intent.setClass(getActivity(), ViewSpotActivity.class);
						startActivity(intent);
					}
					break;
				case 3:
					// 门票
					intent.setClass(getActivity(), MenPiaoActivity.class);
					startActivity(intent);
					break;
				case 4:
					// 酒店
					intent.putExtra("ambFlag", 2);
					intent.setClass(getActivity(),
							AmbitusActivity.class);
					startActivity(intent);
					break;
				case 5:
					// 美食
					intent.putExtra("ambFlag", 1);
					intent.setClass(getActivity(),
							AmbitusActivity.class);
					startActivity(intent);
					break;
				case 6:
					// 娱乐
					intent.putExtra("ambFlag", 3);
					intent.setClass(getActivity(),
							AmbitusActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent.setClass(getActivity(), MoreGridActivity.class);
					Bundle bundle = new Bundle();
					if (row != null) {
						bundle.putString("row", row.toString());
					}
					intent.putExtras(bundle);
					// questionnaire is null here when the park record has not arrived yet.
					intent.putExtra("questionnaire", questionnaire);
					intent.putExtra("maptag", maptag);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Checks for an entry named park plus the stored parkid under the ZipTool path; it reads the
	 * app data value, not the parkId field that an intent extra may have replaced.
	 */
	private boolean isLoad() {
		return ZipTool.isFileExist(ZipTool.getPath(getActivity()) + "park"
				+ app.getData("parkid"));
	}

	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("下载资源包");

		// Confirm
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog is shown before downloadSrc starts the transfer, and the
				// handle LoadUtil returns is kept in handler.
				LoadUtil.showDownloadDialog(getActivity());
				downloadSrc();
			}
		});

		// canceled
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		builder.create().show();
	}

	/**
	 * Builds one dot and one page per entry. Each image comes from the upload host plus the value
	 * under key, and the click target is the entry's url when present, otherwise its id, with
	 * title kept in name. For three entries, three dots are added and only dot 0 gets ic_col. A
	 * failure partway leaves the pages built so far, and the adapter still gets arrays sized for
	 * every entry.
	 */
	private void initViewPager(JSONArray imageUrls, ViewPager vPager,
			ViewGroup group, String key) {
		clickUrl = new String[imageUrls.length()];
		name = new String[imageUrls.length()];
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Dots are 10 by 10 pixels with 11 pixels of space on each side and equal weight in the
		// row.
		margin.setMargins(11, 0, 11, 0);
		length = imageUrls.length();
		dots = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			dots[i] = imageView;
			if (i == 0) {
				dots[i].setImageResource(R.drawable.ic_col);
			} else {
				dots[i].setImageResource(R.drawable.ic_location);
			}
			group.addView(imageView, margin);
		}
		imageViews = new ImageView[length];
		viewList = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(getActivity()
				.getApplicationContext());
		try {
			viewList.clear();
			for (int i = 0; i < length; i++) {
				if (0 == 0) {
					View view = mInflater.inflate(R.layout.item_jd_gridview,
							null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.iv_icon);
					BitmapUtils utils = new BitmapUtils(getActivity());
					utils.display(imageView, "http://upload.tourapp.example/"
							+ imageUrls.getJSONObject(i).getString(key));
					viewList.add(view);
					if (imageUrls.getJSONObject(i).has("url")) {
						clickUrl[i] = imageUrls.getJSONObject(i)
								.getString("url");
					} else {
						name[i] = imageUrls.getJSONObject(i).getString("title");
						clickUrl[i] = imageUrls.getJSONObject(i).getString(
								"id");
					}
				}
			}
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
		// imageViews is passed with every slot null and the int array with every value zero.
		vPager.setAdapter(new PageAdapter(getActivity(), viewList, imageViews,
				clickUrl, name, new int[length], key));
		vPager.setCurrentItem(0);
		vPager.setOnPageChangeListener(new MyPageChangeListener(vPager, length,
				dots));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			getActivity().onBackPressed();
			break;
		case R.id.layout_dfk:// 二维码扫描
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// The notice tag is set by mHandler; before the first rotation it is null, and the
		// concatenation then writes the text null into the notice_id parameter.
		case R.id.tv_oldPrice:// 详情
			intent.setClass(getActivity(), HuoDongActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String id = null;
			if (v.getTag() != null) {
				id = v.getTag().toString();
			}
			String url = "http://wap.tourapp.example/notice?notice_id=" + id
					+ "&notice_type=1&no_head=1";
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Entry 0 fills the large image from album; entries 1 to 3 fill the three small slots from
	 * album_thumb, title and description. With only two entries, getJSONObject(2) throws, the
	 * empty catch ends the loop, and just the large image and slot 0 are filled.
	 */
	private void initHuodong(JSONArray jary) {
		try {
			final JSONObject json1 = jary.getJSONObject(0);
			utils.display(iv_mainhuodong,
					"http://upload.tourapp.example/" + json1.getString("album"));
			iv_mainhuodong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LookDetail(json1);
				}
			});
			for (int i = 1; i < 4; i++) {
				final JSONObject json = jary.getJSONObject(i);
				utils.display(iv_pic[i - 1], "http://upload.tourapp.example/" + json.getString("album_thumb"));
				tv_title[i - 1].setText(json.getString("title"));
				tv_context[i - 1].setText(json.getString("description"));
				huodong_lv[i - 1].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LookDetail(json);
					}
				});
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * A missing html key leaves out the url extra, but HuoDongActivity is still opened.
	 */
	void LookDetail(final JSONObject json) {
		Intent intent = new Intent();
		try {
			intent.putExtra("url", json.getString("html"));
		} catch (JSONException e) {
		}
		intent.setClass(getActivity(), HuoDongActivity.class);
		startActivity(intent);
	}

	/**
	 * Index of the notice on screen, advanced by mHandler before each display, so with three
	 * notices they show in the order 1, 2, 0, 1, and with one notice i goes to 1, wraps to 0 and
	 * stays there.
	 */
	int i = 0;

	private void initNotice(JSONArray jary) {
		jarry = jary;
		try {
			// The first tick comes 500 ms after scheduling and then every 3000 ms; Timer.schedule
			// throws IllegalStateException once the timer has been cancelled, which is logged
			// here.
			timer.schedule(new MyTask(), 500, 3000);
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops new ticks, and removing pending what 1 messages stops a
		// queued tick from touching tv_gonggao after destroy.
		timer.cancel();
		mHandler.removeMessages(1);
	}

	Timer timer = new Timer();

	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the text change to
	 * mHandler on the thread mHandler was created on.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	Handler mHandler = new Handler() {
		// handleMessage()接收消息
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 在这里可以进行UI操作
				if (jarry.length() == 0) {
					return;
				}
				i = i + 1;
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

	/**
	 * Changes the height on the view's existing layout params, so the view must already have
	 * params, as views inflated into a parent do.
	 */
	private void setHeight(int localHeight, View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = getHeight(localHeight);
	}

	/**
	 * Scales a height given on a 720-pixel-wide design to the screen width with integer division;
	 * on a 1080-pixel-wide screen, 340 becomes 1080 × 340 / 720 = 510.
	 */
	private int getHeight(int localHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		double density = dm.density;
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int desHeight = (screenWidth * localHeight) / 720;
		return desHeight;
	}

	/**
	 * Keeps one pager's dot row in step with its selected page; each pager gets its own listener
	 * holding its own dots array.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		ViewPager pager;
		int size;
		ImageView[] dot;

		private MyPageChangeListener(ViewPager pager, int size, ImageView[] dot) {
			this.pager = pager;
			this.size = size;
			this.dot = dot;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (pager != null) {
				pager.invalidate();
			}
		}

		@Override
		public void onPageSelected(int index) {
			Log.e("length", "" + size);
			// size equals the dots array length given by initViewPager, so exactly one dot, the
			// one at the selected index, shows ic_col.
			for (int i = 0; i < size; i++) {
				if (i == index) {
					dot[i].setImageResource(R.drawable.ic_col);

				} else {
					dot[i].setImageResource(R.drawable.ic_location);

				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
