/*
 * Shows a paged pull-to-refresh list of travel routes for the agency id passed in the "id" extra,
 * and opens a route's detail screen when a row is tapped. init binds the views and starts the
 * first load. Pulling from the top calls reload, which resets the page to 1. Pulling from the end
 * calls refresh, which asks for the current page and then moves the counter on. When a detail
 * screen returns result 2031, this screen passes that result up and closes as well.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.TravelRouteAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.zxing.MipcaActivityCapture;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRouteActivity extends BackListActivity implements View.OnClickListener {

	/**
	 * Next page to request. refresh sends the current value and then increments it, so after
	 * reload the first request asks for page 1 and the next pull from the end asks for page 2.
	 */
	int page = 0;
	private String lxs_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_route);

	}

	protected void init() {
		lxs_id = getIntent().getStringExtra("id");
		initView();
		final ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				try {
					// Subtracting one skips the list's header row, so a tap on the first route
					// gives position 1 and reads data[0].
					final JSONObject jsonObject = (JSONObject) data.get(position - 1);
					final Intent intent = new Intent();
					intent.putExtra("id", jsonObject.getString("t_id"));
					intent.setClass(TravelRouteActivity.this, TravelRouteInfoActivity.class);
					// Request code 2030 is the one matched in onActivityResult below.
					startActivityForResult(intent, 2030);
				} catch (JSONException e) {
				}
			}
		});
	}

	private void reload() {
		page = 1;
		refresh();
	}

	private void initView() {

		((TextView) (findViewById(R.id.title))).setText("旅游路线");

		ImageView iv_qr = (ImageView) findViewById(R.id.headerRight);
		iv_qr.setOnClickListener(this);

		// BOTH allows pulling from the start and from the end; getRefreshListener maps these to
		// reload and to the next page.
		setMode(PullToRefreshBase.Mode.BOTH);
		reload();
	}

	private void refresh() {
		// Each call builds a new LoadDataTask on the shared list view and adapter, asking for 10
		// rows per page.
		new LoadDataTask(mPullToRefreshListView, adapter, page++).setNotifyDataCallback(callback).execute(new String[]{
				"shop/Tourism/t_list?a_id=" + lxs_id + "&limit=10"});
	}

	/**
	 * All three hooks are empty, so this screen takes no extra action when a load finishes, comes
	 * back empty or has no more pages.
	 */
	private NotifyDataCallback callback = new NotifyDataCallback() {
		@Override
		public void done(Object[] data) {

		}

		@Override
		public void empty() {

		}

		@Override
		public void noMore() {

		}
	};

	@Override
	protected BasicListViewAdapter initAdapter() {
		// The adapter is built on the same data list that the item-click handler indexes.
		return new TravelRouteAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 2031 result from the detail chain is passed upward unchanged, closing this list as
		// well.
		if (requestCode == 2030 && resultCode == 2031) {
			setResult(2031, data);
			finish();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.headerRight:
				final Intent intent = new Intent();
				//设置跳转的类
				intent.setClass(TravelRouteActivity.this, MipcaActivityCapture.class);
				//返回结果的时候不要再给出新界面
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
	}

}
