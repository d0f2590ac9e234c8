/*
 * Fetches one page of grouped list data off the UI thread and merges it into the adapter's group
 * and child lists. doInBackground adds the page number to the URL and posts it. On the UI thread,
 * onPostExecute clears the lists for page 1 and parses the reply. It then refreshes the adapter,
 * ends the refresh animation and reports the outcome to the optional callback.
 */
package com.ly.sxh.data;

import android.os.AsyncTask;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步加载分组列表数据：每条 rows（或 data）为一组，其 product_list 为组内子项
 */
public class ExpandableLoadDataTask extends AsyncTask<String, Void, String> {
	private PullToRefreshExpandableListView mPullToRefreshListView;
	private BasicExpandableListViewAdapter adapter;
	// 第一页为刷新，清空原数据
	private boolean clear = false;
	private int page = 1;
	private NotifyDataCallback notifyDataCallback;

	public ExpandableLoadDataTask(PullToRefreshExpandableListView pullToRefreshListView,
			BasicExpandableListViewAdapter adapter, int page) {
		this.mPullToRefreshListView = pullToRefreshListView;
		this.adapter = adapter;
		this.page = page;
	}

	public ExpandableLoadDataTask setNotifyDataCallback(NotifyDataCallback notifyDataCallback) {
		this.notifyDataCallback = notifyDataCallback;
		return this;
	}

	@Override
	protected String doInBackground(String... params) {
		if (page == 1) {
			clear = true;
		}
		// The URL must already hold a query string, since the page is added with "&"; for example
		// "...?a=1" with page 3 gives "...?a=1&page=3".
		String url = params[0] + "&page=" + page;
		Log.e("url_expandableLoadDataTask", url);
		return PostUtils.postData(url);
	}

	@Override
	protected void onPostExecute(String result) {
		List<JSONObject> groupData = adapter.getGroupData();
		List<List<JSONObject>> childData = adapter.getChildData();
		// Clearing happens only after the reply arrives, so a failed page-1 request still empties
		// the list.
		if (clear) {
			groupData.clear();
			childData.clear();
		}
		JSONObject resultJSON = null;
		int len = 0;
		try {
			if (result != null) {
				resultJSON = new JSONObject(result);
				JSONArray ja = new JSONArray();
				// rows is preferred over data; a reply with neither leaves an empty array, so len
				// stays 0.
				if (resultJSON.has("rows"))
					ja = resultJSON.getJSONArray("rows");
				else if (resultJSON.has("data"))
					ja = resultJSON.getJSONArray("data");
				len = ja.length();
				for (int i = 0; i < len; i++) {
					JSONObject group = ja.getJSONObject(i);
					List<JSONObject> children = new ArrayList<JSONObject>();
					JSONArray ca = group.optJSONArray("product_list");
					// A group without product_list still gets an empty child list, which keeps
					// childData index-aligned with groupData.
					for (int j = 0; ca != null && j < ca.length(); j++) {
						children.add(ca.getJSONObject(j));
					}
					groupData.add(group);
					childData.add(children);
				}
			}
		} catch (JSONException e) {
			Log.v("RESULT", e.getMessage());
		}
		adapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		if (notifyDataCallback != null) {
			// Any items means done with the parsed reply; no items on page 1 means empty; no items
			// on a later page means noMore.
			if (len > 0) {
				notifyDataCallback.done(new Object[]{resultJSON});
			} else if (page == 1) {
				notifyDataCallback.empty();
			} else {
				notifyDataCallback.noMore();
			}
		}
		// 没有更多数据时关闭上拉加载
		if (len < 1 && page > 1
				&& mPullToRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
