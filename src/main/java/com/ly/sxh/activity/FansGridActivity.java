/*
 * Shows a user's fans in a pull-to-refresh grid, fetched ten at a time from a "User/queryFans" URL
 * through GridLoadDataTask. init runs initView and then initData, which builds the URL and calls
 * reload. The page counter is shared by reload and refresh: reload resets it to 1, and each
 * refresh passes the current page and then advances it. When the task reports an empty result, the
 * callback swaps the grid for a placeholder.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackGridActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.GuanzhuGridAdapter;
import com.ly.sxh.data.GridLoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

public class FansGridActivity extends BackGridActivity implements
		View.OnClickListener {
	private TextView back, title;
	private int page;
	private String url;
	private PullToRefreshGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_grid);
	}

	@Override
	protected void init() {
		initView();
		initData();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的粉丝");
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		// Only pulling from the end is enabled here, so the usual gesture on this grid is
		// load-more rather than reload.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	public void initData() {
		String userId;
		// An explicit "userId" extra shows another user's fans; without it the logged-in user's id
		// from app is used.
		if (hasParam("userId"))
			userId = getIntent().getStringExtra("userId");
		else
			userId = app.userid;
		// For userId "42" the URL is "User/queryFans?limit=10&userid=42"; the task adds paging.
		url = "User/queryFans?limit=10" + "&userid=" + userId;
		reload();
	}

	private void refresh() {
		// Post-increment: after reload the task gets page 1 and the field becomes 2, so the next
		// pull from the end asks for page 2.
		new GridLoadDataTask(mPullToRefreshGridView, adapter, page++)
				.setNotifyDataCallback(callback).execute(url);
	}

	private void reload() {
		page = 1;
		refresh();
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new GuanzhuGridAdapter(this, data, null, 1);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<GridView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// 下拉刷新
					reload();
				} else {
					// 上拉加载更多
					refresh();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void noMore() {
		}

		@Override
		public void empty() {
			((LinearLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshGridView) findViewById(R.id.gridview))
					.setVisibility(View.GONE);
		}

		@Override
		public void done(Object[] params) {

		}

	};

}
