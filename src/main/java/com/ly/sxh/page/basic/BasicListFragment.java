/*
 * Abstract base for pages showing a list of org.json objects in a pull-to-refresh ListView. When
 * BasicFragment calls init, the list is found in the inflated layout and gets the adapter from
 * initAdapter and the listener from getRefreshListener. It starts in refreshing state with pulling
 * disabled, and subclasses turn pulling on with setMode.
 */
package com.ly.sxh.page.basic;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支持下拉刷新的抽象父类，带ListView
 */
@SuppressWarnings("deprecation")
@SuppressLint("ValidFragment")
public abstract class BasicListFragment extends BasicFragment {
	private static final String TAG = "BasicListFragment";
	protected PullToRefreshListView mPullToRefreshListView; //下拉刷新的ListView
	protected List<JSONObject> data = new ArrayList<JSONObject>(); //数据集合
	protected BasicListViewAdapter adapter;//适配器

	protected BasicListFragment(){}
	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	protected BasicListFragment(List<JSONObject> data){
		this.data = data;
	}
	/**
	 * 返回ListView
	 * @return
	 */
	public ListView getListView() {
		return mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * 初始化ListView
	 */
	protected void initListView() {
		// Logs true on the first init and false when onCreateView runs init again for the kept
		// view.
		Log.e("mPullToRefreshListView", (mPullToRefreshListView == null) + ""); 
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		adapter = initAdapter(); //初始化Adapter
		mListView.setAdapter(adapter); //给适配器
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); //不可刷新
		mPullToRefreshListView.setOnRefreshListener(getRefreshListener());
		mPullToRefreshListView.setRefreshing();
	}
	public BasicListViewAdapter getAdapter(){
		return adapter;
	}
	// init方法中
	protected abstract BasicListViewAdapter initAdapter();
	@Override
	protected void init() {
		initListView();
	}
	protected void setMode(PullToRefreshBase.Mode mode){
		// Requires init to have run, since the list is not found before then.
		mPullToRefreshListView.setMode(mode);

	}
	abstract public int getContentView();
	abstract protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener();
}
