/*
 * Base activity that hides the title bar, stores the application object and stays registered with
 * ActivityCollector from onCreate until onDestroy. Overriding setContentView makes init run right
 * after the layout is set, so init runs only when a subclass calls setContentView. Pause and
 * resume are reported to Umeng analytics.
 */
package com.ly.sxh.page.basic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

//基本 Activity
public abstract class BasicFragmentActivity extends FragmentActivity {
	protected LoaderApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        app = (LoaderApp) getApplication();
		ActivityCollector.addActivity(this); //加入活动集合
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		init();
	}
	
	/**
	 * 初始化页面组件与数据
	 */
	protected abstract void init();
	
	/**
	 * 得到传递参数(无类型检查，请慎重使用)
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getParam(String key) {
		Intent intent = getIntent();
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
		Object obj = intent.getExtras().get(key);
		if (obj == null)
			obj = null;
		return (T) obj;
	}
	/**
	 * 是否包含key　的参数
	 * @param key
	 * @return
	 */
	protected boolean hasParam(String key) {
		Intent intent = getIntent();
		return intent.hasExtra(key);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); //统计
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from ActivityCollector on destroy.
		ActivityCollector.removeActivity(this);
	}
	
	
}
