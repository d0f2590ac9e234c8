package com.ly.sxh.activity.basic;

import android.os.Bundle;

import com.ly.sxh.data.LoaderApp;

/**
 * BasicAppCompatActivity 加上固定的页面搭建顺序：布局、标题栏、控件；数据由 executeData() 加载
 */
public abstract class BaseAppCompatActivity extends BasicAppCompatActivity {
	protected LoaderApp mBaseApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseApp = app;
		setContentView(bindLayoutId());
		initTitleBar();
		initView();
	}

	/**
	 * 加载页面数据
	 */
	protected void executeData() {
		initData();
	}

	protected abstract int bindLayoutId();

	protected abstract void initTitleBar();

	protected abstract void initView();

	protected abstract void initData();
}
