/*
 * Travel-notes list that uses the same paging URL as the feed page, filtered by the intent's
 * parkId when one is passed. init builds the URL and turns on both pull directions.
 * initFindListView then attaches item clicks and its own refresh listener and loads page 1, and
 * onResume loads page 1 again. refresh hands the current page to LoadDataTask2 and advances it,
 * while reload first resets page to 1, so footer pulls walk forward from there. A result with
 * request code 1010 and result code 1011 opens the writing screen.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.WriteTravelActivity;
import com.ly.sxh.adapter.BasicListViewAdapter2;
import com.ly.sxh.adapter.FindAdapter_New;
import com.ly.sxh.data.LoadDataTask2;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment2;

import java.util.HashMap;
import java.util.Map;

public class GuanzhuPage extends BasicListFragment2 {

    private int page;
    private String url;
    /**
     * Starts empty rather than null and is replaced by the intent extra when hasParam finds
     * parkId.
     */
    private String parkId = "";
    /**
     * Only empty() acts, showing the no-data layout and hiding the list; done and noMore leave the
     * view unchanged.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {
        @Override
        public void done(Object[] result) {

        }

        @Override
        public void empty() {
            ((View) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
            ((PullToRefreshListView) findViewById(R.id.listview))
                    .setVisibility(View.GONE);
        }

        @Override
        public void noMore() {

        }
    };

    @Override
    public int getContentView() {
        return R.layout.page_msg_list;
    }

    @Override
    protected void init() {
        super.init();
        if (hasParam("parkId")) {
            parkId = getActivity().getIntent().getStringExtra("parkId");
            // The URL carries no page number; paging goes through the counter passed to
            // LoadDataTask2.
            url = "user_travel/find?limit=10&userid=" + app.userid + "&parkid=" + parkId;
        } else {
            url = "user_travel/find?limit=10&userid=" + app.userid;
        }
        // Enables pulls at both ends before the listener in initFindListView is attached.
        setMode(PullToRefreshBase.Mode.BOTH);
        initFindListView();
    }

    private void initFindListView() {
        ListView lv = mPullToRefreshListView.getRefreshableView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // position is offset by the pull-to-refresh header
                    JSONObject js = (JSONObject) data.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("id", js.getString("id"));
                    Log.e("111111111", js.getString("id"));
                    Log.e("content", js.getString("content"));
                    intent.setClass(getActivity(), TravelDetailActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                }
            }
        });

        // A header pull calls reload. A footer pull calls refresh for the next page.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike getRefreshListener, which treats any non-start mode as a footer pull,
                // this listener acts only on PULL_FROM_END and ignores other modes.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    refresh();
                }
            }

        });

        page = 1;
        // Loads page 1 as soon as the click and refresh listeners are in place.
        reload();
    }

    public void reload() {
        // Like FindPage, this resets page so each call asks for page 1.
        page = 1;
        refresh();
    }

    public void findReload(int page, boolean isFooter) {
        Map<String, Object> param = new HashMap<>();
        param.put("userid", app.userid);
        param.put("limit", 10);
        param.put("page", page);
        if (hasParam("parkId")) {
            parkId = getActivity().getIntent().getStringExtra("parkId");
            param.put("parkid", parkId);
        }
    }

    public void refresh() {
        // Post-increment: e.g. after reload, page is 2, so the next footer pull asks for page 2
        // and leaves page at 3.
        new LoadDataTask2(mPullToRefreshListView, adapter, page++).setNotifyDataCallback(callback).execute(url);
    }

    @Override
    protected BasicListViewAdapter2 initAdapter() {
        // The adapter and the item clicks share the data list, so a row's position minus the
        // header matches its adapter entry.
        return new FindAdapter_New(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any mode other than pull-from-start counts as a footer pull here.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }

    //刷新页面
    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls reload, which asks for page 1.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of codes opens the writing screen; any other result is handled by
        // the superclass alone.
        if (requestCode == 1010 && resultCode == 1011) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WriteTravelActivity.class);
            startActivity(intent);
        }
    }

}
