/*
 * Binds unpaid-order JSON records to list rows showing product, merchant, totals, a pay button and
 * a countdown. getView reads each row's JSON and sets listeners that look up the matching Order by
 * "order_id" in a local xUtils database shared by the whole adapter. Tapping pay with pay_method 1
 * starts an Alipay payment, and its result comes back through mHandler, which writes the new
 * status and time to the database and moves the host OrderMainActivity's pager. When a row's
 * countdown ends, its Order and list entry are removed.
 */
package com.ly.sxh.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.bean.Order;
import com.ly.sxh.pay.Pay;
import com.ly.sxh.pay.alipay.Alipay;
import com.ly.sxh.pay.alipay.Result;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.view.CustomDigitalClock;

import java.io.BufferedInputStream;
import java.util.List;

import org.json.JSONObject;

public class UnpayOrderListAdapter extends BasicListViewAdapter {

    /**
     * Cached adapter returned by getInstance; it is rebuilt only when a different list object is
     * passed.
     */
    private static UnpayOrderListAdapter instance;

    private static String TAG = "UnpayOrderListAdapter";

    /**
     * Loads product thumbnails into row icons asynchronously.
     */
    private BitmapUtils mapUtils;
    /**
     * Local order database used by every delete, countdown and payment-result path in this
     * adapter.
     */
    private DbUtils db;
    private BufferedInputStream bis;
    private AssetManager assetManager;

    public UnpayOrderListAdapter(Context context, List<JSONObject> jary, View.OnClickListener listener) {
        super(context, jary, listener);
        mapUtils = new BitmapUtils(context);
        // The database file is LYSS.db under the directory ZipTool gives for "DB"; the trailing
        // slash is appended here, so getPath's result is used as a bare directory.
        db = DbUtils.create(context, ZipTool.getPath(context, "DB") + "/", "LYSS.db");
        db.configAllowTransaction(true);
        db.configDebug(true);
        assetManager = context.getAssets();

    }

    /**
     * Reuse is decided by reference identity, not list contents: passing the same list object
     * again returns the old adapter with its first context and listener, while an equal but new
     * list builds a fresh one.
     */
    public static UnpayOrderListAdapter getInstance(Context context, List<JSONObject> jary, View.OnClickListener listener) {

        if (instance == null || instance.getData() != jary) {
            instance = new UnpayOrderListAdapter(context, jary, listener);
        }


        return instance;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if(convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = mInflater.inflate(R.layout.item_order_unpay_list, null);

            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_cart);
            holder.tvBusinessName = (TextView) convertView.findViewById(R.id.tv_business_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvProName = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.tvProContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvProPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvProCnt = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvDel =(TextView) convertView.findViewById(R.id.btn_del);
            holder.tvShow = (TextView) convertView.findViewById(R.id.btn_wl);
            holder.tvPay = (TextView) convertView.findViewById(R.id.btn_pj);
            holder.tvAmountCnt = (TextView) convertView.findViewById(R.id.tv_pro_cnt);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.tvExpress = (TextView) convertView.findViewById(R.id.tv_order_express);
            holder.remainTime = (CustomDigitalClock) convertView.findViewById(R.id.countdown);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Any missing JSON key throws here and ends binding for this row; the error is only logged
        // and the view is still returned.
        try {
            final JSONObject json = data.get(position);
            JSONObject proJson = json.getJSONObject("pro");
            JSONObject busiJson = json.getJSONObject("busi");

            holder.tvStatus.setText("待付款");
            // Stays "0.00" unless proTag is 2, so for proTag 1 the express text reads
            // "(含运费￥0.00)".
            String ship_cost="0.00";
            //设置线路订单和商品订单的产品详情
            int proTag = json.getInt("proTag");
            // proTag selects which key names the product object uses; a value other than 1 or 2
            // leaves the name, content and price views untouched.
            switch (proTag) {
                case 1:
                    Log.e("proJson", proJson.toString());
                    holder.tvProName.setText(proJson.getString("ticket_name"));
                    holder.tvProContent.setText(proJson.getString("description"));
                    holder.tvProPrice.setText(proJson.getString("sale_price"));
                    break;
                case 2:
                    holder.tvProName.setText(proJson.getString("proName"));
                    holder.tvProContent.setText(proJson.getString("content"));
                    holder.tvProPrice.setText(proJson.getString("price"));
                    ship_cost = json.getString("ship_cost");
                    break;
            }

            holder.tvBusinessName.setText(busiJson.getString("b_name"));
            holder.tvProCnt.setText("x"+proJson.getString("count"));
            holder.tvAmountCnt.setText("共 "+proJson.getString("count") + " 件商品");
            holder.tvAmount.setText("￥"+json.getString("amount"));
            holder.tvExpress.setText("(含运费￥"+ship_cost+")");
            holder.tvShow.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.GONE);

           // The delete button is hidden just above, so this listener only fires if the view is
           // made visible elsewhere; it removes the Order from the database but not from the
           // adapter's list.
           holder.tvDel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   try {
                       Order order1 = db.findById(Order.class, json.getInt("order_id"));
                       db.delete(order1);
                       notifyDataSetInvalidated();
                   }catch (Exception e){
                       Log.e(TAG+"del", e.toString());
                   }

               }
           });

            holder.tvPay.setText("付款");

            holder.tvPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Only pay_method 1 starts a payment, and context must be an Activity for
                        // the cast; a failed cast or lookup is swallowed and the tap does nothing.
                        if (json.getInt("pay_method") == 1) {
                            Order order = db.findById(Order.class, json.getInt("order_id"));

                            Pay pay = new Alipay();
                            pay.init(context.getResources());
                            pay.setOrderInfo(json.getString("order_no"),"示例商店","商品信息","0.01");//带两位小数
                            // The Order found at tap time is handed to the handler so the payment
                            // result can update that same record.
                            pay.pay((Activity) context, new mHandler(order));
                        } else if (json.getInt("pay_method") == 2) {

                        }
                    }catch (Exception e){

                    }
                }
            });

            mapUtils.display(holder.ivIcon, "http://img.example/" + proJson.getString("album_thumb"));
            // 倒计时结束时间：更新时间后10分钟
            long remTime = json.getLong("update_time") + 600000;
            holder.remainTime.setEndTime(remTime);
            holder.remainTime.setClockListener(new CustomDigitalClock.ClockListener() {
                @Override
                public void timeEnd() {
                    try {
                        Order order1 = db.findById(Order.class, json.getInt("order_id"));
                        db.delete(order1);
                        // position is the one captured when this row was bound, so the entry
                        // removed is whichever now sits at that index.
                        data.remove(position);
                        notifyDataSetInvalidated();
                    }catch (Exception e){
                        Log.e(TAG+"del", e.toString());
                    }
                }

                @Override
                public void remainFiveMinutes() {

                }
            });

        }catch (Exception e){
            Log.e(TAG+"adapter", e.toString());
        }

        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up once per inflated layout.
     */
    private class ViewHolder {

        private ImageView ivIcon;                //产品图

        private TextView tvStatus;               //待付款
        private TextView tvBusinessName;         //商家名称
        private TextView tvProName;              //产品名称
        private TextView tvProContent;           //产品描述
        private TextView tvProPrice;             //产品价格
        private TextView tvProCnt;               //产品数量

        private TextView tvDel;                  //不显示
        private TextView tvShow;                 //不显示
        private TextView tvPay;                  //付款

        private TextView tvAmountCnt;            //小计件数
        private TextView tvAmount;               //总价
        private TextView tvExpress;              //运费

        private CustomDigitalClock remainTime;   //剩余时间
    }

    /**
     * Receives the payment result on the thread whose Looper it was created on; it is created
     * inside a click listener, so that is the main thread.
     */
    public class mHandler extends Handler {

        private Order order;

        public mHandler(Order order){
            this.order = order;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                Intent intent = new Intent();
                // Only message code 1 is handled; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        int item = 0;
                        // msg.obj must be the String result the payment library posts; any other
                        // type makes the cast throw and the whole result is dropped silently.
                        Result resultObj = new Result((String) msg.obj);
                        String resultStatus = resultObj.resultStatus;
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //订单支付成功
                            // 修改订单状态为已付款
                            order.status = 9000;
                            Toast.makeText(context, "付款成功", Toast.LENGTH_SHORT).show();
                            // item picks the pager page: 1 after status "9000", otherwise 0.
                            item = 1;

                        } else if (TextUtils.equals(resultStatus, "8000")) {

                            order.status = 8000;
                            Toast.makeText(context, "付款失败", Toast.LENGTH_SHORT).show();

                        }
                        // Runs for every result string, so an unmatched status still stamps a
                        // fresh update_time and saves the Order while leaving its status
                        // unchanged; update_time is stored as a millisecond string.
                        order.update_time = ""+System.currentTimeMillis();
                        db.update(order);
                        // Requires context to be OrderMainActivity for the next cast; otherwise it
                        // throws after the database update and the pager does not move.
                        notifyDataSetInvalidated();
                        ((OrderMainActivity) context).mViewPager.setCurrentItem(item);
                        break;
                }

            }catch (Exception e){

            }


        }

    }



}
