package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ly.sxh.R;

/**
 * The page behind the splash image (extra "url"); the splash has closed, so leaving this page
 * goes on to the home screen.
 */
public class WelcomeWeb extends HuoDongActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	@Override
	protected String defaultTitle() {
		return "详情";
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			goHome();
		}
	}

	private void goHome() {
		startActivity(new Intent(this, HomeMainActivity.class));
		finish();
	}
}
