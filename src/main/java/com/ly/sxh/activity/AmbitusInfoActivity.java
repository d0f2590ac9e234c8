/*
 * Shows the details of one local business. init finds the views and requests "Businesses/query"
 * with the business_id taken from the "ambId" extra. A successful reply reaches initView(String),
 * which fills in the name, badges, scores, price, rating and photo, and loads the business's
 * introduction page into a WebView. It then sets the screen title from the category tag or from
 * the "title" extra. Tapping the address opens a map at the stored coordinates, and tapping the
 * phone number places a call.
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AmbitusInfoActivity extends BasicBackActivity implements
		View.OnClickListener {

	private TextView title, tv_dname, tv_ding, tv_tuan, tv_hui, tvPrice,
			tvKouwei, tvKouwei1, tvKouwei2, tvAddress, tvPhone;
	private ImageView iv_icon;
	private RatingBar ratingBar;
	private WebView wbBusinessInfo;
	WebSettings webSettings;
	private BitmapUtils bitmapUtils;
	private String toPhone;
	private static String TAG = "AmbitusInfoActivity";
	/**
	 * Category taken from the launch extras: 1 food, 2 hotel, 3 entertainment; any other value
	 * makes initViewData use the "title" extra or a generic label.
	 */
	private int ambitusTag;

	/**
	 * Only code 0 is acted on; any other code skips initView, so the fields and the title are left
	 * unset.
	 */
	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			Log.e("ARGS", "" + data);
			switch (code) {
			case 0:
				String value = data.getString("value");
				initView(value);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Launches with a category tag, which later decides the screen title.
	 */
	public static void actionStart(Context context, int ambitusTag,
			String ambId, String data) {
		Intent intent = new Intent();
		intent.putExtra("ambitusTag", ambitusTag);
		intent.putExtra("ambId", ambId);
		intent.putExtra("data", data);
		intent.setClass(context, AmbitusInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Launches without a tag, so the given title becomes the screen title.
	 */
	public static void actionStart(Context context, String title, String ambId) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("ambId", ambId);
		intent.setClass(context, AmbitusInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_info);
	}

	@Override
	protected void init() {
		initView();
		initData();

	}

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		title = (TextView) findViewById(R.id.title);
		tv_dname = (TextView) findViewById(R.id.tv_dname);
		tv_ding = (TextView) findViewById(R.id.tv_ding);
		tv_tuan = (TextView) findViewById(R.id.tv_tuan);
		tv_hui = (TextView) findViewById(R.id.tv_hui);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvKouwei = (TextView) findViewById(R.id.tvKouwei);
		tvKouwei1 = (TextView) findViewById(R.id.tvKouwei1);
		tvKouwei2 = (TextView) findViewById(R.id.tvKouwei2);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setOnClickListener(this);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		wbBusinessInfo = (WebView) findViewById(R.id.wbBusinessInfo);
		tvPhone.setOnClickListener(this);
	}

	private void initData() {
		Map<String, Object> map = new HashMap<>();
		map.put("business_id", getIntent().getStringExtra("ambId"));
		PostUtils.invoker(getHandler, "Businesses/query", map, this);
	}

	private void initView(String val) {
		// The tag is read only once a reply arrives, just before initViewData uses it.
		if (hasParam("ambitusTag")) {
			ambitusTag = (Integer) getParam("ambitusTag");
		}
		try {
			// Only the first element of "rows" is used; if the array is empty, the exception is
			// caught below and the title is still set.
			JSONObject json = new JSONObject(val).getJSONArray("rows")
					.getJSONObject(0);
			Log.e("ambitus_json", json.toString());
			bitmapUtils.display(iv_icon, "http://upload.tourapp.example/"
					+ json.getString("s_photo_url"));
			// A missing coordinate becomes 0, which gotoActivity treats as having no location.
			latitude = json.has("latitude") ? Double.valueOf(json
							.getString("latitude")) : 0;
			longitude = json.has("longitude") ? Double.valueOf(json
							.getString("longitude")) : 0;
			String branchName = json.getString("branch_name");
			// The branch name is appended to the business name unless it is empty or the
			// placeholder 无.
			if ("".equals(branchName) || "无".equals(branchName)
					|| branchName == null) {
				tv_dname.setText(json.getString("name"));
			} else {
				tv_dname.setText(json.getString("name")
						+ json.getString("branch_name"));
			}
			// Each badge is shown for 1 and hidden for 0; any other value keeps the layout's
			// default visibility.
			if (json.getInt("has_coupon") == 1) {
				tv_hui.setVisibility(View.VISIBLE);
			} else if (json.getInt("has_coupon") == 0) {
				tv_hui.setVisibility(View.GONE);
			}
			if (json.getInt("has_deal") == 1) {
				tv_tuan.setVisibility(View.VISIBLE);
			} else if (json.getInt("has_deal") == 0) {
				tv_tuan.setVisibility(View.GONE);
			}

			if (json.getInt("has_online_reservation") == 1) {
				tv_ding.setVisibility(View.VISIBLE);
			} else if (json.getInt("has_online_reservation") == 0) {
				tv_ding.setVisibility(View.GONE);
			}
			tvAddress.setText(json.getString("address"));
			toPhone = json.getString("telephone");
			tvPhone.setText(toPhone);
			tvKouwei.setText("口味:" + json.getDouble("product_score"));
			tvKouwei1.setText("环境:" + json.getDouble("decoration_score"));
			tvKouwei2.setText("服务:" + json.getDouble("service_score"));
			// For example, an avg_price of "58" is shown as 58 followed by the per-person unit.
			tvPrice.setText(json.getString("avg_price") + "元/人");
			ratingBar.setRating((float) json.getDouble("avg_rating"));
			initWebView();
			wbBusinessInfo.loadUrl("http://upload.tourapp.example/"
					+ json.getString("introduction_url"));

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		initViewData();
	}

	private void initViewData() {
		switch (ambitusTag) {
		case 1:
			title.setText("美食");
			break;
		case 2:
			title.setText("酒店");
			break;
		case 3:
			title.setText("娱乐");
			break;
		default:
			title.setText(hasParam("title")?getParam("title").toString():"商业");
			break;
		}
	}

	private void initWebView() {
		WebViewSetting();
		// Links tapped inside the introduction page load in this same WebView and are not passed
		// to another app.
		wbBusinessInfo.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	private void WebViewSetting() {
		webSettings = wbBusinessInfo.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists and fetches from the
		// network only when none does.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAppCacheEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAddress:
			gotoActivity();
			break;
		case R.id.tvPhone:
			toPhone();
			break;
		}
	}

	/**
	 * Both values stay 0 until a successful reply sets them.
	 */
	double longitude = 0;
	double latitude = 0;

	private void gotoActivity() {
		// The map opens only when both coordinates are non-zero; otherwise the tap does nothing.
		if (longitude != 0 && latitude != 0) {
			GotoParkMapActivity.actionStart(AmbitusInfoActivity.this, latitude,
					longitude, getIntent().getStringExtra("ambId"));
		}

	}

	private void toPhone() {
		// 直接拨打商家电话
		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ toPhone));
		startActivity(dialIntent);
	}
}
