/*
 * Shows the user's coupons in a pull-to-refresh list, either for viewing or for picking one to
 * return to the caller. onCreate reads "start_coupon_tag" from the bundle "search_coupon_key"; tag
 * 2 enables item clicks and the cancel button and adds the product class id and order total as
 * filters. Each request posts the page and a limit of 6 to "coupon". The reply lands in mHandler,
 * which replaces or extends mCouponBeanList depending on isPullUpToLoadMore and then refreshes the
 * adapter that shares the list. A picked coupon goes back with result code 2602 under
 * "coupon_money" and "coupon_id".
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.bean.CouponBean;
import com.ly.sxh.utils.ListViewUtils;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * The literal string "null" is returned for both the money and the id when the user declines
     * any coupon.
     */
    private static final String COUPON_DEFAULT = "null";
    private Button mBtnCancelUseCoupon;
    private PullToRefreshListView mListView;
    private CouponAdapter couponAdapter;
    private List<CouponBean> mCouponBeanList = new ArrayList<>();
    private String mProductClassId = null;
    private String mOrderTotalAmount = null;
    /**
     * One-based page number; a pull-up increments it and a pull-down resets it to 1.
     */
    private int mPage = 1;
    /**
     * Screen mode from the intent: 1 hides the per-row "use" label and the cancel button, and 2
     * enables picking.
     */
    private int mTag;
    //下拉刷新还是上拉加载
    private boolean isPullUpToLoadMore;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            if (code == 0) {
                String value = bundle.getString("value");
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(value);
                // The reply's "data" entry must be a JSON array of coupon objects.
                List<CouponBean> list = JSONArray.parseArray(jsonObject.get("data").toString(), CouponBean.class);
                /**
                 * 对数据进行处理
                 */
                if (list.isEmpty()) {
                    // Any empty page, including an empty later page, turns off both pull
                    // directions, and nothing here turns them back on. Loading therefore stops for
                    // the rest of the screen's life, and the empty view is set.
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    ListViewUtils.showEmptyListView(mListView.getRefreshableView(), R.layout.listview_empty, getString(R.string.empty_coupon), CouponActivity.this);
                }
                // Only a pull-down or the first load clears the list before the new items are
                // added.
                if (!isPullUpToLoadMore) {
                    mCouponBeanList.clear();
                }
                mCouponBeanList.addAll(list);
                //有可用优惠券时，显示“取消使用优惠券”
                if (!mCouponBeanList.isEmpty() && mTag != 1) {
                    mBtnCancelUseCoupon.setVisibility(View.VISIBLE);
                    mBtnCancelUseCoupon.setEnabled(true);
                }
                // The adapter is built on the first successful reply and holds this same list
                // object, so later replies only need to notify it.
                if (couponAdapter == null) {
                    couponAdapter = new CouponAdapter(mCouponBeanList, CouponActivity.this, mTag);
                    mListView.setAdapter(couponAdapter);
                } else {
                    couponAdapter.notifyDataSetChanged();
                }
                // onRefreshComplete runs on both the success and the error path, so the pull
                // indicator always stops.
                mListView.onRefreshComplete();
            } else {
                app.toastError(code, CouponActivity.this);
                mListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is shifted by one before indexing, matching one header row ahead of
        // the data: position 1 selects index 0.
        chooseCoupon(mCouponBeanList.get(i - 1).getMoney(), mCouponBeanList.get(i - 1).getId());
    }


    private void chooseCoupon(String money, String id) {
        Intent intent = new Intent();
        intent.putExtra("coupon_money", money);
        intent.putExtra("coupon_id", id);
        setResult(2602, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_bar_coupon));
        //初始化listview
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mBtnCancelUseCoupon = (Button) findViewById(R.id.cancel_use_coupon);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.load_more));
        mListView.setOnRefreshListener(this);
        // The launching intent must carry this bundle; otherwise getBundleExtra returns null and
        // the next line fails.
        Bundle bundle = getIntent().getBundleExtra("search_coupon_key");
        mTag = bundle.getInt("start_coupon_tag");
        // Outside mode 2 both filters stay null, so executeRunnable leaves them out of the
        // request.
        if (mTag == 2) {
            mListView.setOnItemClickListener(this);
            mBtnCancelUseCoupon.setOnClickListener(this);
            mProductClassId = bundle.getString("product_class_id");
            mOrderTotalAmount = bundle.getString("order_total_amount");
        }
        // The first load asks for page 1 with 6 items; isPullUpToLoadMore is still false, so the
        // reply replaces the list.
        executeRunnable(mProductClassId, mOrderTotalAmount, mPage, 6);
    }

    /**
     * The parameters shadow the fields of the same names; a null or empty filter is left out of
     * the map, and page and limit are always sent as strings.
     */
    public void executeRunnable(String mProductClassId, String mOrderTotalAmount, int page, int limit) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(mProductClassId)) {
            map.put("product_class_id", String.valueOf(mProductClassId));
        }
        if (!TextUtils.isEmpty(mOrderTotalAmount)) {
            map.put("order_total_amount", String.valueOf(mOrderTotalAmount));
        }
        PostUtils.invoker(mHandler, "coupon", map, CouponActivity.this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel_use_coupon:
                chooseCoupon(COUPON_DEFAULT, COUPON_DEFAULT);
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The first pull-up moves from page 1 to 2, and the flag makes the reply append to the
        // list instead of replacing it.
        mPage++;
        isPullUpToLoadMore = true;
        executeRunnable(mProductClassId, mOrderTotalAmount, mPage, 6);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down starts again at page 1 and clears the flag, so the reply replaces the whole
        // list.
        mPage = 1;
        isPullUpToLoadMore = false;
        executeRunnable(mProductClassId, mOrderTotalAmount, mPage, 6);
    }

    /**
     * Reads the activity's list object directly, so any change the handler makes shows after
     * notifyDataSetChanged.
     */
    private class CouponAdapter extends BaseAdapter {

        private List<CouponBean> mList;
        private Context mContext;
        private int mTag;

        public CouponAdapter(List<CouponBean> mList, Context mContext, int tag) {
            this.mList = mList;
            this.mContext = mContext;
            mTag = tag;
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
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views are cached in a holder stored
            // as the tag; a reused row takes its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list, viewGroup, false);
                viewHolder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
                viewHolder.limitMoney = (TextView) convertView.findViewById(R.id.limit_money);
                viewHolder.expireData = (TextView) convertView.findViewById(R.id.expire_data);
                viewHolder.money = (TextView) convertView.findViewById(R.id.coupon_money);
                viewHolder.useTitle = (TextView) convertView.findViewById(R.id.use_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //如果是我的优惠卷，不显示“立即使用”
            if (mTag == 1) {
                viewHolder.useTitle.setVisibility(View.GONE);
            }
            viewHolder.couponName.setText(mList.get(position).getCoupon_name());
            // The limit amount and the start and end of the validity period are filled into format
            // strings from resources.
            String limitMoney = getResources().getString(R.string.limit_money, mList.get(position).getLimit_money());
            viewHolder.limitMoney.setText(limitMoney);
            String expireData = getResources().getString(R.string.expire_data, mList.get(position).getExpire_start(), mList.get(position).getExpire_end());

            viewHolder.expireData.setText(expireData);
            viewHolder.money.setText(mList.get(position).getMoney());
            return convertView;
        }

        public class ViewHolder {
            private TextView couponName;
            private TextView limitMoney;
            private TextView expireData;
            private TextView money;
            private TextView useTitle;
        }
    }
}
