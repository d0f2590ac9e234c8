/*
 * Shows the current user's saved travellers as a pull-to-refresh list and returns the ones picked
 * for an order. Pages of 10 come from shop/Tourism_user/query. Pulling from the top reloads page
 * 1, and pulling from the bottom loads the next page. The five required counts arrive as int
 * extras and go to TouristListAdapter, which records the selected list positions per category.
 * tvEnd finishes with result 2202 and the selected rows only when every category's selection
 * matches its count. Adding a traveller opens EditTouristActivity with request 2211, and its 2212
 * result reloads the list.
 */
package com.ly.sxh.gzl;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONArray;

/**
 * 出行游客列表
 */
public class TouristListActivity extends BasicListActivity implements View.OnClickListener {
    private TextView back, title, tvAdd;

    /**
     * Passed to every LoadDataTask; done shows the list and hides the empty view, empty does the
     * reverse, and noMore does nothing.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {
        @Override
        public void noMore() {

        }

        public void done(Object[] data) {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.GONE);
            ((PullToRefreshListView) findViewById(R.id.listview)).setVisibility(View.VISIBLE);
        }

        public void empty() {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
            ((PullToRefreshListView) findViewById(R.id.listview)).setVisibility(View.GONE);
        }

    };

    /**
     * Next page to request; reload resets it to 1 and each refresh hands the current value to the
     * task before incrementing.
     */
    private int page;

    /**
     * 启动游客选择页面
     */
    public static void actionStart(Activity activity, int mCnt, int oldmanCnt,
                                   int childNoSiteCnt, int cCnt, int babyCnt) {
        // The counts are stored as ints, which initAdapter and onClick cast back from getParam.
        Intent intent = new Intent(activity, TouristListActivity.class);
        intent.putExtra("manCnt", mCnt);
        intent.putExtra("oldmanCnt", oldmanCnt);
        intent.putExtra("childCnt", cCnt);
        intent.putExtra("childNoSiteCnt", childNoSiteCnt);
        intent.putExtra("babyCnt", babyCnt);
        activity.startActivityForResult(intent, 2201);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_list);
    }

    @Override
    protected void init() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("选择取票人");
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(this);
        TextView tvEnd = (TextView) findViewById(R.id.tvEnd);
        tvEnd.setOnClickListener(this);
        // BOTH enables pulling from either end, which getRefreshListener maps to reload or next
        // page.
        setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        reload();
    }

    ListView listView;

    @Override
    protected BasicListViewAdapter initAdapter() {
        int mCnt = (int) getParam("manCnt");
        int oldmanCnt = (int) getParam("oldmanCnt");
        int cCnt = (int) getParam("childCnt");
        int childNoSiteCnt = (int) getParam("childNoSiteCnt");
        int babyCnt = (int) getParam("babyCnt");
        // The adapter gets the required count for each category so it can track selections per
        // category.
        return new TouristListAdapter(this, data, null, mCnt, oldmanCnt, childNoSiteCnt, cCnt, babyCnt);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull from start restarts at page 1; pull from end appends the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload();
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    refresh();
                }
            }
        };
    }

    public void refresh() {
        // The page travels as a task argument, not in the URL; after reload the first call loads
        // page 1 and leaves page at 2.
        new LoadDataTask(mPullToRefreshListView, adapter, page++).setNotifyDataCallback(callback).execute(new String[]{
                "shop/Tourism_user/query?insert_user_id=" + app.userid + "&limit=10",
        });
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
            case R.id.tvAdd:
                // A 2212 result on request 2211 reloads the list in onActivityResult.
                EditTouristActivity.actionStart(this, 2211);
                break;
            case R.id.tvEnd:
                //获取选择人数
                //获取成人人数
                int mCnt = (int) getParam("manCnt");
                //获取儿童人数
                int cCnt = (int) getParam("childCnt");
                //获取老人人数
                int oldmanCnt = (int) getParam("oldmanCnt");
                //获取儿童（不占床位）人数
                int childNoSiteCnt = (int) getParam("childNoSiteCnt");
                //获取婴儿人数
                int babyCnt = (int) getParam("babyCnt");
                //获取选中的儿童
                int sCCnt = ((TouristListAdapter) adapter).getChildSelected().size();
                //获取选中成人人数
                int sMCnt = ((TouristListAdapter) adapter).getManSelected().size();
                //获取选中老人
                int sOMCnt = ((TouristListAdapter) adapter).getOldManSelected().size();
                //获取儿童（不占床位）
                int sCNCnt = ((TouristListAdapter) adapter).getChildNoSiteSelected().size();
                //获取婴儿
                int sBabyCnt = ((TouristListAdapter) adapter).getBabySelected().size();
                // Only shortfalls show a message, checked in the order bed child, no-bed child,
                // baby, adult, aged; a category with more selections than required shows no
                // message and the screen stays open.
                if (!(mCnt == sMCnt && sCCnt == cCnt && oldmanCnt == sOMCnt && childNoSiteCnt == sCNCnt
                        && babyCnt == sBabyCnt)) {
                    if (sCCnt < cCnt) {
                        app.shortToast("儿童（占位）未够数量");
                        break;
                    }
                    if (sCNCnt < childNoSiteCnt) {
                        app.shortToast("儿童（不占位）未够数量");
                        break;
                    }
                    if (sBabyCnt < babyCnt) {
                        app.shortToast("婴儿未够数量");
                        break;
                    }
                    if (sMCnt < mCnt) {
                        app.shortToast("成人未够数量");
                        break;
                    }
                    if (sOMCnt < oldmanCnt) {
                        app.shortToast("老人未够数量");
                        break;
                    }
                } else {
                    // Reached only when all five selection sizes equal the required counts.
                    end(mCnt, oldmanCnt, childNoSiteCnt, cCnt, babyCnt);
                }

                break;
        }
    }

    /**
     * Builds the result in the order adult, aged, no-bed child, bed child, baby. Each selection is
     * a string list position that is parsed and used to index data.
     */
    private void end(int mCnt, int oldmanCnt, int childNoSiteCnt, int cCnt, int babyCnt) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < mCnt; i++) {
            String position = ((TouristListAdapter) adapter).getManSelected().get(i);
            list.put(data.get(Integer.valueOf(position)));
        }
        for (int i = 0; i < oldmanCnt; i++) {
            String position = ((TouristListAdapter) adapter).getOldManSelected().get(i);
            list.put(data.get(Integer.valueOf(position)));
        }
        for (int i = 0; i < childNoSiteCnt; i++) {
            String position = ((TouristListAdapter) adapter).getChildNoSiteSelected().get(i);
            list.put(data.get(Integer.valueOf(position)));
        }
        for (int i = 0; i < cCnt; i++) {
            String position = ((TouristListAdapter) adapter).getChildSelected().get(i);
            list.put(data.get(Integer.valueOf(position)));
        }
        for (int i = 0; i < babyCnt; i++) {
            String position = ((TouristListAdapter) adapter).getBabySelected().get(i);
            list.put(data.get(Integer.valueOf(position)));
        }

        Intent intent = new Intent();
        intent.putExtra("list", list.toString());
        // 2202 is the result code SubOrderActivity accepts for its 2201 request.
        setResult(2202, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A traveller was added, so the list restarts from page 1 to include it.
        if (requestCode == 2211 && resultCode == 2212) {
            page = 1;
            reload();
        }
    }
}
