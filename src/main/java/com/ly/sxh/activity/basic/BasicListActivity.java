/*
 * Abstract base for screens built around a pull-to-refresh list on ListActivity. Either
 * setContentView overload runs initListView. That method takes the PullToRefreshListView with id
 * listview, attaches the adapter from initAdapter, allows pulling from both ends, installs the
 * listener from getRefreshListener, starts refreshing and then calls the subclass's init. The
 * class also registers with ActivityCollector, caches LoaderApp, lets subclasses swap the adapter
 * or mode, and reads intent extras.
 */
package com.ly.sxh.activity.basic;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BasicListActivity extends ListActivity {
	protected PullToRefreshListView mPullToRefreshListView;
	protected BasicListViewAdapter adapter;

	protected List<JSONObject> data = new ArrayList<JSONObject>();
	protected LoaderApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content is added, so subclasses may call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityCollector.addActivity(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		app = (LoaderApp) this.getApplication();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.initListView();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.initListView();
	}
	
	/**
	 * The order is fixed because the method is final. The adapter exists before the listener and
	 * refresh start, and init comes last so the subclass sees a list that is ready and already
	 * refreshing.
	 */
	protected final void initListView(){
		// The layout must contain a PullToRefreshListView with id listview, whichever
		// setContentView overload is used.
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		this.adapter = initAdapter();
		mListView.setAdapter(adapter);
		this.mPullToRefreshListView.setMode(Mode.BOTH);
		this.mPullToRefreshListView.setOnRefreshListener(this.getRefreshListener());
		this.mPullToRefreshListView.setRefreshing();
		init();
	}

	protected abstract BasicListViewAdapter initAdapter();
	protected abstract OnRefreshListener<ListView> getRefreshListener();
	protected abstract void init();
	/**
	 * Keeps the field and the list view's adapter the same object. The refresh listener and mode
	 * are not touched.
	 */
	protected void replaceAdapter(BasicListViewAdapter adapter){
		this.adapter = adapter;
		this.mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
	}
	
	protected void setMode(Mode mode){
		mPullToRefreshListView.setMode(mode);
	}
	
	protected void setNoRefresh(){
		mPullToRefreshListView.setRefreshing(false);
	}
	
	/**
	 * Returns the extra under key cast to the caller's type, or null if it is absent. A wrong type
	 * fails with ClassCastException at the caller's assignment.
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
