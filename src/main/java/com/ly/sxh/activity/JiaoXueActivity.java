/*
 * Shows a paged, pull-to-refresh list of photography teaching entries; tapping one opens its page
 * in HuoDongActivity under the teaching title. Pulling from the top restarts at page 1, and
 * pulling from the bottom loads the next page of ten through LoadDataTask.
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
import com.ly.sxh.adapter.JiaoXueAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoXueActivity extends BackListActivity {

    /**
     * The next page to request. refresh passes the current value and then advances it, so after
     * reload the request is for page 1 and page holds 2.
     */
    private int page;
    /**
     * All three callbacks are empty, so no-more, empty and done results get no extra handling
     * here.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void noMore() {
        }

        @Override
        public void empty() {
        }

        @Override
        public void done(Object[] vals) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jiaoxu);
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.title)).setText("摄影教学");

        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // Subtracts one so that position 1 maps to the first element of data; an entry
                    // without html is skipped silently by the empty catch.
                    JSONObject json = (JSONObject) data.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://upload.scenic-app.example/" + json.getString("html"));
                    intent.putExtra("huodong", "摄影教学");
                    intent.setClass(JiaoXueActivity.this, HuoDongActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                }
            }
        });
        reload();

    }


    private void reload() {
        page = 1;
        // Both pull directions are re-enabled on every reload.
        setMode(PullToRefreshBase.Mode.BOTH);
        refresh();
    }

    private void refresh() {
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback).execute("Photo_contest/queryPhotographerTeach?limit=10");
    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        return new JiaoXueAdapter(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else {
                    refresh();
                }
            }
        };
    }
}
