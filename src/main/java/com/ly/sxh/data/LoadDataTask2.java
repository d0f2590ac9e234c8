/*
 * Fetches one page of rows in the background, parses the reply with fastjson and appends the
 * "rows" objects to a BasicListViewAdapter2 data list on the UI thread, clearing the list first
 * for page 1. The optional callback then receives done with the parsed root, empty for an empty
 * first page, or noMore for a later one. After that the adapter is redrawn, the refresh of the
 * list or grid view ends, and an empty result narrows that view's pull mode.
 */
package com.ly.sxh.data;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.adapter.BasicListViewAdapter2;
import com.ly.sxh.utils.PostUtils;

/**
 * 异步从网上获取数据，用于数据加载
 */
public class LoadDataTask2 extends AsyncTask<String, Void, String> {
	// 所对应的listview
	private PullToRefreshGridView mPullToRefreshGridView;
	private PullToRefreshListView mPullToRefreshListView;
	// 所对应的数据适配器
	private BasicListViewAdapter2 adapter;
	// 是不是刷新操作（当为false时，表示加载更多，这时后台传回的数据会追加在原来数据后面）
	private boolean clear = false;
	// 当前所加载的页码
	private int page = 1;

	// 是否有后续操作
	private boolean hasNotifyDataCallback = false;
	// 在加载结束后回调操作
	private NotifyDataCallback notifyDataCallback;

	Context context;

	public LoadDataTask2(PullToRefreshGridView pullToRefreshGridView, BasicListViewAdapter2 adapter, int page) {
		this.mPullToRefreshGridView = pullToRefreshGridView;
		this.adapter = adapter;
		this.page = page;
	}
	/**
	 * onPostExecute reads whichever of the list view or grid view was given to the constructor.
	 */
	public LoadDataTask2(PullToRefreshListView pullToRefreshListView, BasicListViewAdapter2 adapter, int page) {
		this.mPullToRefreshListView = pullToRefreshListView;
		this.adapter = adapter;
		this.page = page;
	}
	public NotifyDataCallback getNotifyDataCallback() {
		return notifyDataCallback;
	}

	/**
	 * Returns this, so it chains before execute(); the callback is only read in onPostExecute.
	 */
	public LoadDataTask2 setNotifyDataCallback(NotifyDataCallback notifyDataCallback) {
		hasNotifyDataCallback = true;
		this.notifyDataCallback = notifyDataCallback;
		return this;
	}

	@Override
	protected String doInBackground(String... params) {

		String s = null;
		if (params.length == 0) {
			clear = true;
		} else {

			if (page == 1) {
				clear = true;

			}
			String url = params[0];

			// Only "&page=" is appended, so the URL must already hold a query string: "list?id=3"
			// at page 2 becomes "list?id=3&page=2".
			url += "&page=" + page;
			Log.e("url", url);

			s = PostUtils.postData(url);
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		boolean isEmpty = false;
		JSONObject resultJSON = null;
		int len = 0;
		try {
			if (this.clear) {
				adapter.getData().clear();
			}
			if (result == null) {
				isEmpty = true;

			} else {
				// fastjson parsing; a reply with no "rows" returns null here and is treated as empty.
				resultJSON = JSONObject.parseObject(result);

				JSONArray ja = resultJSON.getJSONArray("rows");
				len = ja == null ? 0 : ja.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						adapter.getData().add(ja.getJSONObject(i));
					}

				} else {
					isEmpty = true;

				}
			}
		} catch (JSONException e) {
			// parseObject throws fastjson's JSONException on malformed text, and this catch turns
			// it into an empty result.
			isEmpty = true;
			Log.v("RESULT", e.getMessage());
		}
		if (isEmpty) {
			if (hasNotifyDataCallback) {
				// An empty first page means the list has nothing; an empty later page means no
				// further pages.
				if (page == 1) {
					notifyDataCallback.empty();

				} else {
					notifyDataCallback.noMore();

				}
			}
		} else {
			if (hasNotifyDataCallback) {
				notifyDataCallback.done(new Object[] { resultJSON });

			}

		}
		adapter.notifyDataSetChanged();

		// Each constructor sets just one view, and the list view is taken whenever it is non-null.
		PullToRefreshBase<?> refreshView = mPullToRefreshListView != null ? mPullToRefreshListView : mPullToRefreshGridView;
		refreshView.onRefreshComplete();

		super.onPostExecute(result);

		// len is 0 here after a null reply, a parse error or no rows. A load-more-only view is
		// disabled, a refresh-only view loses its data, and a two-way view pulling from the end
		// keeps only pull-from-start.
		if (len < 1) {
			if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

			} else if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				adapter.getData().clear();
			} else if (refreshView.getMode() == PullToRefreshBase.Mode.BOTH) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {

					refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}

		}

	}
}
