/*
 * Loads one page of JSON rows for a pull-to-refresh grid and merges them into the adapter's shared
 * data list. doInBackground adds the page number to the URL and posts it. onPostExecute runs on
 * the UI thread: it clears the list for page 1, appends each "rows" object, and tells the optional
 * callback whether rows arrived, the first page was empty or no further page exists. It then
 * redraws the adapter, ends the refresh animation and narrows the pull mode when nothing came
 * back.
 */
package com.ly.sxh.data;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.utils.PostUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步从网上获取数据，用于数据加载
 */
public class GridLoadDataTask extends AsyncTask<String, Void, String> {
	// 所对应的gridview
	private PullToRefreshGridView mPullToRefreshGridView;
	// 所对应的数据适配器
	private BasicListViewAdapter adapter;
	// 是不是刷新操作（当为false时，表示加载更多，这时后台传回的数据会追加在原来数据后面）
	private boolean clear = false;
	// 当前所加载的页码
	private int page = 1;

	// 是否有后续操作
	private boolean hasNotifyDataCallback = false;
	// 在加载结束后回调操作
	private NotifyDataCallback notifyDataCallback;

	Context context;

	public GridLoadDataTask(PullToRefreshGridView pullToRefreshGridView, BasicListViewAdapter adapter, int page) {
		this.mPullToRefreshGridView = pullToRefreshGridView;
		this.adapter = adapter;
		this.page = page;
	}

	public NotifyDataCallback getNotifyDataCallback() {
		return notifyDataCallback;
	}

	/**
	 * Returns this, so it chains as new
	 * GridLoadDataTask(...).setNotifyDataCallback(cb).execute(url); call it before execute,
	 * because onPostExecute reads the flag and callback.
	 */
	public GridLoadDataTask setNotifyDataCallback(NotifyDataCallback notifyDataCallback) {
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
				resultJSON = new JSONObject(result);

				// A reply without "rows" throws here and is treated as empty.
				JSONArray ja = resultJSON.getJSONArray("rows");
				len = ja.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						adapter.getData().add(ja.getJSONObject(i));
					}

				} else {
					isEmpty = true;

				}
			}
		} catch (JSONException e) {
			isEmpty = true;
			Log.v("RESULT", e.getMessage());
		}
		if (isEmpty) {
			if (hasNotifyDataCallback) {
				// An empty page 1 means the list has no items at all; an empty later page means
				// the end was reached.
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

		mPullToRefreshGridView.onRefreshComplete();

		super.onPostExecute(result);

		// len also stays 0 on a null reply or a parse error, so failed loads change the pull mode
		// too.
		if (len < 1) {
			if (mPullToRefreshGridView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);

			} else if (mPullToRefreshGridView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				adapter.getData().clear();
			} else if (mPullToRefreshGridView.getMode() == PullToRefreshBase.Mode.BOTH) {
				if (mPullToRefreshGridView.getCurrentMode() == Mode.PULL_FROM_END) {

					mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}

		}

	}
}
