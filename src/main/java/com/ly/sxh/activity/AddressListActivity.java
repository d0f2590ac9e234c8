/*
 * Shows the user's addresses in a pull-to-refresh list backed by AddressAdapter. Each onResume and
 * each pull from the top calls reload, which resets page to 1 and starts a LoadDataTask on a query
 * url built from app.userid. The callback switches between the list and the empty view llno. With
 * addressTag 1, a tap returns the chosen address JSON as result 2011. The add button opens
 * AddressInfoActivity in create mode, and the list refreshes through onResume when the user comes
 * back.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.AddressAdapter;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONObject;

public class AddressListActivity extends BasicListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static String TAG = "AddressListActivity";
    private ListView listView;
    /**
     * Next page to fetch. refresh passes the current value and then increments it, so after
     * reload's reset to 1 the task loads page 1 and page becomes 2.
     */
    int page;
    private TextView back, title;
    private Button btnAdd;
    private int addressTag;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void init() {
        // Picking happens only when this param is 1; with any other value, item taps do nothing.
        addressTag = (Integer) getParam("addressTag");
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的地址");
        btnAdd = (Button) findViewById(R.id.btn_add_addr);
        back.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // Only pull from start is requested, which matches the listener, since it reloads only for
        // that mode.
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initData();
    }

    private void initData() {
        url = "user_deliver_address/query?userid=" + app.userid;
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void reload() {
        page = 1;
        refresh();
    }

    public void refresh() {

        // The task loads into adapter and reports through callback; the url carries the userid set
        // in initData.
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback).execute(new String[] { url });
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                }
            }
        };
    }

    private void selectResult(int position) {
        try {
            // The list position is one more than the data index, so tapping position 1 returns
            // data.get(0). That row's JSON goes back to the caller as a string under "address".
            JSONObject json = data.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("address", json.toString());
            setResult(2011, intent);
            finish();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private NotifyDataCallback callback = new NotifyDataCallback() {

        // Any loaded data hides the empty view llno and shows the list; empty() does the reverse.
        @Override
        public void done(Object[] args) {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.GONE);
            ((PullToRefreshListView) findViewById(R.id.listview))
                    .setVisibility(View.VISIBLE);
        }

        @Override
        public void noMore() {
            app.shortToast("没有更多的数据");
        }

        @Override
        public void empty() {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
            ((PullToRefreshListView) findViewById(R.id.listview))
                    .setVisibility(View.GONE);
        }
    };

    @Override
    protected BasicListViewAdapter initAdapter() {
        return new AddressAdapter(AddressListActivity.this, data, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_addr:
                Intent intent = new Intent();
                intent.putExtra("addressTag", 1);// 1=新建 or 2=编辑
                intent.setClass(this, AddressInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (addressTag == 1) {
            selectResult(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
}
