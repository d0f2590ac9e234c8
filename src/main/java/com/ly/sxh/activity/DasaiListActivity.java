/*
 * Lists photo contests for one park ten at a time and opens DasaiInfo for the tapped contest.
 * reload resets page to 1 and refresh sends the current page and then advances it. The
 * pull-to-refresh listener chooses between the two by pull direction.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.DasaiListAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DasaiListActivity extends BackListActivity {

    private int parkId;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dasailist);
    }

    @Override
    protected void init() {

        // Without a parkid extra, parkId stays 0 and is still sent in the query.
        if (hasParam("parkid")) {
            parkId = getIntent().getIntExtra("parkid", 0);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("摄影大赛");

        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position includes the list header
                    JSONObject json = (JSONObject) data.get(position - 1);
                    // The row's id and park_id become the id and parkId extras that DasaiInfo
                    // reads. If either key is missing, the JSONException is swallowed and nothing
                    // opens.
                    Intent intent = new Intent();
                    intent.putExtra("id", json.getInt("id"));
                    intent.putExtra("parkId", json.getInt("park_id"));
                    intent.setClass(DasaiListActivity.this, DasaiInfo.class);
                    startActivity(intent);
                } catch (JSONException e) {

                }
            }
        });

        reload();
    }

    private void reload() {
        page = 1;
        setMode(PullToRefreshBase.Mode.BOTH);
        refresh();
    }

    private void refresh() {
        // Post-increment means reload sends page 1 and each pull-up sends the next number.
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback)
                .execute("Photo_contest/queryContest?limit=10&park_id=" + parkId);
    }

    /**
     * All three callbacks are empty, so a no-more or empty result causes no extra action on this
     * screen.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void noMore() {
        }

        @Override
        public void empty() {
        }

        @Override
        public void done(Object[] o) {
        }
    };

    @Override
    protected BasicListViewAdapter initAdapter() {
        return new DasaiListAdapter(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A top pull restarts at page 1; a bottom pull loads the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }

}
