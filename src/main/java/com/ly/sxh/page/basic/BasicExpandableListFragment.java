/*
 * Abstract base for pages showing grouped JSON data in a pull-to-refresh expandable list.
 * BasicFragment inflates the layout from getContentView and then calls init. init finds the list
 * in that view, installs the adapter from initAdapter and the listener from getRefreshListener,
 * and enables pulling from both ends. groupData and childData hold the group rows and their child
 * rows for subclasses.
 */
package com.ly.sxh.page.basic;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支持下拉刷新的抽象父类，带ExpandableListView
 */
@SuppressWarnings("deprecation")
public abstract class BasicExpandableListFragment extends BasicFragment {

	private static final String TAG = "BasicExpandableListFragment";
	//下拉刷新的ListView
	protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;
	
	//适配器
	protected BasicExpandableListViewAdapter adapter;

	// 组数据
	protected List<JSONObject> groupData= new ArrayList<JSONObject>();

	// 子数据
	protected List<List<JSONObject>> childData= new ArrayList<List<JSONObject>>();

	protected BasicExpandableListFragment(){}
	
	/**
	 * Keeps the caller's lists themselves rather than copies, so later changes on either side are
	 * shared.
	 */
	protected BasicExpandableListFragment(List<JSONObject> groupData, List<List<JSONObject>> childData){
		this.groupData = groupData;
		this.childData = childData;
	}
	
	/**
	 * 返回ListView
	 * @return
	 */
	public ExpandableListView getListView() {
		// Valid only after init has run, since mPullToRefreshExpandableListView is null until
		// then.
		return mPullToRefreshExpandableListView.getRefreshableView();
	}

	/**
	 * 初始化ListView
	 */
	protected void initListView() {
		// The layout from getContentView must contain a PullToRefreshExpandableListView with id
		// expandable_listview, or the cast or the next call fails.
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listview);
		ExpandableListView mListView = mPullToRefreshExpandableListView.getRefreshableView();
		adapter = initAdapter();
		mListView.setAdapter(adapter);
		mPullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshExpandableListView.setOnRefreshListener(getRefreshListener());
	}

	public BasicExpandableListViewAdapter getAdapter(){
		return adapter;
	}
	@Override
	protected void init() {
		initListView();//初始化
	}
	protected void setMode(PullToRefreshBase.Mode mode){
		mPullToRefreshExpandableListView.setMode(mode);
	}
	// init方法中
	protected abstract BasicExpandableListViewAdapter initAdapter();
	/**
	 * 子类返回布局
	 */
	abstract public int getContentView();
	/**
	 * 子类返回刷新监听
	 * @return
	 */
	abstract protected PullToRefreshBase.OnRefreshListener<ExpandableListView> getRefreshListener();
}
