/*
 * Lists the users who liked one travel note, ten at a time through LoadDataTask, in a
 * pull-to-refresh list from BackListActivity. init sets the title from praiseCount and builds the
 * request url from the travelid extra and the current user id. A row tap opens UserActivity with
 * that row's user_id. reload returns page to 1, and each refresh uses the current page and then
 * advances it.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.PraiseAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.utils.KeyUrl;

import org.json.JSONObject;

/**
 * Users who liked a travel note (extras "travelid" and "praiseCount"), ten a page; each row can
 * be followed, and a tap opens the user.
 */
public class PraiseListActivity extends BackListActivity {

	private int page;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_list);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getIntExtra("praiseCount", 0) + "人赞过");
		// Built once in init, so the travel id and user id stay fixed for the life of the screen;
		// a missing travelid extra becomes the text "null" in the query.
		url = KeyUrl.PRAISE_USER + "?limit=10&travel_id=" + getIntent().getStringExtra("travelid")
				+ "&user_id=" + app.userid;
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				JSONObject json = data.get(position - 1);
				Intent intent = new Intent(PraiseListActivity.this, UserActivity.class);
				intent.putExtra("userId", json.optString("user_id"));
				startActivity(intent);
			}
		});
		reload();
	}

	private void reload() {
		page = 1;
		setMode(Mode.BOTH);
		refresh();
	}

	private void refresh() {
		// After reload, this request asks for page 1 and leaves page at 2, so the next bottom pull
		// asks for page 2.
		new LoadDataTask(mPullToRefreshListView, adapter, page++).execute(url);
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new PraiseAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A top pull restarts from page 1; any other mode appends the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}
}
