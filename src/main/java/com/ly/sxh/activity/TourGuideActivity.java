/*
 * Plays an audio guide for a park's attractions, one ViewPager page per attraction, and shows the
 * current attraction's title, text, icon and blurred background along with share data. The
 * attractions come from app data "attRows" plus parkId. The field index selects the current one
 * and is shared by the arrow buttons, page swipes, the list popup, the seek bar and the service
 * broadcasts. Playback runs in MusicService, which is started with index, the whole array,
 * playState and parkId, and which reports back on "com.cruze.service" and "com.ui.service". Those
 * two receivers are registered in onResume and removed in onPause, and "com.ondestroy.service"
 * tells the service whether the screen is visible. Images and audio are read from the park's
 * unpacked folder when the file exists there, and otherwise from the upload server.
 */
package com.ly.sxh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.adapter.GuideListAdapter;
import com.ly.sxh.adapter.TourGuidePagerAdapter;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.service.MusicService;
import com.ly.sxh.utils.FastBlur;
import com.ly.sxh.utils.FileUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.ZipTool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourGuideActivity extends BasicActivity implements View.OnClickListener {

	private int spotId;
	/**
	 * Set only by onRestart, and read by UICast to decide whether to jump to the page the service
	 * is playing.
	 */
	boolean isUiNeedChanged;
	int deraction;
	/**
	 * Number of attractions parsed from attRows, and the wrap bound used by doResult and the
	 * pager.
	 */
	int length;
	/**
	 * Page index last reported by UICast after a restart, and compared against index in doPlay.
	 */
	int temp;
	private JSONObject[] jo;
	private TextView tvTitle;
	private TextView tvBack;
	private TextView tvIntroduction;
	private ImageView ivIcon;
	private ViewPager viewPager;
	private ImageView ivBack;
	private ImageView ivNext;
	private ImageView ivList;
	private ImageView ivStatus;
	private ImageView iv_circle;
	private ImageView bg_img;
	ImageView imageView;
	/**
	 * True while playback is considered running; the status button flips it and the seek bar reads
	 * it when a track reaches its end.
	 */
	private boolean tag = false;
	private BitmapUtils bitmapUtil;
	private TextView tvPro;
	private TextView tvEnd;
	private SeekBar seekBar;
	TourGuidePagerAdapter adapter;
	final int RIGHT = 0, LEFT = 1;
	private int index = 0;
	HttpHandler handler;
	private JSONArray jsonArray;
	private String[] imageUrls;
	private ImageView[] imageViews;
	private MyCast myCast = new MyCast();
	private UICast uiCast = new UICast();
	Bitmap bitmap;
	private String parkId = "1";
	private LoaderApp app;
	String musicPath;
	private ImageView ivShare;
	/**
	 * Set when a page is selected and consumed once the pager stops scrolling, so playback starts
	 * only after a real page change.
	 */
	private boolean pageTag = false;
	private Map<String, Object> shareMap;

	@Override
	protected void onResume() {
		// onRestart resets the counter to 0, so this makes it 1, and the first UICast broadcast
		// after a restart then matches onStartCount == 1 exactly once.
		onStartCount++;
		openOrCloseCast(1);// 界面可见
		openMyCast();
		openUiCast();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtil = new BitmapUtils(this);
		setContentView(R.layout.activity_tour_guide);
	}

	/**
	 * The order matters here: changeListener must exist before initViewPager attaches it, and
	 * views must be found before initData writes to them. When the screen is opened from an
	 * attraction ("openFlag" is "spot"), the current parkid is copied into musicParkId and the
	 * flag is changed, so later visits keep the park whose audio is playing.
	 */
	protected void init() {
		viewPaperEventListener();
		app = (LoaderApp) getApplication();
		initView();
		Log.e("sssssssssss", String.valueOf(app.getData("parkid")));
		Log.e("ssssssssss", String.valueOf(app.getData("openFlag")));
		if (app.hasData("openFlag")
				&& app.getData("openFlag").equals("spot")) {
			app.setData("musicParkId", app.getData("parkid"));
			app.setData("openFlag", "others");
		}
		if (app.hasData("musicParkId"))
			parkId = app.getData("musicParkId").toString();
		else
			parkId = app.getData("parkid").toString();
		// Without a spotId nothing is parsed and no pager is built, yet tag is still set and the
		// pause icon is shown.
		if (hasParam("spotId")) {
			spotId = getIntent().getIntExtra("spotId", 0);
			Log.e("spotId", "spotId=" + spotId);
			initMsg();
		}
		tag = true;
		ivStatus.setImageResource(R.drawable.ic_puse);
	}
	
	private void initView() {

		bg_img = (ImageView) findViewById(R.id.bg_img);// 背景
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		ivShare = (ImageView) findViewById(R.id.headerRight);
		ivShare.setImageResource(R.drawable.share);
		ivShare.setVisibility(View.VISIBLE);
		ivShare.setOnClickListener(this);
		tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		tvPro = (TextView) findViewById(R.id.tv_pro);
		tvEnd = (TextView) findViewById(R.id.tv_end);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_circle.setOnClickListener(this);

		// Only the strings "true" and "false" are matched (setData stores toString()); the first
		// visit stores false and leaves the icon unchanged.
		if (!app.hasData("isCircle"))
			app.setData("isCircle", false);
		else if (app.hasData("isCircle") && app.getData("isCircle").equals("true"))

			iv_circle.setImageResource(R.drawable.nocircle);
		else if (app.hasData("isCircle") && app.getData("isCircle").equals("false"))
			iv_circle.setImageResource(R.drawable.iscircle);
		ivNext = (ImageView) findViewById(R.id.iv_next);
		ivNext.setOnClickListener(this);

		ivStatus = (ImageView) findViewById(R.id.iv_status);
		ivStatus.setOnClickListener(this);

		ivList = (ImageView) findViewById(R.id.iv_list);
		ivList.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.pro);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}

	// 注册界面广播
	private void openUiCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ui.service");
		registerReceiver(uiCast, filter);
	}

	// 注册后台广播
	private void openMyCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cruze.service");
		registerReceiver(myCast, filter);
	}

	/**
	 * Fills jo and imageUrls in parallel from the cached array and picks the entry whose id equals
	 * spotId. If the data is missing or nothing matches, jsonObject stays empty, so initData does
	 * nothing and no audio is started.
	 */
	private void initMsg() {

		JSONObject jsonObject = new JSONObject();
		Log.e("parkId", "" + parkId);
		if (app.hasData("attRows" + parkId)) {
			try {
				jsonArray = new JSONArray(app.getData("attRows" + parkId)
						.toString());
				length = jsonArray.length();

				jo = new JSONObject[length];
				imageUrls = new String[length];
				for (int i = 0; i < length; i++) {
					jo[i] = jsonArray.getJSONObject(i);
					int id = jo[i].getInt("id");
					Log.e("==================", "" + jo[i]);
					imageUrls[i] = jo[i].getString("album1");
					Log.e("spotId", spotId + "///" + id);
					if (id == spotId)
						jsonObject = jo[i];

				}
			} catch (JSONException e1) {
				Log.e("JSONException", e1.toString());
			}

		}
		initData(jsonObject);
		// doPlay runs before the pager exists, and it relies on index having been set by initData.
		if (jsonObject.length() != 0) {
			doPlay(1);
			initViewPager();
		}
	}

	/**
	 * Updates the title, text, icon and share data from one attraction, then sets index to the
	 * first entry in jsonArray with the same title; if no title matches, index keeps its old
	 * value.
	 */
	private void initData(final JSONObject jsonObject) {
		Log.e("jsonObject2", "" + jsonObject);
		if (jsonObject.length() != 0) {
			shareMap = new HashMap<String, Object>();
			try {

				spotId = Integer.valueOf(jsonObject.getString("id"));
				tvTitle.setText(jsonObject.getString("title"));
				tvIntroduction.setText(jsonObject.getString("content"));
				shareMap.put("title", app.getData("parkname").toString() + "—"
						+ jsonObject.getString("title"));
				// Share text is capped at 30 characters plus "...": a 50-character text becomes
				// its first 30 characters plus "...", and a 10-character text stays whole with
				// "..." added.
				int max = Math.min(30, jsonObject.getString("content").length());
				shareMap.put("content", jsonObject.getString("content").substring(0, max) + "...");
				String picPath = ZipTool.getSrcPath(TourGuideActivity.this, parkId)+ jsonObject.getString("album1");

				// When the icon is not in the park folder, it is loaded from the server, and the
				// share path is built from FileUtil's source path and PostUtils.getFileName().
				if (!ZipTool.isFileExist(picPath)) {
					BitmapUtils bitmapUtil = new BitmapUtils(getApplicationContext());
					bitmapUtil.display(ivIcon,"http://upload.tourapp.example/" + jsonObject.getString("album1"));
					FileUtil fileUtil = FileUtil.getInstance(this);
					shareMap.put("filePath", fileUtil.getSRCPATH() + PostUtils.getFileName());
				} else {
					bitmap = TourGuideActivity.getLoacalBitmap(picPath);
					ivIcon.setImageBitmap(bitmap);
					shareMap.put("filePath", picPath);
				}

				for (int i = 0; i < length; i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					if (jsonObject.getString("title").equals(json.getString("title"))) {
						index = i;
						Log.e("index", "" + index);
						return;
					}
				}

			} catch (Exception e) {
				Log.e("e----", e.toString());
			}

		}
	}

	/**
	 * Wraps around at both ends. With length 5, RIGHT from 4 gives 5, which becomes 0, and LEFT
	 * from 0 gives -1, which becomes 4. This only moves the pager, and the page listener starts
	 * playback once the scroll settles.
	 */
	public void doResult(int action) {
		onStartCount++;
		switch (action) {
		case RIGHT:
			index++;
			if (index == length) {
				index = 0;
			}
			viewPager.setCurrentItem(index);
			break;
		case LEFT:
			index--;
			if (index == -1) {
				index = length - 1;
			}
			viewPager.setCurrentItem(index);
			break;
		}

	}

	/**
	 * Builds one ImageView per attraction and a new adapter on every call, including calls from
	 * the list popup. The offscreen limit equals length, so every page stays alive.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		imageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			try {
				imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews[i] = imageView;
			} catch (Exception e) {
			}
		}

		adapter = new TourGuidePagerAdapter(imageViews, imageUrls, parkId, this);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(changeListener);
		viewPager.setOffscreenPageLimit(length);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_back:
			doResult(LEFT);
			break;
		case R.id.headerRight:
			ShareUtil.share(this, shareMap);
			break;
		case R.id.iv_circle:
			changeCircleState();
			break;
		// Each tap toggles between playing (state 1, pause icon) and paused (state 0, start icon).
		case R.id.iv_status:
			if (!tag) {
				tag = true;
				doPlay(1);
				ivStatus.setImageResource(R.drawable.ic_puse);
			} else if (tag) {
				tag = false;
				doPlay(0);
				ivStatus.setImageResource(R.drawable.ic_start);
			}
			break;
		case R.id.iv_next:
			Log.e("doResult", "iv_next");
			doResult(RIGHT);
			break;
		case R.id.iv_list:
			// Choosing an item in the popup reloads that attraction's details, rebuilds the pager
			// at its index and starts playback right away.
			PopWindow popWindow = new PopWindow(this, index, ivList, jsonArray) {

				@Override
				public void onItemClicked(GuideListAdapter adapter,
						int position) {
					JSONObject object;
					try {
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetInvalidated();

						object = jsonArray.getJSONObject(position);
						initData(object);
						initViewPager();
						doPlay(1);
						ivStatus.setImageResource(R.drawable.ic_puse);
						spotId = object.getInt("id");
					} catch (JSONException e) {
						Log.e("e22", e.toString());
					}
				}
			};
			popWindow.initPopWindow();
			break;
		}

	}

	/**
	 * Resolves the audio of jo[index] to a local path when the file exists and to the server URL
	 * otherwise, refreshes the background, and forwards the state to MusicService. Per MyCast's
	 * legend, 0 is pause, 1 is play, 2 is previous and 3 is next. A 2 sent for the page the
	 * service last reported after a restart (temp) is turned into 1.
	 */
	public void doPlay(int musicState) {
		try {
			musicPath = ZipTool.getSrcPath(TourGuideActivity.this, parkId)
					+ jo[index].getString("audio");

			if (!ZipTool.isFileExist(musicPath)) {
				musicPath = "http://upload.tourapp.example/"
						+ jo[index].getString("audio");
			} else {
				musicPath = ZipTool.getSrcPath(TourGuideActivity.this, parkId)
						+ jo[index].getString("audio");
			}

			blurImg();
			if (temp != 0 && temp == index && musicState == 2) {
				musicState = 1;
			}
			openOrUpdateService(musicState);
		} catch (JSONException e) {
			Log.e("ssss", e.toString());
		}
	}

	private void openOrUpdateService(int musicState) {
		Intent intent = new Intent();
		intent.putExtra("index", index);
		// The service receives the whole attraction array as text together with the index into it.
		intent.putExtra("jsonArray", String.valueOf(this.jsonArray));
		intent.putExtra("playState", musicState);

		intent.putExtra("parkId", parkId);
		intent.setClass(this, MusicService.class);
		startService(intent);

	}

	/**
	 * The background uses only the local copy of the current image, blurred by FastBlur with
	 * radius 24.
	 */
	private void blurImg() {
		bg_img.setImageBitmap(getLoacalBitmap(
				ZipTool.getSrcPath(TourGuideActivity.this, parkId)
						+ imageUrls[index]));
		Bitmap image = ((BitmapDrawable) bg_img.getDrawable()).getBitmap();
		if (image != null) {
			bg_img.setImageBitmap(FastBlur.doBlur(image, 24));
		}
	}

	/**
	 * Runs when a swipe settles on a new page: it marks playback as running, redraws the texts and
	 * icon, and asks the service for state 2.
	 */
	private void playMusic() {
		tag = true;
		// 改变界面
		fillView();
		ivStatus.setImageResource(R.drawable.ic_puse);
		// 播放
		doPlay(2);
	}

	/**
	 * The local icon is looked up by the "album" field, while the server fallback uses the
	 * imageUrls entry, which comes from "album1".
	 */
	private void fillView() {
		try {
			tvTitle.setText(jo[index].getString("title"));
			tvIntroduction.setText(jo[index].getString("content"));
			String picPath = ZipTool.getSrcPath(TourGuideActivity.this, parkId)
					+ jo[index].getString("album");
			if (!ZipTool.isFileExist(picPath)) {
				bitmapUtil.display(ivIcon,
						"http://upload.tourapp.example/" + imageUrls[index]);
			} else {
				bitmap = TourGuideActivity.getLoacalBitmap(picPath);
				ivIcon.setImageBitmap(bitmap);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
	}

	/**
	 * 加载本地图片，文件不存在时返回 null
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	// 广播接收者
	class UICast extends BroadcastReceiver {

		/**
		 * Handles progress broadcasts from the service. After a restart it jumps the pager once to
		 * the index the service reports, and on every broadcast it updates the time labels and the
		 * seek bar.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			deraction = intent.getIntExtra("deraction", 0);
			String _deraction = intent.getStringExtra("_deraction");
			String position = intent.getStringExtra("position");
			double progress = intent.getDoubleExtra("progress", 0);

			if (onStartCount == 1 && isUiNeedChanged) {
				Log.e("isUiNeedChanged", "isUiNeedChanged");
				onStartCount++;
				temp = intent.getIntExtra("index", 0);
				viewPager.setCurrentItem(temp);
			}
			// This compares strings, not numbers: "03:25".compareTo("100") is '0' minus '1', which
			// is negative, so it is shown, while "3:25" gives '3' minus '1', which is positive, so
			// it is skipped. A progress of 0.42 sets the bar to 42.
			if (_deraction != null && _deraction.compareTo("100") < 0) {
				tvEnd.setText(_deraction);
				tvPro.setText(position);
				seekBar.setProgress((int) (100 * progress));
			}
		}
	}

	// 广播接收者
	class MyCast extends BroadcastReceiver {

		/**
		 * Handles state broadcasts from the service. An index outside jo, or a broadcast arriving
		 * before jo is parsed, is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// 播放音乐状态 0 暂停 1 播放 2 上一曲 3 下一曲
			int musicState = intent.getIntExtra("musicState", 0);
			int newIndex = intent.getIntExtra("temp", 0);
			if (jo == null || newIndex < 0 || newIndex >= jo.length) {
				return;
			}
			index = newIndex;
			intent.getStringExtra("deraction");

			String position = intent.getStringExtra("position"); // 当前时间
			tvPro.setText(position);
			switch (musicState) {
			case 0:
				doPlay(0);
				break;
			case 1:
				doPlay(1);
				break;
			case 2:
			case 3:
				// the service has already stepped to newIndex
				viewPager.setCurrentItem(index);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Dragging sends the new position to the service. Reaching 99 either advances to the next
	 * attraction when isCircle is "true", or otherwise rewinds the bar and shows the paused state.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,

		boolean fromUser) {

				if (fromUser) {
					setProgressBroadCast(seekBar);

				}
				// A user drag to the end while paused does not advance; a drag while playing, or
				// progress set from code, does.
				if ((tag || !fromUser) && progress >= 99) {

					if (app.hasData("isCircle") && app.getData("isCircle").equals("true")) {
						tag = true;
						Log.e("doResult","progress");
						doResult(RIGHT);
					} else {
						seekBar.setProgress(0);
						tag = false;
						tvPro.setText("00:00");
						ivStatus.setImageResource(R.drawable.ic_start);
					}

				}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e("SeekBarChangeEvent", "onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e("SeekBarChangeEvent", "onStopTrackingTouch");
		}

		void setProgressBroadCast(SeekBar seekBar) {
			Intent intent = new Intent();
			// Maps the bar to the deraction scale in integer arithmetic: deraction 200000,
			// progress 50 and max 100 give 100000, which is sent on "com.progress.service".
			int m = (deraction * seekBar.getProgress() / seekBar.getMax());
			intent.putExtra("progress", m);
			intent.setAction("com.progress.service");
			sendBroadcast(intent);
		}
	}

	// 改变 音乐播放模式
	private void changeCircleState() {
		// Flips the stored string between "true" and "false" and swaps the icon, showing nocircle
		// when it is "true". The very first call only stores false.
		if (!app.hasData("isCircle"))
			app.setData("isCircle", false);
		else if (app.hasData("isCircle") && app.getData("isCircle").equals("true")) {
			iv_circle.setImageResource(R.drawable.iscircle);
			app.setData("isCircle", false);
		}
		else if (app.hasData("isCircle") && app.getData("isCircle").equals("false")) {
			app.setData("isCircle", true);
			iv_circle.setImageResource(R.drawable.nocircle);
		}
	}

	// page滚动监听
	private ViewPager.OnPageChangeListener changeListener;

	/**
	 * page is always below length, so index equals page. Reaching the last page shows a short
	 * toast.
	 */
	private void viewPaperEventListener() {
		changeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				if (page == length - 1) {
					app.shortToast("已是最后一页");
				}
				index = page % length;
				pageTag = true;

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is the idle state, so playMusic runs once, after the page selected
				// during that scroll has come to rest.
				if (pageTag && state == 0) {
					playMusic();
				}
				pageTag = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		};
	}

	@Override
	protected void onPause() {
		// Both receivers were registered in onResume, so each onPause unregisters the pair
		// registered by the matching onResume.
		unregisterReceiver(myCast);
		unregisterReceiver(uiCast);
		openOrCloseCast(0);// 界面不可见
		super.onPause();
	}

	// 通知后台界面可见 (1) 或不可见 (0)
	private void openOrCloseCast(int tag) {
		// Broadcasts the visibility flag that onResume sends as 1 and onPause sends as 0.
		Intent intent = new Intent();
		intent.setAction("com.ondestroy.service");
		intent.putExtra("tag", tag);
		sendBroadcast(intent);
	}

	int onStartCount = 0;

	@Override
	protected void onRestart() {
		super.onRestart();
		onStartCount = 0;
		isUiNeedChanged = true;
	}
}
