/*
 * Same list base as BasicListFragment, but holding fastjson JSONObject items with the matching
 * BasicListViewAdapter2. init, called by BasicFragment after inflation, finds the listview in the
 * layout and installs the adapter from initAdapter and the listener from getRefreshListener.
 * Pulling stays disabled until a subclass calls setMode, and unlike BasicListFragment it does not
 * start in refreshing state.
 */
package com.ly.sxh.page.basic;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新的抽象父类，带ListView
 */
@SuppressWarnings("deprecation")
public abstract class BasicListFragment2 extends BasicFragment {
	private static final String TAG = "BasicListFragment";
	// 下拉刷新的ListView类
	protected PullToRefreshListView mPullToRefreshListView;
	// 数据集合
	protected List<JSONObject> data = new ArrayList<JSONObject>();

	// 适配器类
	protected BasicListViewAdapter2 adapter;

	protected BasicListFragment2() {
	}

	protected BasicListFragment2(List<JSONObject> data) {
		this.data = data;
	}

	/**
	 * 返回ListView
	 * 
	 * @return
	 */
	public ListView getListView() {
		// Valid only after init has run.
		return mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * 初始化ListView
	 */
	protected void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		adapter = initAdapter(); // 初始化Adapter
		mListView.setAdapter(adapter); // 给适配器
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); // 不可刷新
		mPullToRefreshListView.setOnRefreshListener(getRefreshListener());
	}

	public BasicListViewAdapter2 getAdapter() {
		return adapter;
	}

	// init方法中
	protected abstract BasicListViewAdapter2 initAdapter();

	@Override
	protected void init() {
		initListView();
	}

	protected void setMode(PullToRefreshBase.Mode mode) {
		mPullToRefreshListView.setMode(mode);

	}

	abstract public int getContentView();

	abstract protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener();
}
