/*
 * Fetches one page of JSON for a pull-to-refresh list or grid in the background. On the UI thread
 * it appends the items found under "data" to the adapter's list, clearing the list first for page
 * 1. doInBackground posts the URL with the page number added. onPostExecute parses and logs the
 * nested reply, adds each item, then tells the optional callback done, empty or noMore. It
 * finishes by redrawing the adapter, ending the refresh animation and narrowing the pull mode when
 * the page held nothing.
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
public class LoadDataTask3 extends AsyncTask<String, Void, String> {
    // 所对应的listview
    private PullToRefreshGridView mPullToRefreshGridView;
    /**
     * Set by both list constructors; when non-null, onPostExecute uses it instead of the grid.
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

    /**
     * Only this constructor stores a context; the other two leave it null.
     */
    public LoadDataTask3(Context context, PullToRefreshListView pullToRefreshListView, BasicListViewAdapter adapter, int page) {
        this.mPullToRefreshListView = pullToRefreshListView;
        this.adapter = adapter;
        this.page = page;
        this.context = context;
    }

    /**
     * This constructor sets only the grid view; onPostExecute then works on the grid view.
     */
    public LoadDataTask3(PullToRefreshGridView pullToRefreshGridView, BasicListViewAdapter adapter, int page) {
        this.mPullToRefreshGridView = pullToRefreshGridView;
        this.adapter = adapter;
        this.page = page;
    }

    public LoadDataTask3(PullToRefreshListView pullToRefreshListView, BasicListViewAdapter adapter, int page) {
        this.mPullToRefreshListView = pullToRefreshListView;
        this.adapter = adapter;
        this.page = page;
    }

    public NotifyDataCallback getNotifyDataCallback() {
        return notifyDataCallback;
    }

    /**
     * Returns this, so it chains before execute(); onPostExecute is where the callback is used.
     */
    public LoadDataTask3 setNotifyDataCallback(NotifyDataCallback notifyDataCallback) {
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
                Log.e("resultJSON",resultJSON.toString());
                JSONArray ja = new JSONArray();
                // Items sit one level down, and data.rows is preferred over data.store_list. A
                // missing "data" or neither key leaves the empty array and len 0. A "data" value
                // that is not an object throws and is caught as empty.
                if (resultJSON.has("data")){
                    JSONObject data = resultJSON.getJSONObject("data");
                    if (data.has("rows"))
                        ja = data.getJSONArray("rows");
                    else if (data.has("store_list"))
                        ja = data.getJSONArray("store_list");
                }
                len = ja.length();
                Log.e("ja",""+ja.length());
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
                // An empty first page means no items exist; an empty later page means the end was
                // reached.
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

        PullToRefreshBase<?> refreshView = mPullToRefreshListView != null ? mPullToRefreshListView : mPullToRefreshGridView;
        refreshView.onRefreshComplete();

        super.onPostExecute(result);

        // len is 0 after a null reply, a parse error or an empty array. A load-more-only view is
        // disabled, a refresh-only view drops its data, and a two-way view pulling from the end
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
