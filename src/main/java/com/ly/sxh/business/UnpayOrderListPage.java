/*
 * A fragment that lists the unpaid orders held in the local LYSS.db database. On each onResume it
 * clears the shared data list and runs initData. initData queries Orders with status 8000 for
 * products (proTag 2) and routes (proTag 1), keeps only the newest of each, and only if it was
 * updated within the last 10 minutes. Each kept order goes through getOrderJson, which adds the
 * nested "pro" and "busi" objects that UnpayOrderListAdapter reads, and then either the list or
 * the empty view is shown. The adapter holds the same data list, so changes here show up after a
 * notify call.
 */
package com.ly.sxh.business;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.bean.BusinessBean;
import com.ly.sxh.bean.GoodBean;
import com.ly.sxh.bean.Order;
import com.ly.sxh.bean.ProductBean;
import com.ly.sxh.bean.TravelRoute;
import com.ly.sxh.page.basic.BasicListFragment;
import com.ly.sxh.utils.ZipTool;

import java.util.List;

import org.json.JSONObject;

public class UnpayOrderListPage extends BasicListFragment {

    private DbUtils db;
    private RelativeLayout layout;
    private ListView listView;

    @Override
    public int getContentView() {
        return R.layout.page_order_unpay_list;

    }

    @Override
    protected void init() {
        super.init();
        // Opens the same database file that the adapter updates and deletes from.
        db = DbUtils.create(getActivity(), ZipTool.getPath(getActivity(),"DB")+"/", "LYSS.db");
        db.configAllowTransaction(true);
        db.configDebug(true);
        initView();

    }

    private void initView() {
        // The base class supplies adapter from initAdapter; here it is set on the ListView inside
        // the pull-to-refresh wrapper.
        listView = mPullToRefreshListView.getRefreshableView();
        layout = (RelativeLayout) findViewById(R.id.llno);
        listView.setAdapter(adapter);
    }

    /**
     * true hides the list and shows the empty layout; false does the opposite.
     */
    private void showNoOrderView(boolean b) {
        if (b) {
            mPullToRefreshListView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

        try {
            //proTag 1：线路订单  2：商品订单
            List<Order> proOrderList = db.findAll(Selector.from(Order.class).where("status", "=", 8000).and("proTag", "=", 2).orderBy("_id", true));
            List<Order> routeOrderList = db.findAll(Selector.from(Order.class).where("status", "=", 8000).and("proTag", "=", 1).orderBy("_id", true));

            // The toast appears only when both queries are empty; if orders exist but all are too
            // old, the empty view is shown without a toast.
            if ((proOrderList == null || proOrderList.isEmpty()) && (routeOrderList == null || routeOrderList.isEmpty())) {
                showNoOrderView(true);
                app.shortToast("您还没有未付款订单");
            } else {

                if(proOrderList != null && !proOrderList.isEmpty()) {

                    Order proOrder = proOrderList.get(0);
                    // Example: with now = 2,000,000 the cutoff is 1,400,000, so update_time
                    // 1,500,000 is kept and 1,300,000 is dropped; a non-numeric update_time
                    // throws, and the catch skips the rest, including the view toggle.
                    long remTime = System.currentTimeMillis() - 600000;
                    long updateTime = Long.valueOf(proOrder.update_time);
                    if(updateTime>remTime) {
                        data.add(getOrderJson(proOrder));
                    }
                }

                if(routeOrderList != null && !routeOrderList.isEmpty()) {

                    Order proOrder = routeOrderList.get(0);
                    long remTime = System.currentTimeMillis() - 600000;
                    long updateTime = Long.valueOf(proOrder.update_time);
                    if(updateTime>remTime) {
                        data.add(getOrderJson(proOrder));
                    }
                }
                if(data.isEmpty()){
                    showNoOrderView(true);
                }else {
                    showNoOrderView(false);
                }

            }
        }catch (Exception e){
            Log.e("order_unpay_e", e.toString());

        }
    }

    /**
     * Returns the order's JSON with "pro" and "busi" added; if something throws midway it returns
     * what was built so far, or null if toJson itself failed.
     */
    private JSONObject getOrderJson(Order order) {
        JSONObject orderJson = null;
        try {
            orderJson = order.toJson();
            Log.e("orderJson", order.toJson().toString());
            int proTag = orderJson.getInt("proTag");
            BusinessBean businessBean = null;
            switch (proTag) {
                case 1:
                    TravelRoute route = db.findById(TravelRoute.class, order.route.getId());
                    Log.e("route", route.toJson().toString());
                    if (route != null) {
                        JSONObject proJson = route.toJson();
                        orderJson.put("pro", proJson);
                        businessBean = db.findById(BusinessBean.class, route.b_id.getId());

                    }
                    break;
                case 2:
                    ProductBean productBean = db.findById(ProductBean.class, order.product.getId());
                    if (productBean != null) {
                        JSONObject proJson = productBean.toJson();
                        orderJson.put("pro", proJson);
                        businessBean = db.findById(BusinessBean.class, productBean.business.getId());
                    }
                    break;
                // Tag 3 reads a GoodBean through order.ticket; the adapter has no case for this
                // tag.
                case 3:
                    GoodBean goodBean = db.findById(GoodBean.class, order.ticket.getId());
                    Log.e("route", GoodBean.toJson(goodBean).toString());
                    if (goodBean != null) {
                        JSONObject proJson = GoodBean.toJson(goodBean);
                        orderJson.put("pro", proJson);
                        businessBean = db.findById(BusinessBean.class, goodBean.business.getId());
                    }
                    break;
            }

            JSONObject busiJson = businessBean.toJson(businessBean,2);
            orderJson.put("busi", busiJson);


        }catch (Exception e){
            Log.e("getOrderJson", e.toString());
        }

        return orderJson;
    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        // Passes the fragment's own data list, so the add and clear calls in this class change
        // what the adapter shows; there is no click listener.
        return new UnpayOrderListAdapter(getActivity(),data,null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return null;
    }

    /**
     * Removes by list position and invalidates, which makes the ListView rebuild its rows.
     */
    public void removeOrder(int position){
        data.remove(position);
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the list before reloading so that each resume rebuilds it from the database and
        // entries are never added twice.
        data.clear();
        initData();
        adapter.notifyDataSetChanged();
    }

}
