/*
 * Shows one order's details. actionStart packs the order id, status and comment flag into the
 * intent as strings and starts this screen for a result. initData asks AppApi for the order
 * detail, and mGetInfoHandler receives the reply, parses its data member into an OrderDetailBean
 * and passes it to refreshView. refreshView fills the text views, picks a status image and draws a
 * QR code from the order id and check number. The intent extras are read again later: the status
 * in initView and the comment flag in refreshView.
 */
package com.ly.sxh.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BaseAppCompatActivity;
import com.ly.sxh.bean.OrderDetailBean;
import com.ly.sxh.bean.OrderListBean;
import com.ly.sxh.utils.AppApi;
import com.ly.sxh.utils.BitmapUtils;

//订单详细
public class OrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * Intent extra keys; all three values are put and read as strings.
     */
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_STATUS = "order_status";
    public static final String CAN_COMMENT = "can_comment";

    /**
     * Request code 2030 is what the caller's onActivityResult will receive for this screen.
     */
    public static void actionStart(Activity context, String orderId, String orderStatus,String canComment) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ORDER_STATUS, orderStatus);
        intent.putExtra(CAN_COMMENT, canComment);
        context.startActivityForResult(intent, 2030);
    }

    OrderListBean orderListBean = new OrderListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.executeData();
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_arrow);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.order_detail));
    }

    @Override
    protected void initData() {
        String orderId = getIntent().getStringExtra(ORDER_ID);
        // The reply arrives later as a Message on mGetInfoHandler; nothing is shown from the
        // network before then.
        AppApi.getOrderDetail(orderId, mBaseApp.userid, mGetInfoHandler, 0);
    }

    @Override
    protected void initView() {
        LinearLayout codeLin = (LinearLayout) findViewById(R.id.code_lin);
        String order_status = getIntent().getStringExtra(ORDER_STATUS);
        // The status extra must be a numeric string, or parseInt throws NumberFormatException.
        // Status 101 hides the code section.
        if (Integer.parseInt(order_status)== 101){
            //未付款
            codeLin.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * the main thread and may touch views. The bundle must carry an int "code" and a string
     * "value"; a nonzero code leaves the layout unfilled.
     */
    private Handler mGetInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) {
                String val = data.getString("value");
                // The reply is parsed twice: first the outer JSON to take its data member as text,
                // then that text into OrderDetailBean.
                String dataStr = JSONObject.parseObject(val).getString("data");

                OrderDetailBean orderDetailBean = JSONObject.parseObject(dataStr, OrderDetailBean.class);
                refreshView(orderDetailBean);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
        }
    }

    private void refreshView(OrderDetailBean orderDetailBean) {
        TextView tvAppointDateTitle = (TextView) findViewById(R.id.order_appoint_date_title);
        TextView tvAppointDate = (TextView) findViewById(R.id.order_appoint_date);
        String appointDate = orderDetailBean.getAppoint_date();
        // A null or empty appointment date hides both its title and value views.
        if (TextUtils.isEmpty(appointDate)) {
            tvAppointDateTitle.setVisibility(View.GONE);
            tvAppointDate.setVisibility(View.GONE);
        } else {
            tvAppointDate.setText(appointDate);
        }

        String checkNum = orderDetailBean.getCheck_num();
        TextView orderCheck = (TextView) findViewById(R.id.tv_order_check);
        orderCheck.setText(checkNum);
        String productName = orderDetailBean.getProduct_name();
        TextView tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductName.setText(productName);
        String orderNum = orderDetailBean.getOrder_num();
        TextView tvOrderNum = (TextView) findViewById(R.id.tv_order_no);
        tvOrderNum.setText(orderNum);
        String orderCount = orderDetailBean.getQty();
        TextView tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        tvOrderCount.setText(orderCount);
        String orderTime = orderDetailBean.getOrder_time();
        TextView tvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        tvOrderDate.setText(orderTime);
        String totalAmount = orderDetailBean.getTotal_amount();
        TextView tvOrderCost = (TextView) findViewById(R.id.tv_order_total);
        // The total is inserted into the yuan_unit format string, not shown raw.
        tvOrderCost.setText(getString(R.string.yuan_unit, totalAmount));
        String productDesc = orderDetailBean.getProduct_desc();
        TextView tvOrderDes = (TextView) findViewById(R.id.tv_order_content);
        tvOrderDes.setText(productDesc);

        String status = orderDetailBean.getStatus();
        String orderId = orderDetailBean.getOrder_id();
        ImageView states = (ImageView) findViewById(R.id.order_state);

        // status must be numeric. Codes 101 to 108 each pick an image, and any other code keeps
        // the layout's default image.
        switch (Integer.parseInt(status)) {
            case 101: {
                states.setImageResource(R.drawable.weifukuan);
                break;
            }
            case 102: {
                states.setImageResource(R.drawable.yifukuan);
                break;
            }
            case 103: {
                states.setImageResource(R.drawable.yifahuo);
                break;
            }
            case 104: {
                // The comment choice comes from the intent extra, not from the bean. Only the
                // exact string "2" selects the daipingjia image.
                String can_comment = getIntent().getStringExtra(CAN_COMMENT);
                if (TextUtils.equals(can_comment,"2")){
                    states.setImageResource(R.drawable.daipingjia);
                }else {
                    states.setImageResource(R.drawable.wancheng);
                }
                break;
            }
            case 105: {
                states.setImageResource(R.drawable.tuikuanshenghe);
                break;
            }
            case 106: {
                states.setImageResource(R.drawable.tuidanzhong);
                break;
            }
            case 107: {
                states.setImageResource(R.drawable.tuikuanwancheng);
                break;
            }
            case 108: {
              //退款失败
                states.setImageResource(R.drawable.tuikuanshibai);
              // Only status 108 shows the reply views, filled with memoinfo.
              TextView mOrderReply = (TextView) findViewById(R.id.order_reply);
              TextView mOrderReplyContent = (TextView) findViewById(R.id.order_reply_content);
              mOrderReply.setVisibility(View.VISIBLE);
              mOrderReplyContent.setVisibility(View.VISIBLE);
              mOrderReplyContent.setText(orderDetailBean.getMemoinfo());
                break;
            }
        }
        // checkStr=订单号_验证码
        String codeString = "https://www.tourapp.example/app/portal?function=checkOrder&checkStr=" + orderId + "_" + checkNum;
        // The check parameter joins order id and check number with an underscore; order 88 with
        // check number 1234 gives checkStr=88_1234. The full address is encoded into the bitmap.
        Bitmap qrCode = BitmapUtils.generateQRCode(codeString);

        ImageView mImageView = (ImageView) findViewById(R.id.code_image);
        mImageView.setImageBitmap(qrCode);
    }
}
