/*
 * Travel-notes feed page whose request URL is built once in init, filtered to the park id from the
 * activity intent when one is passed. Header pulls and every resume call reload, which sets page
 * back to 1 before calling refresh. Footer pulls call refresh alone, which hands the current page
 * to LoadDataTask2 and then advances it. Tapping an item opens the detail screen for that row's
 * id, and the camera icon in the title bar opens the writing screen.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class FindPage extends BasicListFragment2 implements View.OnClickListener {
    /**
     * Holds the user id and the optional park id; the page number goes to LoadDataTask2 separately
     * and is not appended here.
     */
    String url;

    /**
     * The next page to request; refresh hands it to LoadDataTask2 and then advances it.
     */
    private int page;
    private String parkId;
    /**
     * Only empty() acts: it shows the no-data layout and hides the list.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {
        @Override
        public void done(Object[] result) {

        }

        @Override
        public void empty() {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
            ((PullToRefreshListView) findViewById(R.id.listview))
                    .setVisibility(View.GONE);
        }

        @Override
        public void noMore() {

        }
    };

    @Override
    protected void init() {
        super.init();
        // hasParam decides whether the parkId extra is read; otherwise parkId stays null.
        if (hasParam("parkId")) {
            parkId = getActivity().getIntent().getStringExtra("parkId");
            url = "user_travel/find?limit=10&userid=" + app.userid + "&parkid=" + parkId;
        } else {
            url = "user_travel/find?limit=10&userid=" + app.userid;
        }
        initView();
        // Both ends can be pulled: the start reloads and the end loads the next page, as routed by
        // getRefreshListener.
        setMode(PullToRefreshBase.Mode.BOTH);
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
                    intent.setClass(getActivity(), TravelDetailActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                }
            }

        });
    }

    public void reload() {
        page = 1;
        refresh();
    }

    public void refresh() {
        // Post-increment hands the task the current value and then grows page; e.g. reload passes
        // 1 and leaves page at 2 for the next footer pull.
        new LoadDataTask2(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback).execute(url);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("发现");
        ((ImageView) findViewById(R.id.iv_qr)).setVisibility(View.GONE);
        ImageView phone = (ImageView) findViewById(R.id.phone);
        // The phone icon slot is reused as a camera button that opens the writing screen in
        // onClick.
        phone.setImageResource(R.drawable.ic_camera);
        phone.setOnClickListener(this);
    }

    protected BasicListViewAdapter2 initAdapter() {
        // The adapter reads the shared data list, the same list that item clicks index into.
        return new FindAdapter_New(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any mode other than pull-from-start is treated as a footer pull.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }

    @Override
    public int getContentView() {
        return R.layout.page_find;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WriteTravelActivity.class);
                startActivity(intent);
                break;
        }
    }

    //刷新页面
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this page restarts from page 1.
        reload();
    }

}
