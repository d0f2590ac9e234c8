/*
 * Lists products ten per page from specialty/query, filtered by the cityid and parkid stored in
 * app. init switches pulling off, wires item clicks, builds the query string and loads page 1,
 * then allows pulling from both ends. Pulling from the start reloads page 1, and pulling from the
 * end fetches the next page. Loading goes through LoadDataTask, which gets the adapter and the
 * page number; the callback here ignores every event. A tapped row opens SpecialtyInfoActivity
 * with the row's id, and a 2031 result from it is passed back before the list closes.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.SpecialtyAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONObject;

/**
 * Activity - 特产列表
 */
public class SpecialtyListActivity extends BasicListActivity implements View.OnClickListener {

    private TextView back, title;
    private String url;

    /**
     * The next page to request. refresh sends the current value and then increments it.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty_list);
    }

    @Override
    protected void init() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("特产");

        setMode(PullToRefreshBase.Mode.DISABLED);

        ListView listView = mPullToRefreshListView.getRefreshableView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                try {
                    // position is one ahead of the data index, so the row at position 1 reads
                    // data[0]. Its "id" is what SpecialtyInfoActivity queries.
                    String sid = ((JSONObject) data.get(position - 1)).getString("id");

                    Intent intent = new Intent();
                    intent.putExtra("id", sid);
                    intent.setClass(SpecialtyListActivity.this, SpecialtyInfoActivity.class);
                    startActivityForResult(intent, 2030);
                } catch (Exception e) {
                    Log.e("e--onItem", e.toString());
                }
            }
        });

        // With cityid 5 and parkid 9 this gives "cityid=5&limit=10&parkid=9", and refresh appends
        // it to "specialty/query?".
        url = "cityid=" + app.getData("cityid") + "&limit=10&parkid=" + app.getData("parkid");

        reload();

        setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        // The adapter works on the same data list that item clicks read.
        return new SpecialtyAdapter(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull modes other than start and end do nothing.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    refresh();
                }
            }
        };
    }

    private NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void noMore() {
        }

        @Override
        public void empty() {
        }

        @Override
        public void done(Object[] objects) {
        }
    };

    public void refresh() {
        // Post-increment: after reload sets page to 1, the task gets 1 and page becomes 2, so the
        // next pull from the end asks for page 2.
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback).execute(new String[]{"specialty/query?" + url});
    }

    public void reload() {
        page = 1;
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the detail page's 2031 result and its data on to this list's caller, then closes.
        if(requestCode ==2030 && resultCode ==2031){
            setResult(2031, data);
            this.finish();
        }
    }
}
