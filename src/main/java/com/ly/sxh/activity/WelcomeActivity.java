/*
 * Splash screen shown full screen. init warns when no network is available and then checks the
 * "showWelcomm" preferences for the "shownum" key. If the key is absent, GuideActivity opens and
 * this screen finishes. If it is present, home/flashImg is requested, and the handler displays the
 * returned image, optionally links it to WelcomeWeb, and schedules HomeMainActivity after
 * DELAY_TIME. onDestroy clears all pending mHandler work, which also cancels that delayed launch.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.view.CAlertDialog;

public class WelcomeActivity extends BasicActivity {
	/**
	 * Milliseconds; 4000 is a four-second wait before the home screen.
	 */
	private static final int DELAY_TIME = 4000;

	private ImageView mImageViewWelcome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_welcome);
		mImageViewWelcome = (ImageView)findViewById(R.id.iv_welcom);
	}

	private void showAlterDialog() {
		CAlertDialog cAlterDialog = new CAlertDialog(this);
		// Only offers the wireless settings; init continues to judgeFirstLogin either way.
		cAlterDialog.setMsg("无可用网络、是否打开网络设置？");
		cAlterDialog.setOkButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			// On success the response gives an image path, appended to the image host, and an
			// optional link url.
			if (code == 0){
				String value = bundle.getString("value");
				JSONObject jsonObject = JSONObject.parseObject(value);
				String img_url = "http://images.example/" + jsonObject.getString("img_url");
				BitmapUtils utils = new BitmapUtils(WelcomeActivity.this);
				utils.display(mImageViewWelcome, img_url);
				final String url = jsonObject.getString("url");
				// The image becomes tappable only when a non-empty url came back.
				if (!TextUtils.isEmpty(url)){
					mImageViewWelcome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("url",url);
							intent.setClass(WelcomeActivity.this,WelcomeWeb.class);
							startActivity(intent);
							// If back handling finishes this activity, onDestroy also removes the
							// pending home launch.
							onBackPressed();
						}
					});
				}
				delayStartHome();
			}else{
				// A failed request still reaches the home screen after the same delay, then
				// reports the error code.
				delayStartHome();
				app.toastError(code, WelcomeActivity.this);
			}

		}
	};

	@Override
	protected void init() {
		if (!isNetworkAvailable()) {
			showAlterDialog();

		}
		judgeFirstLogin();
	}

	private void judgeFirstLogin() {
		boolean showType = false;
		SharedPreferences sharedPreferences = getSharedPreferences(
				"showWelcomm", MODE_PRIVATE);
		// Only the presence of the key decides; its stored value is never read.
		showType = sharedPreferences.contains("shownum");
		if (showType) {
			PostUtils.invoker(mHandler,"home/flashImg",null,this);
		} else {
			startGuideActivity(GuideActivity.class);
		}
	}

	private void delayStartHome() {
		// Posted on mHandler so that removeCallbacksAndMessages in onDestroy can cancel it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, DELAY_TIME);
	}

	
	private void startGuideActivity(Class activityName) {
		Intent intent = new Intent();
		intent.setClass(this, activityName);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
}
