/*
 * Shows three coloured text pages in a ViewPager whose pages are built on the fly from TEXTS and
 * COLORS. The start button appears only on the last page, while skip is always available. Both
 * buttons run the same onClick, which records the guide as seen and replaces this screen with the
 * home screen.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ly.sxh.R;

/**
 * First-run pages. Leaving them writes "shownum" to the "showWelcomm" preferences, which the
 * splash checks, and opens the home screen.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * TEXTS and COLORS are read with the same position, so they must keep equal lengths. getCount
	 * uses TEXTS.
	 */
	private static final String[] TEXTS = { "景区导览\n随身的语音导游", "游记分享\n记录旅途的美好", "特产门票\n景区服务一手掌握" };
	private static final int[] COLORS = { 0xFF2E8B57, 0xFF1E88E5, 0xFFF5A623 };

	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		// Visibility is changed only when a page is selected, so on the first page the button
		// keeps the state set in the layout.
		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
		findViewById(R.id.tv_skip).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own TextView, returned by instantiateItem as its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(24);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(COLORS[position]);
				page.setText(TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages that leave the pager are dropped and rebuilt from the arrays when paged
				// back to.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btnStart.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = getSharedPreferences("showWelcomm", MODE_PRIVATE).edit();
		editor.putInt("shownum", 1);
		// apply writes to disk in the background; reads in this process see the value at once.
		editor.apply();
		startActivity(new Intent(this, HomeMainActivity.class));
		// Finishing removes the guide from the back stack, so back from the home screen does not
		// return here.
		finish();
	}
}
