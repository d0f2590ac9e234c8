/*
 * Abstract base, on a plain Activity, for screens built around a pull-to-refresh grid. Either
 * setContentView overload runs initGridView. That method takes the PullToRefreshGridView with id
 * gridview, attaches the adapter from initAdapter, allows pulling from both ends, installs the
 * listener from getRefreshListener, starts refreshing and only then calls the subclass's init. The
 * class also registers with ActivityCollector, caches LoaderApp and reads intent extras.
 */
package com.ly.sxh.activity.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BasicGridActivity extends Activity {
	
	protected PullToRefreshGridView mPullToRefreshGridView;
	protected BasicListViewAdapter adapter;

	protected List<JSONObject> data = new ArrayList<JSONObject>();
	protected LoaderApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede any content, so subclasses set their layout only after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityCollector.addActivity(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		app = (LoaderApp) this.getApplication();
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.initGridView();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.initGridView();
	}
	
	/**
	 * The method is final, so the order is fixed: adapter, then mode, then listener, then refresh,
	 * then init. As a result init runs with the grid and adapter already in place.
	 */
	protected final void initGridView(){
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		GridView mGridView = mPullToRefreshGridView.getRefreshableView();
		this.adapter = initAdapter();
		mGridView.setAdapter(adapter);
		this.mPullToRefreshGridView.setMode(Mode.BOTH);
		this.mPullToRefreshGridView.setOnRefreshListener(this.getRefreshListener());
		this.mPullToRefreshGridView.setRefreshing();
		init();
	}

	protected abstract BasicListViewAdapter initAdapter();
	protected abstract OnRefreshListener<GridView> getRefreshListener();
	protected abstract void init();
	/**
	 * Updates both the field and the grid, so getAdapter-style uses of adapter and the rows on
	 * screen stay the same object. The refresh listener and mode are left unchanged.
	 */
	protected void replaceAdapter(BasicListViewAdapter adapter){
		this.adapter = adapter;
		this.mPullToRefreshGridView.getRefreshableView().setAdapter(adapter);
	}
	
	protected void setMode(Mode mode){
		mPullToRefreshGridView.setMode(mode);
	}
	
	/**
	 * Gives the extra under key cast to the caller's type, or null when the key is absent. A wrong
	 * type fails with ClassCastException at the caller's assignment.
	 */
	protected <T> T getParam(String key){
		Intent intent = getIntent();
		Object obj = intent.getExtras().get(key);
		return (T) (obj == null ? null : obj);
	}
	
	protected boolean hasParam(String key){
		Intent intent = getIntent();
		return intent.hasExtra(key);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}
