/*
 * Shows the "我的关注" grid of followed entries for a user, paged ten at a time from the
 * "User/queryAttention" endpoint. The user id comes from the "userId" intent parameter, or else
 * from the app's current user. Pulling from the top reloads from page 1, and pulling from the
 * bottom fetches the next page. If the loader reports an empty result, the grid is hidden and the
 * "llno" placeholder is shown.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/**
 * 我的关注，网格列表
 * 
 */
public class GuanzhuGridActivity extends BackGridActivity implements
		View.OnClickListener {
	// title按钮
	private TextView back;
	private TextView title;
	private EditText editText;
	private String url;
	/**
	 * Next page number to request; reload resets it to 1.
	 */
	private int page;// 第几页
	/**
	 * Loader callback; only the empty case changes the layout.
	 */
	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void done(Object[] args) {

		}

		@Override
		public void empty() {
			((LinearLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshGridView) findViewById(R.id.gridview))
					.setVisibility(View.GONE);
		}

		@Override
		public void noMore() {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu_grid);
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
		title.setText("我的关注");
		editText = (EditText) findViewById(R.id.search);
	}

	/**
	 * 给gridview绑定数据
	 * 
	 */
	public void initData() {
		String _id;
		if (hasParam("userId")) {
			_id = getIntent().getStringExtra("userId");
		} else {
			_id = app.userid;
		}
		// The page number is not part of this url; it is passed separately to the load task.
		url = "User/queryAttention?limit=10&userid=" + _id;
		reload();
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		// 创建adapter，并给gridview绑定数据
		return new GuanzhuGridAdapter(GuanzhuGridActivity.this, data, null, 2);

	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<GridView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}

	private void refresh() {
		// Passes the current page, then advances it. After reload, page 1 is fetched and page
		// becomes 2, so the next bottom pull fetches page 2.
		new GridLoadDataTask(mPullToRefreshGridView, adapter, page++)
				.setNotifyDataCallback(callback).execute(url);
	}

	private void reload() {
		page = 1;
		refresh();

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
}
