/*
 * Shows one city's tickets as an expandable list and opens every group once a page loads.
 * actionStart is the entry point and passes cityId and cityName. onCreate builds the title and the
 * shop/ota/query address from them, then loads page 1. Pulling from the start reloads page 1, and
 * any other pull fetches the next page through ExpandableLoadDataTask, which gets the adapter and
 * the page number. The callback shows a no-data panel when the result is empty and expands every
 * group when it is done.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicExpandableListActivity;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;
import com.ly.sxh.adapter.TicketExpListAdapter;
import com.ly.sxh.data.ExpandableLoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

/**
 * 门票列表
 */

public class TicketExpListActivity extends BasicExpandableListActivity implements View.OnClickListener {

    private static String TAG = TicketExpListActivity.class.getSimpleName();

    /**
     * The next page to request. reload sets it back to 1.
     */
    private int page = 1;
    private String url = "";
    private ExpandableListView listView;

    /**
     * Callers start the screen here. Both extras are read in initView for the title and the query.
     */
    public static void actionStart(Context context, String cityId, String cityName) {
        Intent intent = new Intent();
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        intent.setClass(context, TicketExpListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_exp_list);
        initView();
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("cityName") + "门票");
        // With cityId 3 this gives "shop/ota/query?city_id=3&limit=10", requesting ten rows per
        // page.
        url = "shop/ota/query?city_id=" + getIntent().getStringExtra("cityId") + "&limit=10";
        listView = mPullToRefreshExpandableListView.getRefreshableView();
        // Passing null removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
        reload();
    }

    @Override
    protected BasicExpandableListViewAdapter initAdapter() {
        return new TicketExpListAdapter(this, groupData, childData, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ExpandableListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Any pull other than from the start, including from the end, goes on to the next
                // page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }

    public void reload() {
        page = 1;
        refresh();
    }

    public void refresh() {
        // Post-increment, so the task gets the current page and the next call asks for the one
        // after it.
        new ExpandableLoadDataTask(mPullToRefreshExpandableListView, adapter, page++)
                .setNotifyDataCallback(callback).execute(new String[]{url});
    }

    /**
     * Expands every group the adapter reports, including ones already open. When there are no
     * groups it only logs.
     */
    private void openItem() {
        if (adapter != null && adapter.getGroupCount() != 0) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        } else {
            Log.e(TAG, "is emptey");
        }
    }

    public NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void empty() {
            // Hides the list and shows the no-data panel. Nothing in this class shows the list
            // again.
            mPullToRefreshExpandableListView.setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_no)).setImageResource(R.drawable.icon_order_nomal);
            ((TextView) findViewById(R.id.tv_no)).setText("您还没有相关的订单");
            ((TextView) findViewById(R.id.tv_no2)).setText("可以看看有哪些想买的");
        }

        @Override
        public void noMore() {

        }

        @Override
        public void done(Object[] objects) {
            // Opens every group after each load so that the tickets show without tapping.
            openItem();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
