/*
 * Shows a paged list of promotional entries from the "app_activity" endpoint, six per request, in
 * a pull-to-refresh list that supports pull-down reload and pull-up load-more. executeRunnable
 * posts each page request through PostUtils, and the reply arrives later on mHandler. mHandler
 * parses the "data" array into AdvertisementBean objects. It then replaces the shared
 * mAdvertisementBeanList on a pull-down, or appends to it otherwise, and creates the adapter on
 * the first non-empty reply. Tapping a row opens one of three screens, chosen by that row's target
 * class.
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.bean.AdvertisementBean;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementActivity extends BasicAppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView mListView;
    private AdvertisementAdapter mAdvertisementAdapter;
    private BitmapUtils mBitmapUtils;
    /**
     * Page number of the next request; pull-up increments it and pull-down resets it to 1, so the
     * first load asks for page 1.
     */
    private int mPage = 1;
    private List<AdvertisementBean> mAdvertisementBeanList = new ArrayList<>();
    /**
     * Read by mHandler to decide whether a non-empty reply replaces or extends the list; it starts
     * false, so the initial page is appended to the empty list.
     */
    private boolean isPullDownToRefresh;//是否是下拉操作

    /**
     * Receives PostUtils replies on the main thread; the bundle carries "code", where 0 means
     * success, and on success "value", which holds the JSON body.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            if (code == 0) {
                String arrayStr = bundle.getString("value");
                // The body is parsed as an object, and its "data" field is turned back into text
                // so that fastjson can map it to a list of beans.
                String data = JSONObject.parseObject(arrayStr).get("data").toString();
                Log.i("data", "-----" + data);
                List<AdvertisementBean> list = JSONArray.parseArray(data, AdvertisementBean.class);
                    if (list.isEmpty()) {
                        // On the pull-down path with an empty page, the old rows stay on screen
                        // and the refresh indicator is dismissed.
                        if(!isPullDownToRefresh){
                            mListView.onRefreshComplete();
                            Toast.makeText(AdvertisementActivity.this, "已加载所有数据 ", Toast.LENGTH_SHORT).show();
                        }else{
                            mListView.onRefreshComplete();
                            Toast.makeText(AdvertisementActivity.this, "没有活动", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Clearing only on pull-down keeps reloads from stacking: after pages 1
                        // and 2 are shown (12 rows), a pull-down fetches page 1 again and leaves 6
                        // rows, not 18.
                        if(isPullDownToRefresh){
                            mAdvertisementBeanList.clear();
                        }
                        mAdvertisementBeanList.addAll(list);
                        if (mAdvertisementBeanList == null || mAdvertisementBeanList.isEmpty()) {
                            return;
                        }
                        // The adapter holds this same list object, so after the first page a
                        // notify is enough to show the added rows.
                        if (mAdvertisementAdapter == null) {
                            mAdvertisementAdapter = new AdvertisementAdapter(mAdvertisementBeanList, AdvertisementActivity.this);
                            mListView.setAdapter(mAdvertisementAdapter);
                        } else {
                            mAdvertisementAdapter.notifyDataSetChanged();
                        }
                        mListView.onRefreshComplete();
                }
            } else {
                // A non-zero code ends the spinner and passes the code to the app's error toast;
                // the rows already shown are left as they are.
                mListView.onRefreshComplete();
                app.toastError(code, AdvertisementActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisment);
        mBitmapUtils = new BitmapUtils(this);

        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_bar_advertisement));
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // BOTH turns on pull-down (reload) and pull-up (load more); the two calls below relabel
        // only the end-side loading view with the load-more text.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.load_more));
        mListView.setOnRefreshListener(this);
        // Initial load of page 1 with six rows, taking the append path because isPullDownToRefresh
        // is still false.
        executeRunnable(mPage, 6);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header row takes position 0, so tapping the first entry
                // gives position 1 and reads index 0.
                AdvertisementBean advertisementBean = mAdvertisementBeanList.get(position - 1);
                // Target class 1 opens the event web screen with URL, title, intro and thumbnail.
                // Class 2 stores the target id and title as the current park in app data and opens
                // the home screen. Any other value opens the specialty detail screen by id.
                int type = Integer.parseInt(advertisementBean.getTarget_class());
                Intent intent = new Intent();
                if (type == 1) {
                    intent.putExtra("url", advertisementBean.getWebsite());
                    intent.putExtra("huodong", advertisementBean.getTitle());
                    intent.putExtra("introduce", advertisementBean.getIntroduce());
                    intent.putExtra("logo", advertisementBean.getPic_thumb());
                    intent.setClass(AdvertisementActivity.this, HuoDongActivity.class);
                }
                else if (type == 2) {
                    app.setData("parkid", advertisementBean.getTarget_id());
                    app.setData("parkname", advertisementBean.getTitle());
                    intent.setClass(AdvertisementActivity.this, HomeActivity.class);
                }
                else {
                    intent.putExtra("id", advertisementBean.getTarget_id());
                    intent.setClass(AdvertisementActivity.this, SpecialtyInfoActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Sends page and limit as strings; nothing is returned here, because the result comes back
     * asynchronously through mHandler.
     */
    public void executeRunnable(int page, int limit) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        PostUtils.invoker(mHandler, "app_activity", map, this);
    }


    /**
     * Adapter over the activity's shared bean list; each row shows only the entry's thumbnail
     * image.
     */
    private class AdvertisementAdapter extends BaseAdapter {

        private List<AdvertisementBean> mList;
        private Context mContext;

        public AdvertisementAdapter(List<AdvertisementBean> list, Context context) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is simply its position in the list.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            AdvertisementAdapter.ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; the holder kept in the
            // tag saves a lookup on each reuse.
            if (null == view) {
                viewHolder = new AdvertisementAdapter.ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_advertisment, viewGroup, false);
                viewHolder.mAdvertisementIcon = (ImageView) view.findViewById(R.id.advertisement_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AdvertisementAdapter.ViewHolder) view.getTag();
            }
            // The image address is a fixed base followed by the bean's thumbnail path, and
            // BitmapUtils loads it into the row's ImageView asynchronously.
            mBitmapUtils.display(viewHolder.mAdvertisementIcon, "http://upload.tourapp.example/" + mList.get(i).getPic_thumb());
            return view;
        }

        public class ViewHolder {
            private ImageView mAdvertisementIcon;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load-more asks for the next page and appends it; an empty reply on this path shows the
        // all-loaded toast instead.
        mPage++;
        isPullDownToRefresh = false;
        executeRunnable(mPage, 6);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reload starts again from page 1, and its rows replace the current ones once a non-empty
        // reply arrives.
        mPage = 1;
        isPullDownToRefresh = true;
        executeRunnable(mPage, 6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除所有的Callbacks和Messages
        mHandler.removeCallbacksAndMessages(null);
    }
}
