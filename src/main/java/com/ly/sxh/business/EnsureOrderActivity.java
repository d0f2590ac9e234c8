/*
 * Builds the order-confirmation screen for three kinds of purchase chosen by proTag (1 route, 2
 * ordinary goods, 3 tickets), creates the order on the server and starts payment. The product JSON
 * passed through actionStart is parsed in initData, drawn by fillView and totalled by setAmount,
 * while the list adapter reports count changes back through the public setAmount. On confirm,
 * saveOrder validates the selections, saves the business, item and Order through DbUtils and posts
 * the request; saveOrderHandler then starts Alipay or WXPayUtils. The payment outcome comes back
 * through payHandler or, for the WX path, through app data read in onResume, and then updates the
 * stored Order and opens OrderMainActivity.
 */
package com.ly.sxh.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.AddressListActivity;
import com.ly.sxh.activity.CouponActivity;
import com.ly.sxh.activity.DateTimePickDialogUtil;
import com.ly.sxh.activity.TicketHolderListActivity;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.bean.BusinessBean;
import com.ly.sxh.bean.GoodBean;
import com.ly.sxh.bean.Order;
import com.ly.sxh.bean.ProductBean;
import com.ly.sxh.bean.TravelRoute;
import com.ly.sxh.pay.Pay;
import com.ly.sxh.pay.alipay.Alipay;
import com.ly.sxh.pay.alipay.Result;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.view.SmoothCheckBox;
import com.ly.sxh.wxapi.WXPayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own clicks for the address, confirm, coupon, delivery/date and ticket-holder
 * rows; the two payment rows have their own listeners.
 */
public class EnsureOrderActivity extends BasicBackActivity implements View.OnClickListener {

    private LinearLayout layout_address;
    private TextView title;
    private TextView tv_orderName;
    private TextView tv_orderMobile;
    private TextView tv_orderAddress;
    private TextView tv_amount;

    private TextView tv_express;
    private TextView tv_ensure;
    private TextView tv_title;
    private TextView tv_status;

    private ListView listview;
    /**
     * Created in fillView over the product array; saveOrder always reads its last item as the
     * product being ordered.
     */
    private EnsureOrderListAdapter adapter;
    private LinearLayout mPayByZhifubao;
    private LinearLayout mPayByWeixin;
    private SmoothCheckBox mCBzhifubao;
    private SmoothCheckBox mCBweixin;
    /**
     * Set only when the coupon picker returns a real coupon, and cleared when it returns "null";
     * sent as coupon_user_id only for proTag 2.
     */
    private String mCouponId;
    private double mOldPrice;
    private LinearLayout mlayoutCoupon;
    private TextView mTvCouponMoney;

    /**
     * The context must be an Activity because of the cast, and the caller gets results under
     * request code 2030, which onActivityResult forwards upward when result 2031 arrives.
     */
    public static void actionStart(Context context, int proTag, String productInfo) {
        Log.e("productInfo", productInfo);
        Intent intent = new Intent();
        intent.putExtra("proTag", proTag);
        intent.putExtra("productInfo", productInfo);
        intent.setClass(context, EnsureOrderActivity.class);
        ((Activity) context).startActivityForResult(intent, 2030);
    }

    /**
     * Read from the launching intent in init, and chooses the layout, the JSON keys, the
     * validation and the endpoint for every later step.
     */
    private int proTag;
    private BusinessBean business;
    private TravelRoute route;
    private ProductBean product;
    /**
     * Filled only by initAddressData, either from the default-address query or from the address
     * picker; saveOrder rejects proTag 2 while it is null or empty.
     */
    private String addressId;
    /**
     * Starts at 0 and is added to by setAmount(JSONArray), then replaced by setAmount(int, double)
     * whenever the adapter reports a new count.
     */
    private double amount = 0;
    /**
     * Sum of ship_cost over the listed products for proTag 2, and 0 for the other types; it is
     * added back in every adapter-driven total.
     */
    private double express = 0;
    /**
     * Quantity reported by the adapter; it goes into order rows and is sent as qty, and it stays 1
     * until the adapter calls setAmount(int, double).
     */
    private int count = 1;
    private RadioGroup radioGroup;
    private RadioButton rbAli, rbWeixin;
    private DbUtils db;
    private GoodBean good;
    private Order order;

    private LinearLayout layoutPs;
    private TextView tvPs;
    private TextView tvPsInfo;
    private LinearLayout layoutHolder;
    private TextView tvHolder;
    /**
     * Holder chosen in the ticket-holder picker; saveOrder reads its nickname, phone and idno keys
     * for proTag 3.
     */
    private JSONObject holderJson;

    /**
     * Daily cutoff as an HH:mm:ss string taken from the ticket JSON; once the clock passes it,
     * date selection starts from tomorrow.
     */
    private String orderLastTime;
    /**
     * Ticket validity bounds from the first product; the end bounds the date picker and the start
     * is compared with today in getStartDate.
     */
    private String useEndDate = "";
    private String useStartDate = "";
    /**
     * Set from the product list in fillView, so with several products it holds the class id of the
     * last one.
     */
    private  String mProductClassId;
    /**
     * 0 means no courier chosen yet, 1 to 9 are the picked list index plus one, and 100 marks a
     * product with need_ship of 0; saveOrder refuses proTag 2 only while it is 0.
     */
    int ship_clss = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensureorder);
    }

    @Override
    protected void init() {
        // init runs after setContentView in onCreate, so the views exist here, and getParam must
        // return an Integer or the cast throws.
        proTag = (Integer) getParam("proTag");
        // Opens the LYSS.db database in the app's DB folder; every saveBindingId, findById and
        // update in this screen goes through this one instance.
        db = DbUtils.create(this, ZipTool.getPath(this, "DB") + "/", "LYSS.db");

        // 如果要打开调试日志
        db.configAllowTransaction(true);
        db.configDebug(true);
        // findView must come before initData, because fillView and setAmount write into the views
        // it looks up.
        findView();
        initData();
    }

    private void findView() {
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("确认订单");
        tv_orderName = (TextView) findViewById(R.id.orderName);
        tv_orderMobile = (TextView) findViewById(R.id.orderMobile);
        tv_orderAddress = (TextView) findViewById(R.id.orderAddress);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_business_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setVisibility(View.GONE);

        listview = (ListView) findViewById(R.id.listview);

        layoutPs = (LinearLayout) findViewById(R.id.layout_ps);
        layoutPs.setOnClickListener(this);
        layoutHolder = (LinearLayout) findViewById(R.id.layoutHolder);
        layoutHolder.setOnClickListener(this);
        tvPs = (TextView) findViewById(R.id.tv_ps);
        tvPsInfo = (TextView) findViewById(R.id.tv_ps_info);
        mPayByZhifubao = (LinearLayout) findViewById(R.id.pay_by_zhifubao);
        mPayByWeixin = (LinearLayout) findViewById(R.id.pay_by_weixin);
        mCBzhifubao = (SmoothCheckBox) findViewById(R.id.cb_pay_by_zhifubao);
        mCBweixin = (SmoothCheckBox) findViewById(R.id.cb_pay_by_weixin);
        // The boxes ignore direct taps, so only the row listeners below change them, keeping at
        // most one payment method ticked.
        mCBzhifubao.setClickable(false);
        mCBweixin.setClickable(false);
        // Tapping a row flips its own box and clears the other one; tapping an already ticked row
        // leaves neither ticked, which saveOrder then reports.
        mPayByZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !mCBzhifubao.isChecked();
                mCBzhifubao.setChecked(isChecked, true);
                if (mCBweixin.isChecked()) {
                    mCBweixin.setChecked(false, true);
                }
            }
        });
        mPayByWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !mCBweixin.isChecked();
                mCBweixin.setChecked(isChecked, true);
                if (mCBzhifubao.isChecked()) {
                    mCBzhifubao.setChecked(false, true);
                }
            }
        });

        mlayoutCoupon = (LinearLayout) findViewById(R.id.layout_coupon);
        mlayoutCoupon.setOnClickListener(this);
        mTvCouponMoney = (TextView) findViewById(R.id.coupon_money);
    }

    /**
     * Only goods orders (proTag 2) ask the server for the user's default address; the reply is
     * handled by getHandler.
     */
    private void initData() {
        if (proTag == 2) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", app.userid);
            PostUtils.invoker(getHandler, "user_deliver_address/queryDef", map, this);
        }
        order = new Order();
        boolean hasParam = hasParam("productInfo");
        try {
            if (hasParam) {
                String val = getIntent().getStringExtra("productInfo");
                // The extra must be a JSON object holding a "row" object; any parse failure is
                // logged and leaves the screen unfilled and adapter null.
                JSONObject row = new JSONObject(val).getJSONObject("row");
                Log.e("row-business", row.toString());
                business = new BusinessBean();
                // Route rows name their store with a_name and a_id, while goods and tickets use
                // store_name and store_id.
                switch (proTag) {
                    case 1:
                        route = new TravelRoute();
                        business.setStore_name(row.getString("a_name"));
                        business.setStore_id(row.getString("a_id"));
                        break;
                    case 2:
                        business.setStore_name(row.getString("store_name"));
                        business.setStore_id(row.getString("store_id"));
                        break;
                    case 3:
                        business.setStore_name(row.getString("store_name"));
                        business.setStore_id(row.getString("store_id"));
                        break;
                }
                fillView(row);
            }
        } catch (JSONException e) {
            Log.e("e", e.toString());
        }
    }

    /**
     * Adjusts the layout per proTag, then fills the title, totals and list; tvHolder is bound only
     * for proTag 3, and only that path reads it later.
     */
    private void fillView(JSONObject row) {
        switch (proTag) {
            case 1:
                tvPs.setText("出行日期");
                layoutHolder.setVisibility(View.GONE);
                break;
            case 2:
                tvPs.setText("配送方式");
                layoutHolder.setVisibility(View.GONE);
                break;
            case 3:
                layout_address.setVisibility(View.GONE);
                tvPs.setText("出行日期");
                layoutHolder.setVisibility(View.VISIBLE);
                tvHolder = (TextView) findViewById(R.id.tvHolder);
                break;
        }
        tvPsInfo.setText("请选择");
        JSONArray proArray = null;
        try {
            switch (proTag) {
                case 1:
                    tv_title.setText(row.getString("a_name"));
                    // A route row is itself the single product, so it is wrapped in a one-element
                    // array to share the adapter and setAmount code.
                    proArray = new JSONArray();
                    proArray.put(row);
                    setAmount(proArray);
                    break;
                case 2:
                    tv_title.setText(row.getString("store_name"));
                    proArray = row.getJSONArray("product_list");
                    // Each pass overwrites mProductClassId, so only the last product's class id
                    // survives.
                    for(int i=0;i<proArray.length();i++){
                        JSONObject json=proArray.getJSONObject(i);
                        mProductClassId = json.getString("product_class_id");

                    }
                    setAmount(proArray);
                    break;
                case 3:
                    tv_title.setText(row.getString("store_name"));
                    proArray = row.getJSONArray("product_list");
                    setAmount(proArray);
                    break;
            }
            // The adapter gets tv_amount so it can update the shown total when the count changes.
            adapter = new EnsureOrderListAdapter(this, proArray, null, proTag, tv_amount);
            listview.setAdapter(adapter);
        } catch (JSONException e) {
            Log.e("fillView", e.toString());
        }

    }

    /**
     * Builds the initial total from the product array. For proTag 2 with items at price "10", ship
     * "5" and price "20", ship "0", express becomes 5.0 and amount 35.0, shown as "35.0" with the
     * freight note of 5.0. For proTag 1 each row adds 1, and for proTag 3 each row adds its
     * sale_price.
     */
    private void setAmount(JSONArray proArray) {
        try {
            for (int i = 0; i < proArray.length(); i++) {
                double price = 0;
                JSONObject json = proArray.getJSONObject(i);
                switch (proTag) {
                    case 1:
                        amount += 1;
                        express = 0;
                        break;
                    case 2:
                        price = Double.valueOf(json.getString("price"));
                        double ship = Double.valueOf(json.getString("ship_cost"));
                        express += ship;
                        amount += 1 * price + ship;
                        // A product with need_ship of 0 hides the delivery row and sets ship_clss
                        // to 100, so the courier check in saveOrder passes without a choice.
                        if (Integer.parseInt(json.getString("need_ship")) == 0) {
                            layoutPs.setVisibility(View.GONE);
                            ship_clss = 100;
                        }
                        break;
                    case 3:
                        // With several tickets, orderLastTime keeps the last one's cutoff while
                        // the validity dates below come from the first.
                        orderLastTime = json.getString("order_last_time");
                        price += Double.valueOf(json.getString("sale_price"));
                        amount += price;
                        express = 0;
                        break;
                }
            }
            tv_amount.setText("" + amount);
            mOldPrice=amount;
            if (proTag != 3) {
                tv_express.setText("(含运费￥" + express + ")");
            } else {
                useStartDate = proArray.getJSONObject(0).getString("use_start_date");
                useEndDate = proArray.getJSONObject(0).getString("use_end_date");
                tv_express.setText("");
            }
        } catch (Exception e) {
            Log.e("setAmount", e.toString());
        }
    }

    /**
     * Called by the adapter with a new count and a price total that excludes freight; for proTag 2
     * or 3 the express sum is added, so a total of 40 with express 5 shows 45.0, while routes show
     * the value as passed.
     */
    public void setAmount(int count, double amount) {
        this.count = count;
        this.amount = proTag != 1 ? amount + express : amount;
        tv_amount.setText("" + this.amount);
    }

    /**
     * With tag 1 the argument is the query reply, and the first element of its rows array is used;
     * with tag 0 it is one address object from the picker; a missing key leaves the earlier fields
     * set and logs the error.
     */
    private void initAddressData(String address, int tag) {
        try {
            JSONObject json;
            if (tag == 1) {
                json = (new JSONObject(address)).getJSONArray("rows").getJSONObject(0);
            } else {
                json = new JSONObject(address);
            }
            addressId = json.getString("id");
            tv_orderName.setText(json.getString("nickname"));
            tv_orderMobile.setText(json.getString("phone"));
            tv_orderAddress.setText(json.getString("address_txt"));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The address picker uses request code 2101 and the coupon picker 2601; their replies are
        // read in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_ensure:
                saveOrder();
                break;
            case R.id.layout_address:
                Intent intent = new Intent();
                intent.putExtra("addressTag", 1);
                intent.setClass(this, AddressListActivity.class);
                startActivityForResult(intent, 2101);
                break;
            case R.id.layout_coupon:
                Intent intentCoupon = new Intent();
                intentCoupon.setClass(EnsureOrderActivity.this, CouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("start_coupon_tag", 2);
                bundle.putString("product_class_id", mProductClassId);
                // Sends the current amount as the total, which is the pre-coupon figure, because
                // applying a coupon changes only the text shown.
                bundle.putString("order_total_amount", String.valueOf(amount));
                intentCoupon.putExtra("search_coupon_key", bundle);
                startActivityForResult(intentCoupon, 2601);
                break;
            case R.id.layout_ps:
                // For goods this row chooses a courier, and for routes and tickets it chooses the
                // travel date.
                switch (proTag) {
                    case 2:
                        selectPsMode();
                        break;
                    default:
                        selectDate();
                        break;
                }
                break;
            case R.id.layoutHolder:
                TicketHolderListActivity.actionStart(this);
                break;
        }
    }

    /**
     * Lists the delivery choices in a plain dialog; the first entry stands for self pickup.
     */
    private void selectPsMode() {

        final String[] strs = {"自提", "顺丰", "申通", "韵达", "圆通", "天天", "全峰", "中通", "百世汇通",
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(strs,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvPsInfo.setText(strs[which]);
                        // Shifts the index by one so that 0 can keep meaning nothing chosen; the
                        // second entry, at index 1, gives ship_clss 2.
                        ship_clss = which + 1;
                    }
                });
        dialog.show();
    }

    /**
     * Writes the picked date straight into tvPsInfo, which saveOrder later reads as
     * departure_date.
     */
    private void selectDate() {
        DateTimePickDialogUtil dataTimeUtil = new DateTimePickDialogUtil(this, null);
        dataTimeUtil.dateTimePicKDialog(tvPsInfo, getStartDate(), useEndDate).show();
    }

    /**
     * Compares formatted strings, so the later of today (or tomorrow after the cutoff) and
     * useStartDate becomes the earliest date offered; this relies on useStartDate sorting in the
     * same text form.
     */
    private String getStartDate() {
        return getToday(converToDate()).compareTo(useStartDate) > 0 ? getToday(converToDate()) : useStartDate;
    }

    /**
     * Compares HH:mm:ss strings, which sort like times; with a cutoff of "17:00:00" and a current
     * time of "18:30:00" it returns true; a null cutoff always gives false.
     */
    public boolean converToDate() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String now = df.format(System.currentTimeMillis());
        return orderLastTime != null && now.compareTo(orderLastTime) > 0;
    }

    /**
     * When b is true it formats now plus 86,400,000 ms, which is one day ahead, and otherwise it
     * formats now.
     */
    private String getToday(boolean b) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Date hDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        return b ? formatter.format(hDate) : formatter.format(curDate);
    }

    /**
     * Validates the type's required choices, then the payment method and then the courier,
     * returning with a toast at the first failure; then it saves the order locally and posts it.
     * Any exception, including a null adapter, is caught and only logged.
     */
    private void saveOrder() {
        String temp = "";
        try {
            String departure_date = "";
            // Only the last adapter item is turned into the ordered product, even when the list
            // shows more than one.
            int position = adapter.getCount() - 1;
            switch (proTag) {
                case 1:
                    departure_date = tvPsInfo.getText().toString();
                    if (departure_date.equals("") || departure_date.equals("请选择")) {
                        app.shortToast("请选择出行日期");
                        return;
                    }
                    JSONObject json = (JSONObject) adapter.getItem(position);
                    TravelRoute travelRoute = route.toRoute(json);
                    // The business is saved first so its binding id exists before the route that
                    // points to it is saved.
                    db.saveBindingId(business);
                    travelRoute.b_id = business;
                    db.saveBindingId(travelRoute);
                    order.user_id = app.userid;
                    order.route = travelRoute;
                    order.ship_cost = "0";
                    order.amount = 1;
                    break;
                case 2:
                    if (addressId == null || addressId.equals("")) {
                        app.shortToast("请选择地址");
                        return;
                    }
                    Log.e("adapter_json", adapter.getItem(position).toString());
                    product = ProductBean.jsonToProduct((JSONObject) adapter.getItem(position));
                    db.saveBindingId(business);
                    product.business = business;
                    product.count = count;
                    Log.e("product----", product.toString());
                    db.saveBindingId(product);
                    order.user_id = app.userid;
                    order.product = product;
                    order.ship_cost = product.ship_cost;
                    // Recomputes the total from the stored product: count 3 at price "10" with
                    // ship_cost "5" gives 35.0.
                    order.amount = (product.count * Double.valueOf(product.price) + Double.valueOf(product.ship_cost));
                    break;
                case 3:
                    departure_date = tvPsInfo.getText().toString();
                    if (departure_date.equals("") || departure_date.equals("请选择")) {
                        app.shortToast("请选择出行日期");
                        return;
                    }
                    // Holder text still at the placeholder means the ticket-holder picker has not
                    // returned a holder.
                    if (tvHolder.getText().toString() == null || tvHolder.getText().toString().equals("请选择") || tvHolder.getText().toString().equals("")) {
                        app.shortToast("请选择领票人");
                        return;
                    }
                    good = GoodBean.getGoodForJson((JSONObject) adapter.getItem(position));
                    db.saveBindingId(business);
                    good.business = business;
                    good.count = count;
                    db.saveBindingId(good);
                    order.user_id = app.userid;
                    order.ticket = good;
                    order.ship_cost = "0";
                    // Uses the running amount, which the adapter kept at the ticket total for the
                    // current count.
                    order.amount = amount;
                    break;
            }
            order.proTag = proTag;
            order.addressId = addressId;

            // The payment method is checked after the type checks, so a missing address or date is
            // reported before a missing payment choice.
            if (mCBzhifubao.isChecked()) {
                order.pay_method = 1;
            } else if (mCBweixin.isChecked()) {
                order.pay_method = 2;
            } else {
                app.shortToast("请选择支付方式");
                return;
            }
            if (proTag == 2) {
                if (ship_clss == 0) {
                    app.shortToast("请选择快递");
                    return;
                }
            } else if (proTag == 1) {
            }


            // The order must be stored before the request because the WX path later reloads it
            // with findById using its id.
            db.saveBindingId(order);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("qty", count); //购买数量
            map.put("product_class", proTag); //订单类型(1线路，2普通商品，3门票)
            map.put("pay_type", order.pay_method);//支付方式
            // Sends 1 to 9 for a chosen courier, 100 for items that need no shipping and 0 for
            // routes and tickets.
            map.put("ship_class", ship_clss);

            String url = "";
            // Routes go to the older createOrder endpoint with a fixed price of 1, while goods and
            // tickets use order_new with their product class id.
            switch (proTag) {
                case 1:
                    map.put("departure_date", departure_date); //出行日期
                    map.put("product_id", route.route_id);
                    map.put("price", 1);
                    url = "shop/order/createOrder";
                    break;
                case 2:
                    map.put("phone_type", 2);
                    map.put("park_id", 1);
                    map.put("address_id", order.addressId);
                    map.put("product_id", product.pid);
                    Log.i("mProductClassId","mProductClassId---"+mProductClassId);
                    map.put("product_class_id", mProductClassId);
                    if (!TextUtils.isEmpty(mCouponId)) {
                        map.put("coupon_user_id", mCouponId);
                    }
                    url = "shop/order_new/createOrder";
                    break;
                case 3:
                    map.put("phone_type", 2);
                    map.put("park_id", 1);
                    map.put("departure_date", departure_date); //出行日期
                    map.put("product_id", good.product_id);
                    map.put("price", good.sale_price);
                    Log.e("good", "" + good.product_class_id);
                    map.put("product_class_id", good.product_class_id);
                    // These reads throw when no holder was picked, and the outer catch then drops
                    // the request silently.
                    map.put("ota_nickname", holderJson.getString("nickname"));
                    map.put("ota_phone", holderJson.getString("phone"));
                    map.put("ota_idno", holderJson.getString("idno"));
                    url = "shop/order_new/createOrder";
                    break;
            }
            Log.e("map", "" + map);
            // The server reply is handled in saveOrderHandler.
            PostUtils.invoker(saveOrderHandler, url, map, this);
        } catch (Exception e) {
            temp += "error :" + e.getMessage() + "\n";
            Log.e("dbexception", temp);
        }
    }

    /**
     * Handles the default-address reply; code 0 fills the address views, and any other code opens
     * the address picker under request 2101 so the user can choose one.
     */
    Handler getHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data.getInt("code") == 0) {
                String val = data.getString("value");
                initAddressData(val, 1);
            } else {
                app.shortToast("还没有收货地址,请选择");
                Intent intent = new Intent();
                intent.putExtra("addressTag", 1);
                intent.setClass(EnsureOrderActivity.this, AddressListActivity.class);
                startActivityForResult(intent, 2101);
            }
        }
    };

    /**
     * Matches each request code with the result code its screen returns: 2101/2011 address,
     * 2030/2031 order list, 2201/2202 ticket holder, 2601/2602 coupon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2101 && resultCode == 2011) {
            initAddressData(data.getStringExtra("address"), 0);
        }
        // Passes the order screen's result back to the caller of actionStart and closes this
        // screen.
        if (requestCode == 2030 && resultCode == 2031) {
            setResult(2031, data);
            finish();
        }
        if (requestCode == 2201 && resultCode == 2202) {
            try {
                holderJson = new JSONObject(data.getStringExtra("json"));
                tvHolder.setText(holderJson.getString("nickname"));
            } catch (Exception e) {
                Log.e("result", e.toString());
            }
        }
        if (requestCode == 2601 && resultCode == 2602) {
            String couponMoney = data.getExtras().getString("coupon_money");
            // The picker sends the text "null" when no coupon is used, so the discount is cleared
            // and the total text reset to amount.
            if(TextUtils.equals(couponMoney,"null")){
                mTvCouponMoney.setText(getResources().getString(R.string.no_use));
                mCouponId = null;
                tv_amount.setText(String.valueOf(amount));
            }else{
                mCouponId = data.getExtras().getString("coupon_id");
                double couponPrice = Double.parseDouble(couponMoney);
                // Only the shown price is reduced: amount 45.0 with coupon "5" shows 40.0, while
                // amount itself stays 45.0.
                double oldPrice = amount;
                double price=oldPrice-couponPrice;
                tv_amount.setText(String.valueOf(price));
                mTvCouponMoney.setText(couponMoney);
            }
        }
    }

    /**
     * On code 0 the reply must hold order_num, order_id and real_total_amount; they are copied to
     * the order, and payment starts with the server's real total. Other codes go to toastError,
     * and parse errors are only logged.
     */
    Handler saveOrderHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                Bundle data = msg.getData();
                int code = data.getInt("code");
                String val = data.getString("value");
                JSONObject json = new JSONObject(val);
                if (code == 0) {
                    String orderNo = json.getString("order_num");
                    int orderId = json.getInt("order_id");
                    String total_amount = json.getString("real_total_amount");
                    order.order_no = orderNo;
                    order.order_id_server = orderId;
                    if (order.pay_method == 1) {
                        Log.e("proTag", "" + proTag);
                        // Alipay reports back through payHandler, which receives the result string
                        // in msg.obj.
                        Pay pay = new Alipay(3);
                        pay.init(getResources());
                        pay.setOrderInfo(orderNo, "乐游扬州", "商品信息", total_amount);
                        pay.pay(EnsureOrderActivity.this, payHandler);
                    } else if (order.pay_method == 2) {
                        // The local order id and the raw reply are kept in app data so wxPayResult
                        // can find the order when this screen resumes after the WX client returns.
                        app.setData("WXOrderNo", order.getId());
                        app.setData("WXOrderData", val);
                        WXPayUtils wxPay = new WXPayUtils(EnsureOrderActivity.this, val);
                        wxPay.sendPayReq();
                    }
                } else {
                    app.toastError(code, EnsureOrderActivity.this);
                }
            } catch (Exception e) {
                Log.e("e", e.toString());
            }
        }
    };

    /**
     * Only msg.what 1 is read as a payment result, and a status other than 9000 or 8000 leaves
     * order.status unchanged. Every message then saves the order with a new update time and opens
     * OrderMainActivity.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {


                // itemTag 1 marks a confirmed payment and 0 everything else, and it is passed to
                // OrderMainActivity.
                int itemTag = 0;
                switch (msg.what) {
                    case 1: {
                        Result resultObj = new Result((String) msg.obj);
                        String resultStatus = resultObj.resultStatus;
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            itemTag = 1;
                            order.status = 9000;
                            app.shortToast("付款成功");
                        } else {
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                order.status = 8000;
                                app.shortToast("付款失败");
                            }
                        }
                        break;
                    }

                }
                order.update_time = "" + System.currentTimeMillis();
                db.update(order);
                Intent intent = new Intent();
                intent.putExtra("itemTag", itemTag);
                intent.setClass(EnsureOrderActivity.this, OrderMainActivity.class);
                startActivityForResult(intent, 2030);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 微信客户端回传
     */
    @Override
    protected void onResume() {
        // Checks for a WX payment result first, because the return from the WX client arrives as a
        // resume of this screen.
        wxPayResult();
        super.onResume();
    }

    /**
     * WXPayCode 1 serves as the already-handled marker and is skipped; 0 marks the order paid
     * (9000), and -1, -2 or any other code mark it 8000. The code is then reset to 1 so the same
     * result is not handled on the next resume.
     */
    private void wxPayResult() {
        try {
            if (app.hasData("WXPayCode")) {
                int WXPayCode = Integer.valueOf(app.getData("WXPayCode").toString());
                if (1 == WXPayCode) {
                } else {
                    // Reloads the order by the id stored before payment, since this screen may
                    // have been recreated while the WX client was open.
                    order = db.findById(Order.class, app.getData("WXOrderNo"));
                    Intent intent = new Intent();
                    int itemTag = 0;
                    switch (WXPayCode) {
                        case -2:
                            order.status = 8000;
                            app.shortToast("付款失败");
                            break;
                        case -1:
                            order.status = 8000;
                            app.shortToast("付款失败");
                            break;
                        case 0:
                            itemTag = 1;
                            order.status = 9000;
                            app.shortToast("付款成功");
                            break;
                        default:
                            order.status = 8000;
                            break;
                    }
                    Log.e("tag", "支付返回值:" + app.getData("WXPayCode").toString());
                    // Resetting before the update and navigation means a failure below still
                    // leaves the result marked as handled.
                    app.setData("WXPayCode", 1);
                    order.update_time = "" + System.currentTimeMillis();
                    db.update(order);
                    intent.putExtra("itemTag", itemTag);
                    intent.setClass(this, OrderMainActivity.class);
                    startActivityForResult(intent, 2030);
                }
            }
        } catch (Exception e) {
            Log.e("tag", e.toString());
        }
    }
}
