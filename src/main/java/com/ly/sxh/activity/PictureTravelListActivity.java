/*
 * Shows the 精选游记 list in a pull-to-refresh list from BackListActivity, fetching
 * user_travel/queryByPark with limit=10 through LoadDataTask. page holds the next page to fetch:
 * reload resets it to 1, and each refresh passes the current value and then increments it.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.PictureTravelsAdapter;
import com.ly.sxh.data.LoadDataTask;

/**
 * 精选游记: parks with their latest picture notes (PictureTravelsAdapter), ten parks a page.
 */
public class PictureTravelListActivity extends BackListActivity {

	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_travel_list);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("精选游记");
		reload();
	}

	private void reload() {
		page = 1;
		setMode(Mode.BOTH);
		refresh();
	}

	private void refresh() {
		// Because of the post-increment, the task gets this page while page already points at the
		// next one; after reload, the first call loads page 1 and leaves page at 2.
		new LoadDataTask(mPullToRefreshListView, adapter, page++).execute("user_travel/queryByPark?limit=10");
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new PictureTravelsAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the top restarts at page 1; pulling from the bottom loads the next
				// page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}
}
