/*
 * Shows the message screen: a ViewPager holding a SystemMsgPage and a UserMsgPage, with a
 * TabLayout bound to it. Only the back view is registered with this listener, so onClick closes
 * the screen without checking which view was tapped.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.adapter.BaseFragmentPageAdapter;
import com.ly.sxh.page.SystemMsgPage;
import com.ly.sxh.page.UserMsgPage;
import com.ly.sxh.page.basic.BasicFragmentActivity;

/**
 * Messages: system messages and the user's own messages as two tabs over R.id.vPager.
 */
public class MsgActivity extends BasicFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
	}

	@Override
	protected void init() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("消息");
		ViewPager viewPager = (ViewPager) findViewById(R.id.vPager);
		Fragment[] frags = { new SystemMsgPage(), new UserMsgPage() };
		viewPager.setAdapter(new BaseFragmentPageAdapter(getSupportFragmentManager(), frags));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// setupWithViewPager creates the tabs from the pager's adapter, so titles are set only
		// afterwards; tab indices follow the order of frags.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.getTabAt(0).setText("系统消息");
		tabLayout.getTabAt(1).setText("我的消息");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
