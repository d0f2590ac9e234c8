/*
 * Shows one photo contest: a header with the contest's image, title, description and participant
 * count, and below it a paged list of entries for the selected tab type. The header is filled once
 * by initHeadData, and the entry list is loaded page by page through LoadDataTask. There are two
 * copies of the tab strip: one is added as a list header, and the other is pinned in the layout
 * and shown only after the list scrolls past the first one. Both copies route taps through
 * MyListener, which records the type in index, recolours both strips and restarts paging. reload
 * resets the shared page counter and refresh uses it and advances it; pull-to-refresh picks
 * between them by pull direction.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.DasaiInfoAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.ShareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DasaiInfo extends BackListActivity implements View.OnClickListener {

    private ImageView headerRight;
    private TextView tvTitle, tvContent, tvCount, tvTab01, tvTab02, tvTab03;
    private ImageView ivBackground, ivCamera;
    private LinearLayout ll_context, ll_tab;
    private View headlayout;
    private ListView listView;
    private int id;
    private int page;
    private int parkId;
    private String parkName;
    private BitmapUtils utils;
    private TextView hdTab01;
    private TextView hdTab02;
    private TextView hdTab03;
    /**
     * Tab type sent with every list request. It starts at 2 to match the reload(2) in init, and
     * MyListener overwrites it so that later pull-to-refresh requests stay on the chosen tab.
     */
    private int index = 2;
    /**
     * Detail page address built from the contest's html field. It stays null until initHeadData
     * succeeds, which is also when ll_context first gets its click listener, so the details link
     * cannot be tapped before this is set.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dasaiinfo);
        utils = new BitmapUtils(this);
    }

    @Override
    protected void init() {
        // Both ids default to 0 when the extras are missing. id selects the contest for the header
        // request and the entry list; parkId only goes into the list query and the camera screen's
        // extras.
        id = getIntent().getIntExtra("id", 0);
        parkId = getIntent().getIntExtra("parkId", 0);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("活动详情");
        headerRight = (ImageView) findViewById(R.id.headerRight);
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setImageResource(R.drawable.share);
        headerRight.setOnClickListener(this);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(this);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        // Order matters: initHeadData's callback writes into the header views, so they must be
        // inflated first.
        initHeadView();
        initHeadData();
        reload(2);
    }

    private void initHeadView() {
        headlayout = LayoutInflater.from(this).inflate(R.layout.header_dasai,
                null);
        // Tab strip added as the second list header; the pinned hdTab views from the activity
        // layout mirror it so the tabs stay reachable once this copy scrolls away.
        View xuanfu = View.inflate(this, R.layout.header_tab, null);
        ll_context = (LinearLayout) headlayout.findViewById(R.id.ll_context);
        ivBackground = (ImageView) headlayout.findViewById(R.id.bg_dasai);
        tvTitle = (TextView) headlayout.findViewById(R.id.tv_title);
        tvContent = (TextView) headlayout.findViewById(R.id.tv_content);
        tvCount = (TextView) headlayout.findViewById(R.id.tv_count);
        tvTab01 = (TextView) xuanfu.findViewById(R.id.tv_tab01);
        tvTab02 = (TextView) xuanfu.findViewById(R.id.tv_tab02);
        tvTab03 = (TextView) xuanfu.findViewById(R.id.tv_tab03);
        tvTab01.setOnClickListener(new MyListener(1));
        tvTab02.setOnClickListener(new MyListener(2));
        tvTab03.setOnClickListener(new MyListener(3));

        hdTab01 = (TextView) findViewById(R.id.tv_tab01);
        hdTab02 = (TextView) findViewById(R.id.tv_tab02);
        hdTab03 = (TextView) findViewById(R.id.tv_tab03);
        // These are separate listener instances with the same types as the header strip, so
        // tapping either copy reloads the same way.
        hdTab01.setOnClickListener(new MyListener(1));
        hdTab02.setOnClickListener(new MyListener(2));
        hdTab03.setOnClickListener(new MyListener(3));

        listView = mPullToRefreshListView.getRefreshableView();
        // The order in which headers are added fixes their list positions: the contest header
        // comes before the tab strip.
        listView.addHeaderView(headlayout);
        listView.addHeaderView(xuanfu);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The pinned strip shows once the first visible position exceeds 1, e.g. position
                // 2 shows it while 0 or 1 hides it.
                if (firstVisibleItem > 1) {
                    ll_tab.setVisibility(View.VISIBLE);
                } else {
                    ll_tab.setVisibility(View.GONE);
                }
                // The camera button hides while the first visible position grows and reappears
                // when it shrinks. When the position is unchanged the method returns before
                // updating lastVisibleItemPosition.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    ivCamera.setVisibility(View.GONE);
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    ivCamera.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }

    private void initHeadData() {
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("id", id);
        HttpUtils_2.apply(new BasicHandler() {
            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject jo) {
                Log.e("JSONObject", "" + jo);
                // Any missing key or wrong type throws JSONException, which is only logged, so
                // every field after the failing one keeps its previous text.
                try {
                    JSONObject json = jo.getJSONObject("data");
                    JSONObject jsonObject = json.getJSONObject("contest_info");
                    utils.display(ivBackground, "http://upload.travelapp.example/" + jsonObject.getString("album"));
                    tvTitle.setText(jsonObject.getString("title"));
                    tvContent.setText(jsonObject.getString("description"));
                    tvCount.setText( "已有" + jsonObject.getString("participant") + "人参与");
                    // parkName is kept for the camera screen and stays null until this response
                    // arrives.
                    parkName = jsonObject.getString("park_name");
                    ll_context.setOnClickListener(DasaiInfo.this);
                    url = "http://upload.travelapp.example/" + jsonObject.getString("html");
                    JSONObject object = json.getJSONObject("user_travel");
                    tvTab01.setText("精选 " + object.getString("tab1"));
                    tvTab02.setText("全部 " + object.getString("tab2"));
                    tvTab03.setText("获奖 " + object.getString("tab3"));
                    tvTab01.setText("精选 " + object.getString("tab1"));
                    tvTab02.setText("全部 " + object.getString("tab2"));
                    tvTab03.setText("获奖 " + object.getString("tab3"));

                    hdTab01.setText("精选 " + object.getString("tab1"));
                    hdTab02.setText("全部 " + object.getString("tab2"));
                    hdTab03.setText("获奖 " + object.getString("tab3"));

                    // A count of 0 shows the label alone, e.g. tab1 = 0 leaves just the label
                    // while tab2 = 12 shows the label followed by 12.
                    if(object.getInt("tab1")== 0){
                        tvTab01.setText("精选 ");
                        hdTab01.setText("精选 ");
                    }
                    if(object.getInt("tab2")==0){
                        tvTab02.setText("全部 ");
                        hdTab02.setText("全部 ");
                    }
                    if(object.getInt("tab3")==0){
                        tvTab03.setText("获奖 ");
                        hdTab03.setText("获奖 ");
                    }
                } catch (JSONException e1) {
                    Log.e("JSONException", e1.toString());
                }
            }

            @Override
            public void error(int code, String msg) {

            }
        }, "http://api.travelapp.example/Photo_contest/contest_info", arg);
    }

    /**
     * Starts a tab over: it enables pulling in both directions and resets paging so the next
     * request asks for page 1.
     */
    private void reload(int type) {
        setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        refresh(type);
    }

    private void refresh(int type) {
        // page++ passes the current page and then advances it, so reload sends 1 and each later
        // pull-up sends 2, 3 and so on; limit=15 sets the page size and type selects the tab.
        new LoadDataTask(mPullToRefreshListView, adapter, page++)
                .setNotifyDataCallback(callback)
                .execute("http://api.travelapp.example/User_travel/getPhotoTravel?activity_id="
                        + id + "&parkid=" + parkId + "&limit=15&type=" + type);
    }

    /**
     * When the server reports no more rows or an empty result, the list jumps to position 3; done
     * ignores the loaded rows.
     */
    private NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void noMore() {
            listView.setSelection(3);
        }

        @Override
        public void empty() {
            listView.setSelection(3);
        }

        @Override
        public void done(Object[] o) {

        }
    };

    /**
     * Last first-visible position seen by onScroll; it is used only to tell the scroll direction
     * for the camera button.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * Tab click handler; type is 1, 2 or 3 and is sent as the list type.
     */
    private class MyListener implements View.OnClickListener {

        private int type;

        private MyListener(int type) {
            this.type = type;

        }

        @Override
        public void onClick(View v) {
            // Stored before reloading so the refresh listener keeps requesting this tab.
            index = type;
            // Recolours both strips: the chosen tab black and the other two light grey.
            switch (type) {
                case 1:
                    tvTab01.setTextColor(getResources().getColor(R.color.black));
                    tvTab02.setTextColor(getResources().getColor(R.color.lightgrey));
                    tvTab03.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab01.setTextColor(getResources().getColor(R.color.black));
                    hdTab02.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab03.setTextColor(getResources().getColor(R.color.lightgrey));
                    break;
                case 2:
                    tvTab01.setTextColor(getResources().getColor(R.color.lightgrey));
                    tvTab02.setTextColor(getResources().getColor(R.color.black));
                    tvTab03.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab01.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab02.setTextColor(getResources().getColor(R.color.black));
                    hdTab03.setTextColor(getResources().getColor(R.color.lightgrey));
                    break;
                case 3:
                    tvTab01.setTextColor(getResources().getColor(R.color.lightgrey));
                    tvTab02.setTextColor(getResources().getColor(R.color.lightgrey));
                    tvTab03.setTextColor(getResources().getColor(R.color.black));
                    hdTab01.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab02.setTextColor(getResources().getColor(R.color.lightgrey));
                    hdTab03.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
            reload(index);
        }

    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        // The adapter wraps the base class's data list and is the same adapter handed to every
        // LoadDataTask.
        return new DasaiInfoAdapter(this, data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the top restarts the current tab at page 1; pulling from the bottom
                // fetches the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    reload(index);
                } else {
                    refresh(index);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // One handler serves three views by id. The header body opens the detail page with url,
        // the camera opens the travel writer with the contest id as aid plus the park id and name,
        // and the share icon calls ShareUtil.
        switch (v.getId()) {
            case R.id.ll_context:
                intent.putExtra("huodong", "大赛详情");
                intent.putExtra("url", url);
                intent.setClass(DasaiInfo.this, HuoDongActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_camera:
                intent.putExtra("aid", id);
                intent.putExtra("parkId", parkId);
                intent.putExtra("parkName", parkName);
                intent.setClass(this, WriteTravelActivity.class);
                startActivity(intent);
                break;
            case R.id.headerRight:
                ShareUtil.share(this);
                break;
        }
    }

}
