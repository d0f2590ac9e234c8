/*
 * Shows one travel route's details from the server, with a tab strip that switches a WebView
 * between three HTML pages. init wires the views, then initData posts the route id, and getHandler
 * passes the reply to initViewData. That method fills the header, builds the three page URLs in
 * toId and loads the first one. Tab clicks from either of the two identical strips go to
 * changBackgroud, which highlights both strips and loads the matching URL. onScroll compares the
 * scroll offset with layoutTop, which is set on window focus, to swap the strips and fade the
 * header.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.gzl.SelectDateMensActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 旅游路线
 */
public class TravelRouteInfoActivity extends BasicActivity implements View.OnClickListener,
		MyScrollView.OnScrollListener {


	/**---------上部-------**/
	private LinearLayout vRouteContent;//路线
	private LinearLayout vPriceContent;//费用
	private LinearLayout vYuContent;//预定

	private LinearLayout layoutBottom;
	LinearLayout layout_btn;

	private LinearLayout[] titleLayouts;
	private TextView tvRouteContent;//路线
	private TextView tvPriceContent;//费用
	private TextView tvYuContent;//预定
	private TextView[] titleTexts;

	/**-----------滑动----------**/
	private MyScrollView myScrollView;
	/**
	 * Holds 0 until onWindowFocusChanged first runs with focus. After that it is the bottom of
	 * rlayout minus 100 pixels.
	 */
	private int layoutTop; //线性布局距此ScrollView顶部的位置
	RelativeLayout rlayout;
	LinearLayout tab1;
	/**
	 * Shown in place of tab1 once the scroll offset passes layoutTop, so a tab strip stays at the
	 * top of the screen.
	 */
	LinearLayout tab2; //滑动出现的布局（不可见）
	private LinearLayout vRouteContent2;//路线
	private LinearLayout vPriceContent2;//费用
	private LinearLayout vYuContent2;//预定
	private LinearLayout[] titleLayouts2;
	private TextView tvRouteContent2;//路线
	private TextView tvPriceContent2;//费用
	private TextView tvYuContent2;//预定
	private TextView[] titleTexts2;
	RelativeLayout titleLayout;//头部布局

	/**---------其他-------**/
	private ImageView back;
	private ImageView ivShare;
	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvVehicle;
	private TextView tvPrice;
	private TextView tvOldPrice;
	private TextView tvTuan;

	private WebView webView;
	WebSettings webSettings;

	private Button btnToPhone;
	private Button btnBuy;

	private String toPhone;
	/**
	 * Page URLs by tab index: 0 route, 1 price, 2 booking. initViewData fills them and
	 * changBackgroud reads them by the same index.
	 */
	private String[] toId = new String[3];

	/**
	 * The raw JSON reply, kept so buy can hand the whole route to the date selection screen.
	 */
	private String val;
	/**
	 * Filled in two steps: title and content in initViewData, then filePath in share just before
	 * sending.
	 */
	private Map<String, Object> shareMap = new HashMap<>();

	/**
	 * Screen width minus density, scaled by 0.65. For example, 1080 px at density 3 gives (1080 -
	 * 3) * 0.65 = 700.05.
	 */
	private double width;

	/**
	 * Receives the PostUtils reply. Only code 0 is handled, so any other code leaves the views
	 * empty.
	 */
	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final Bundle data = msg.getData();
			if (data.getInt("code") == 0) {
				val = data.getString("value");
				Log.e("val---route---", val);
				initViewData(val);
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_route_info);
	}

	@Override
	protected void init() {
		// initSpecialEffects must run before any tab click, because changBackgroud loops over
		// titleLayouts2, which it creates. initData comes last so every view exists before the
		// reply arrives.
		initWith();
		initSpecialEffects();

		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setOnClickListener(this);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvName = (TextView) findViewById(R.id.tv_content);
		tvVehicle = (TextView) findViewById(R.id.tv_traffic);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvOldPrice = (TextView) findViewById(R.id.tv_old_price);
		// setFlags replaces the whole paint flag set with strike-through only, which marks the old
		// price as crossed out.
		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvTuan = (TextView) findViewById(R.id.tv_tuanqi);

		tvRouteContent = (TextView) findViewById(R.id.tv_route_content);
		tvPriceContent = (TextView) findViewById(R.id.tv_price_content);
		tvYuContent = (TextView) findViewById(R.id.tv_yuding_content);

		vRouteContent = (LinearLayout) findViewById(R.id.layout_jj);
		vPriceContent = (LinearLayout) findViewById(R.id.layout_fy);
		vYuContent = (LinearLayout) findViewById(R.id.layout_xz);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom_btn);

		vRouteContent.setOnClickListener(this);
		vPriceContent.setOnClickListener(this);
		vYuContent.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);

		btnToPhone = (Button) findViewById(R.id.btn_add_cart);
		btnToPhone.setOnClickListener(this);
		btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);

		// Kept in tab index order so index i here matches titleLayouts2[i] and toId[i].
		titleLayouts = new LinearLayout[]{vRouteContent, vPriceContent, vYuContent};

		titleTexts = new TextView[]{tvRouteContent, tvPriceContent, tvYuContent};

		initData();
	}

	@SuppressWarnings("deprecation")
	private void initWith() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double with = dm.density;
		int screenWidth = dm.widthPixels;
		width = (screenWidth - with) * 0.65;
	}

	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The route id comes from the launching intent's "id" extra and is sent as t_id.
		params.put("t_id", getIntent().getStringExtra("id"));
		PostUtils.invoker(getHandler, "shop/Tourism/details", params, this);
	}


	private void initViewData(final String val) {
		// Any missing key throws and lands in the catch below. Fields set before the failing key
		// keep their values, and the later ones stay unset.
		try {
			final JSONObject jsonObject = new JSONObject(val);
			final JSONObject row = jsonObject.getJSONObject("row");
			tvName.setText(row.getString("t_name"));
			shareMap.put("title", row.getString("t_name"));
			shareMap.put("content", row.getString("t_price") + "元起/人");
			tvVehicle.setText(row.getString("t_vehicle"));
			tvOldPrice.setText("￥" + row.getString("t_oldprice"));
			tvPrice.setText(row.getString("t_price"));
			toPhone = row.getString("a_tel");
			tvTuan.setText(row.getString("t_departure_date"));

			toId[0] = "http://upload.routes.example/" + row.getString("in_characteristic");
			// Loads the route page at once, since the first tab is the default view.
			webView.loadUrl(toId[0]);
			initWebView();
			toId[1] = "http://upload.routes.example/" + row.getString("in_tariff_description");
			toId[2] = "http://upload.routes.example/" + row.getString("in_reservation_information");

			imageUrl = "http://upload.routes.example/" + row.getString("t_image_url");
			bitmapUtil = new BitmapUtils(getApplicationContext());
			bitmapUtil.display(ivIcon, "http://upload.routes.example/" + row.getString("t_image_url"));
			imageFile = bitmapUtil.getBitmapFileFromDiskCache("http://upload.routes.example/" + row.getString("t_image_url"));

			// A missing can_sale counts as "0" and hides the buy button. Any other value passes 0,
			// which equals View.VISIBLE.
			final String canSale = row.has("can_sale") ? row.getString("can_sale") : "0";
			btnBuy.setVisibility(canSale.equals("0") ? View.INVISIBLE : 0);
		} catch (final Exception e) {
			Log.e("e", e.toString());
		}
	}

	private void initWebView() {
		WebViewSetting();
		// Links tapped inside the page load in this same WebView instead of leaving the app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void WebViewSetting() {
		webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		// Serves a cached copy whenever one exists, even a stale one, and goes to the network only
		// on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAppCacheEnabled(false);
	}

	@Override
	public void onClick(final View v) {
		// The id pairs from both strips map to the same action or tab index, so either strip
		// behaves the same.
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.iv_back2:
				onBackPressed();
				break;
			case R.id.headerRight:
			case R.id.iv_share:
			case R.id.iv_share2:
				share();
				break;
			case R.id.btn_buy:
				// Without a login, the login screen opens with request 1010. onActivityResult only
				// acts on 2030, so the user has to tap buy again after logging in.
				if (app.isLogin) {
					buy();
				} else {
					final Intent intent = new Intent();
					//设置跳转的类
					intent.setClass(this, UserLoginActivity.class);
					startActivityForResult(intent, 1010);
				}
				break;
			case R.id.btn_add_cart:
				toPhone();
				break;

			case R.id.layout_jj:
			case R.id.layout_jj2:
				changBackgroud(0);
				break;
			case R.id.layout_fy:
			case R.id.layout_fy2:
				changBackgroud(1);
				break;
			case R.id.layout_xz:
			case R.id.layout_xz2:
				changBackgroud(2);
				break;

		}
	}

	private void toPhone() {
		// ACTION_CALL dials the agency number from the reply directly rather than opening the
		// dialer.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + toPhone));
		startActivity(intent);
	}

	//购买
	private void buy() {
		if (app.isLogin) {
			// A salerPhone parameter, when present, is forwarded to the booking screen. Request
			// code 2030 is what onActivityResult waits for.
			if (hasParam("salerPhone")) {
				SelectDateMensActivity.actionStart(this, val, getParam("salerPhone").toString(), 2030);
			} else {
				SelectDateMensActivity.actionStart(this, val, 2030);
			}
		} else {
			final Intent intent = new Intent();
			//设置跳转的类
			intent.setClass(this, UserLoginActivity.class);
			startActivityForResult(intent, 1010);
		}
	}

	private BitmapUtils bitmapUtil;
	private File imageFile;
	private String imageUrl;

	private void share() {
		// The cached image may not exist right after display starts. The tap then only shows a
		// toast and looks up the cache again, so a later tap can share.
		if (imageFile == null || imageFile.getPath().equals("")) {
			app.shortToast("请稍后操作");
			if (bitmapUtil != null) {
				imageFile = bitmapUtil.getBitmapFileFromDiskCache(imageUrl);
			}
			return;
		}

		// The share payload is title, content and the local image path.
		shareMap.put("filePath", imageFile.getPath());
		ShareUtil.share(getApplicationContext(), shareMap);
	}

	private void changBackgroud(final int index) {

		// Both strips get the same colours, so the selection matches whichever strip is visible.
		for (int i = 0; i < titleLayouts2.length; i++) {
			if (index == i) {
				titleLayouts2[i].setBackgroundColor(getResources().getColor(R.color.green));
				titleTexts2[i].setTextColor(getResources().getColor(R.color.green));
				titleLayouts[i].setBackgroundColor(getResources().getColor(R.color.green));
				titleTexts[i].setTextColor(getResources().getColor(R.color.green));
			} else {
				titleLayouts2[i].setBackgroundColor(getResources().getColor(R.color.white));
				titleTexts2[i].setTextColor(getResources().getColor(R.color.black6));
				titleLayouts[i].setBackgroundColor(getResources().getColor(R.color.white));
				titleTexts[i].setTextColor(getResources().getColor(R.color.black6));
			}
		}

		webView = null;
		// Looks up the same WebView again, reapplies its settings and loads the chosen tab's URL.
		webView = (WebView) findViewById(R.id.webview);
		initWebView();
		webView.loadUrl(toId[index]);
	}

	/*************
	 * 感受线性变动
	 **********************/
	void initSpecialEffects() {
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnScrollListener(this);

		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		tab1 = (LinearLayout) findViewById(R.id.titleTitle);
		tab2 = (LinearLayout) findViewById(R.id.titleTitle2);

		tvRouteContent2 = (TextView) findViewById(R.id.tv_route_content2);
		tvPriceContent2 = (TextView) findViewById(R.id.tv_price_content2);
		tvYuContent2 = (TextView) findViewById(R.id.tv_yuding_content2);

		vRouteContent2 = (LinearLayout) findViewById(R.id.layout_jj2);
		vRouteContent2.setOnClickListener(this);
		vPriceContent2 = (LinearLayout) findViewById(R.id.layout_fy2);
		vPriceContent2.setOnClickListener(this);
		vYuContent2 = (LinearLayout) findViewById(R.id.layout_xz2);
		vYuContent2.setOnClickListener(this);

		titleLayout = (RelativeLayout) findViewById(R.id.titleHeader);
		final ImageView back = (ImageView) findViewById(R.id.iv_back2);
		back.setOnClickListener(this);
		final ImageView ivShare = (ImageView) findViewById(R.id.iv_share2);
		ivShare.setOnClickListener(this);

		titleLayouts2 = new LinearLayout[]{vRouteContent2, vPriceContent2, vYuContent2};
		titleTexts2 = new TextView[]{tvRouteContent2, tvPriceContent2, tvYuContent2};
	}

	public void onScroll(final int scrollY) {
		// For example, with layoutTop 500: scrollY 100 gives 0.8 and header alpha 0.2, scrollY 500
		// gives alpha 1, and 600 gives 1.2. When scrollY equals layoutTop, neither branch runs and
		// the strips keep their current state.
		float alphaPercent = (float) (layoutTop - scrollY) / layoutTop;

		if (scrollY > layoutTop) { //出现
			tab2.setVisibility(View.VISIBLE);
			tab1.setVisibility(View.GONE);
		} else if (scrollY < layoutTop) { //不可见
			tab1.setVisibility(View.VISIBLE);
			tab2.setVisibility(View.GONE);
		}
		titleLayout.setAlpha(1- alphaPercent);

	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			DisplayMetrics dm = new DisplayMetrics();

			// rlayout only has a measured bottom after layout has run, and gaining focus comes
			// after that. Subtracting 100 makes the strips swap 100 pixels before rlayout's bottom
			// edge scrolls past.
			layoutTop = rlayout.getBottom() - 100;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the booking flow ends with 2031, that result is passed back to this screen's caller
		// and this screen closes.
		if (requestCode == 2030 && resultCode == 2031) {
			setResult(2031, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearCache(true) also deletes the WebView's cached files on disk, not just the ones in
		// memory.
		webView.clearCache(true);
	}

}
