/*
 * Lists the current user's travel posts six per page, with pull-to-refresh from both ends.
 * executePost sends the request through PostUtils, and the reply comes back to mHandler as a
 * Bundle holding "code" and "value". The refresh listener sets mPage and isPullUpToLoadMore before
 * each request, and the handler reads them to decide whether to append or replace rows and whether
 * to step the page back. Loaded rows live in mFindList, which is also stored in app as "FINDLIST".
 * Tapping a row opens TravelDetailActivity; a returning result code of 18881 reloads from page 1.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.adapter.FindAdapter;
import com.ly.sxh.utils.ListViewUtils;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindMeActivity extends BasicActivity implements View.OnClickListener {

	private PullToRefreshListView mFindPTRListView;
	/**
	 * True while the request in flight is a load-more; the handler appends instead of clearing and
	 * undoes the page step on failure.
	 */
	private boolean isPullUpToLoadMore;
	private int mPage = 1;
	private FindAdapter mFindAdapter;
	private List<JSONObject> mFindList = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_me);

		TextView back = (TextView) findViewById(R.id.back);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("美图游记");
		back.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mFindPTRListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFindPTRListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy is taken for the end layout only, so only the pull-up labels read load_more.
		mFindPTRListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.load_more));
		mFindPTRListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.load_more));

		executePost(mPage);

		mFindPTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one to index mFindList, so tapping position
				// 1 opens mFindList[0].
				final int realPosition = position - 1;

				try {
					// A row without "id" throws JSONException, which is swallowed, so the tap then
					// does nothing.
					JSONObject object = mFindList.get(realPosition);
					Intent intent = new Intent();
					intent.putExtra("id", object.getString("id"));
					intent.setClass(FindMeActivity.this,
							TravelDetailActivity.class);
					startActivityForResult(intent, 22220);
				} catch (JSONException e) {

				}
			}
		});

		mFindPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							mPage = 1;
							isPullUpToLoadMore = false;
							executePost(mPage);
						}
						// 滑动到底部
						else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							// The page is advanced before the request; the handler steps it back
							// if that page returns code 1 or an error.
							mPage++;
							isPullUpToLoadMore = true;
							executePost(mPage);
						}
					}
				});
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			String value = bundle.getString("value");

			// The value is parsed before the code is checked, so every branch runs after this
			// parse.
			JSONObject jsonObject = JSONObject.parseObject(value);
			if (code == 0) {
				JSONArray findRows = jsonObject.getJSONArray("rows");
				List<JSONObject> tempList = new ArrayList<JSONObject>();
				// A reply without "rows" yields an empty page instead of failing.
				for (int i = 0; findRows != null && i < findRows.size(); i++) {
					JSONObject object = findRows.getJSONObject(i);
					tempList.add(object);
				}

				// A pull-down or first load replaces the list; a pull-up appends to it.
				if (!isPullUpToLoadMore)
					mFindList.clear(); // 下拉清空
				mFindList.addAll(tempList);
				app.setData("FINDLIST", mFindList);
				// The adapter is built on the first successful reply and reused after that; the
				// empty branch nulls it so a later success builds a new one.
				if (mFindAdapter == null) {
					mFindAdapter = new FindAdapter(FindMeActivity.this,
							mFindList, null);
					mFindPTRListView.setAdapter(mFindAdapter);
				}
				mFindPTRListView.onRefreshComplete();
				mFindAdapter.notifyDataSetChanged();
			} else if (code == 1 && isPullUpToLoadMore) {
				// No further page: keep the loaded rows and step the page counter back.
				mPage--;
				mFindPTRListView.onRefreshComplete();
			} else if (code == 1) {
				// 清空数据
				mFindList.clear();
				// Code 1 on a fresh load means there are no posts: the list is cleared, pulling is
				// turned off and an empty view with a message is shown.
				mFindPTRListView.setMode(PullToRefreshBase.Mode.DISABLED);
				if (mFindAdapter != null) {
					mFindAdapter.notifyDataSetChanged();
					mFindAdapter = null;
				}
				ListViewUtils.showEmptyListView(
						mFindPTRListView.getRefreshableView(),
						R.layout.listview_empty, "没有美图游记", FindMeActivity.this);
			} else {
				// Any other code undoes the load-more page step and shows the app's error toast
				// for that code.
				if (isPullUpToLoadMore)
					mPage--;
				mFindPTRListView.onRefreshComplete();
				app.toastError(code, FindMeActivity.this);
			}
		}
	};

	public void executePost(int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", app.userid);
		params.put("page", page);
		params.put("limit", 6);
		PostUtils.invoker(mHandler, "user_travel/query", params,
				FindMeActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending replies so that none is handled after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22220 is the request code used when opening a post; a result of 18881 from it triggers a
		// full reload.
		if (requestCode == 22220
				&& resultCode == 18881) {
			mPage = 1;
			isPullUpToLoadMore = false;
			executePost(mPage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
