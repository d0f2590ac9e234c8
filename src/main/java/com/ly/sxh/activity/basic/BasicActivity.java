package com.ly.sxh.activity.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

//基本 Activity：无标题栏，setContentView 后调用 init()
public abstract class BasicActivity extends Activity {
	protected LoaderApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getParam(String key) {
		Intent intent = getIntent();
		Object obj = intent.getExtras().get(key);
		return (T) obj;
	}

	/**
	 * 是否包含key　的参数
	 */
	protected boolean hasParam(String key) {
		Intent intent = getIntent();
		return intent.hasExtra(key);
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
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
		ActivityCollector.removeActivity(this);
	}
}
