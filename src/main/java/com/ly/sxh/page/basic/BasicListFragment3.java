/*
 * Abstract base for pages listing org.json objects in a pull-to-refresh ListView, set up as in
 * BasicListFragment but without entering refreshing state at the end of initListView.
 * BasicFragment inflates the layout from getContentView and calls init. init finds the listview,
 * installs the adapter from initAdapter and the refresh listener from getRefreshListener, and
 * disables pulling until setMode enables a mode.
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
public abstract class BasicListFragment3 extends BasicFragment {
	private static final String TAG = "BasicListFragment";
	//下拉刷新的ListView类
	protected PullToRefreshListView mPullToRefreshListView;
	//数据集合
	protected List<JSONObject> data = new ArrayList<JSONObject>();

	//适配器类
	protected BasicListViewAdapter adapter;

	//默认构造方法
	protected BasicListFragment3(){}
	
	//一参数构造方法，通过传递数据源进行初始化
	protected BasicListFragment3(List<JSONObject> data){
		// Stores the given list itself, so the caller and this fragment share it.
		this.data = data;
	}
	/**
	 * 返回ListView
	 * @return 下拉刷新的ListView.
	 */
	public ListView getListView() {
		return mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * 初始化ListView
	 */
	protected void initListView() {
		// Prints true on the first init and false when onCreateView calls init again for the
		// retained view.
		Log.e("mPullToRefreshListView", (mPullToRefreshListView == null) + ""); 
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		adapter = initAdapter(); //初始化Adapter
		mListView.setAdapter(adapter); //给适配器
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); //不可刷新
		mPullToRefreshListView.setOnRefreshListener(getRefreshListener());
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
	
	/**
	 * 设置刷新模式
	 * @param mode
	 */
	protected void setMode(PullToRefreshBase.Mode mode){
		// Calling this before init fails because the list has not been found yet.
		mPullToRefreshListView.setMode(mode);

	}
	abstract public int getContentView();
	abstract protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener();
}
