/*
 * Abstract base for screens built around a pull-to-refresh expandable list. Setting the layout by
 * resource id builds the list: it takes the PullToRefreshExpandableListView with id
 * expandable_listview, attaches the adapter from initAdapter, allows pulling from both ends,
 * installs the refresh listener from getRefreshListener and starts refreshing at once. Subclasses
 * supply both hooks and can keep group rows in groupData and child rows in childData for their
 * adapter.
 */
package com.ly.sxh.activity.basic;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BasicExpandableListActivity extends BasicActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "BasicExpandableListFragment";
	protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;
	protected BasicExpandableListViewAdapter adapter;

	protected List<JSONObject> groupData = new ArrayList<JSONObject>();
	protected List<List<JSONObject>> childData = new ArrayList<List<JSONObject>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is added, so subclasses must call
		// setContentView after super.onCreate returns.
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
	
	public ExpandableListView getListView(){
		return mPullToRefreshExpandableListView.getRefreshableView();
	}
	
	protected void initListView(){
		// The layout must contain a PullToRefreshExpandableListView with id expandable_listview.
		// The adapter is attached before the listener is set and refreshing starts, so the first
		// refresh callback already has an adapter to fill.
		mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listview);
		ExpandableListView mListView = mPullToRefreshExpandableListView.getRefreshableView();
		this.adapter = initAdapter();
		mListView.setAdapter(adapter);
		this.mPullToRefreshExpandableListView.setMode(Mode.BOTH);
		this.mPullToRefreshExpandableListView.setOnRefreshListener(this.getRefreshListener());
		this.mPullToRefreshExpandableListView.setRefreshing();
	}

	public BasicExpandableListViewAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Each call to init rebuilds the list through initListView. It asks initAdapter for an adapter
	 * again, reinstalls the refresh listener and starts another refresh.
	 */
	@Override
	protected void init(){
		initListView();
	}
	
	protected abstract BasicExpandableListViewAdapter initAdapter();
	protected abstract OnRefreshListener<ExpandableListView> getRefreshListener();
	
	/**
	 * Replaces the BOTH mode set in initListView. It only works after the layout is set, because
	 * the list field is null before that.
	 */
	protected void setMode(Mode mode){
		mPullToRefreshExpandableListView.setMode(mode);
	}
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
	
}
