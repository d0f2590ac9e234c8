/*
 * Shows one image full screen, loaded by BitmapUtils from the imgUrl extra; tapping the image
 * closes the screen.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

/**
 * One photo full screen (extra "imgUrl"); a tap closes it.
 */
public class PhotoDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; together with FLAG_FULLSCREEN it
		// hides both the title bar and the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_detail);
		ImageView ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		new BitmapUtils(this).display(ivPhoto, getIntent().getStringExtra("imgUrl"));
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
