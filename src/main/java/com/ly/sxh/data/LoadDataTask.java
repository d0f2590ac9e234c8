/*
 * Fetches one page of JSON items in the background and adds them to a shared adapter list shown by
 * either a pull-to-refresh list or grid. doInBackground adds the page number to the URL and posts
 * it. On the UI thread, onPostExecute clears the list for page 1, reads the items from "rows" or
 * else "data", and appends them. The optional callback then hears done, empty or noMore. The
 * adapter is redrawn, the refresh animation ends, and an empty page narrows the pull mode of the
 * view that was given.
 */
package com.ly.sxh.data;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.utils.PostUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步从网上获取数据，用于数据加载
 */
public class LoadDataTask extends AsyncTask<String, Void, String> {
    // 所对应的listview
    private PullToRefreshGridView mPullToRefreshGridView;
    /**
     * Null unless the list constructor was used; when set, onPostExecute prefers it over the grid
     * field.
     */
    private PullToRefreshListView mPullToRefreshListView;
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

    private Context context;

    public LoadDataTask(PullToRefreshGridView pullToRefreshGridView, BasicListViewAdapter adapter, int page) {
        this.mPullToRefreshGridView = pullToRefreshGridView;
        this.adapter = adapter;
        this.page = page;
    }

    /**
     * Each constructor sets only one view; onPostExecute uses whichever view was set.
     */
    public LoadDataTask(PullToRefreshListView pullToRefreshListView, BasicListViewAdapter adapter, int page) {
        this.mPullToRefreshListView = pullToRefreshListView;
        this.adapter = adapter;
        this.page = page;
    }

    public NotifyDataCallback getNotifyDataCallback() {
        return notifyDataCallback;
    }

    /**
     * Returns this, so the setter can chain before execute(); onPostExecute is where the callback
     * is used.
     */
    public LoadDataTask setNotifyDataCallback(NotifyDataCallback notifyDataCallback) {
        hasNotifyDataCallback = true;
        this.notifyDataCallback = notifyDataCallback;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {

        String s = null;
        // Without a URL nothing is fetched and the result is null, so the task only clears the
        // list and reports empty on page 1, or noMore otherwise.
        if (params.length == 0) {
            clear = true;
        } else {
            if (page == 1) {
                clear = true;
            }
            String url = params[0];
            // Only "&page=" is appended, so the URL must already contain "?": "list?id=3" at page
            // 2 becomes "list?id=3&page=2".
            url += "&page=" + page;
            Log.e("url_loadDataTask", url);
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
                JSONArray ja = new JSONArray();
                // A code of 1 marks the reply as empty for the callbacks, yet any rows are still
                // added below; a missing "code" throws and also counts as empty.
                if(resultJSON.getInt("code") == 1){
                    isEmpty = true;
                }
                // "rows" wins when both keys exist; with neither key the empty array leaves len at
                // 0.
                if (resultJSON.has("rows"))
                    ja = resultJSON.getJSONArray("rows");
                else if (resultJSON.has("data"))
                    ja = resultJSON.getJSONArray("data");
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
                if (page == 1) {
                    notifyDataCallback.empty();

                } else {
                    notifyDataCallback.noMore();

                }
            }
        } else {
            if (hasNotifyDataCallback) {
                notifyDataCallback.done(new Object[]{resultJSON});

            }

        }
        adapter.notifyDataSetChanged();

        PullToRefreshBase<?> refreshView = mPullToRefreshListView != null
                ? mPullToRefreshListView : mPullToRefreshGridView;
        refreshView.onRefreshComplete();

        super.onPostExecute(result);

        // An empty, null or unparsable page gets here with len 0. A load-more-only view stops
        // pulling, a refresh-only view drops its data, and a two-way view that was pulling from
        // the end keeps only pull-from-start.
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
