/*
 * Renders one order per row from the inherited mData list as OrderListBean: store name, product
 * details, price and counts, total, freight and a status label, with the action buttons chosen by
 * the numeric status. A single pay button does a different job depending on status. For 101 it
 * starts payment through Alipay or WXPayUtils, chosen by pay_type. For 102 it opens the refund
 * screen, and otherwise it opens evaluation. Deletion goes through a confirmation dialog and
 * AppApi.deleteOrder, which reports to the owner's handler. Alipay results come back through
 * AliPayHandler, which shows a toast and fires the RefreshUtils hooks.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.OrderEvaluationActivity;
import com.ly.sxh.activity.basic.RefundOrderActivity;
import com.ly.sxh.bean.OrderListBean;
import com.ly.sxh.bean.ProductInfoBean;
import com.ly.sxh.pay.Pay;
import com.ly.sxh.pay.alipay.Alipay;
import com.ly.sxh.pay.alipay.Result;
import com.ly.sxh.utils.AppApi;
import com.ly.sxh.utils.RefreshUtils;
import com.ly.sxh.wxapi.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

public class PayOrderDetailAdapter extends BaseListViewAdapter {
    private static String TAG = PayOrderDetailAdapter.class.getSimpleName();

    private Context mContext;
    private BitmapUtils mUtils;
    /**
     * The owner's handler, passed to AppApi.deleteOrder with the value 2 so the owner receives the
     * delete result.
     */
    private Handler mHandler;
    /**
     * User id sent with each delete request.
     */
    private String mUserID;

    public PayOrderDetailAdapter(Context context, Handler handler, String userId) {
        this.mContext = context;
        this.mUtils = new BitmapUtils(mContext);
        this.mHandler = handler;
        this.mUserID = userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every entry in mData must be an OrderListBean, or this cast throws.
        final OrderListBean orderBean = (OrderListBean) mData.get(position);
        final ProViewHolder holder;
        if (convertView == null) {
            holder = new ProViewHolder();

            // Inflated against parent with attachToRoot false, so the XML layout params apply
            // without adding the row twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_unpay_list, parent, false);
            holder.mTvPay = (TextView) convertView.findViewById(R.id.btn_pj);
            holder.mLayoutPj = (LinearLayout) convertView.findViewById(R.id.rLayoutPj);
            holder.mTvScoreName = (TextView) convertView.findViewById(R.id.tv_business_name);
            holder.mTvProductTitle = (TextView) convertView.findViewById(R.id.tv_product_title);

            holder.mLl = (LinearLayout) convertView.findViewById(R.id.order_un_pay);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mTvHj = (TextView) convertView.findViewById(R.id.hj);
            holder.mTvYf = (TextView) convertView.findViewById(R.id.tv_order_express);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_cart);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mTvProCnt = (TextView) convertView.findViewById(R.id.tv_pro_cnt);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.mTvOrderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.btn_del);

            convertView.setTag(holder);
        } else {
            holder = (ProViewHolder) convertView.getTag();
        }

        // Reset on every bind, including mLayoutPj, mTvDelete and mTvPay, so a recycled row keeps
        // no buttons from an earlier status.
        holder.mTvHj.setVisibility(View.GONE);
        holder.mLl.setVisibility(View.GONE);
        holder.mLayoutPj.setVisibility(View.GONE);
        holder.mTvDelete.setVisibility(View.GONE);
        holder.mTvPay.setVisibility(View.VISIBLE);

        // 客户端检查订单状态
        final int status = Integer.valueOf(orderBean.getStatus());
        final String isCommented = orderBean.getCan_comment();
        final String product_list = orderBean.getProduct_list();
        List<ProductInfoBean> list = new ArrayList<ProductInfoBean>(JSONArray.parseArray(product_list, ProductInfoBean.class));
        String albumThumb = "";
        String productContent = "";
        int count = 0;
        // Each pass overwrites the same fields, so the row shows only the last product; with
        // products of counts 1 and 3 the row shows count 3, and an empty list leaves the thumbnail
        // empty and the count at 0.
        for (int i = 0; i < list.size(); i++) {
            ProductInfoBean productInfoBean = list.get(i);
            // Float.parseFloat throws on a non-numeric price.
            Float price = Float.parseFloat(productInfoBean.getPrice());
            albumThumb = productInfoBean.getAlbum_thumb();
            count = Integer.parseInt(productInfoBean.getCount());
            String productName = productInfoBean.getProduct_name();
            productContent = productInfoBean.getContent();

            holder.mTvPrice.setText(mContext.getResources().getString(R.string.price, price));
            holder.mTvCount.setText(mContext.getResources().getString(R.string.count, count));
            holder.mTvProductTitle.setText(productName);
        }
        mUtils.display(holder.mIvIcon,
                "http://upload.example/" + albumThumb);
        String storeName = orderBean.getStore_name();
        // A null or empty store name falls back to the company_name string.
        if (TextUtils.isEmpty(storeName)) {
            storeName = mContext.getString(R.string.company_name);
        }
        holder.mTvScoreName.setText(storeName);
        holder.mTvContent.setText(productContent);
        holder.mTvProCnt.setText(mContext.getResources().getString(R.string.product_count, count));
        holder.mTvOrderAmount.setText(mContext.getResources().getString(R.string.total, orderBean.getTotal_amount()));
        holder.mTvYf.setText(mContext.getResources().getString(R.string.freight, orderBean.getShip_cost()));
        final String id = orderBean.getId();
        // Default label: statuses the switch does not match, and 102, which sets no label, all
        // show 已付款.
        String strStatus = "已付款";
        switch (status) {
            // 待付款
            case 101:
                strStatus = "待付款";
                holder.mLayoutPj.setVisibility(View.VISIBLE);
                holder.mTvDelete.setVisibility(View.VISIBLE);
                holder.mTvPay.setText("去支付");
                break;
            // 待收货
            case 3:
                strStatus = "待收货";
                break;
            // 完成
            case 104:
                holder.mLayoutPj.setVisibility(View.VISIBLE);
                holder.mTvDelete.setVisibility(View.VISIBLE);
                // 删除
                holder.mTvDelete.setText("删除");
                // 是否已经评论
                if (TextUtils.equals(isCommented, "2")) {
                    strStatus = "待评价";
                    holder.mTvPay.setText("评价");
                } else {
                    holder.mTvPay.setVisibility(View.GONE);
                    strStatus = "完成";
                }
                break;
            // 未服务
            case 10:
                strStatus = "未服务";
                break;
            // 已付款
            case 102:
                // Only when can_cancel is "1" is the button bar shown, with the pay button
                // relabelled for refund; otherwise the bar stays hidden from the reset above.
                if (TextUtils.equals(orderBean.getCan_cancel(), "1")) {
                    holder.mLayoutPj.setVisibility(View.VISIBLE);
                    holder.mTvPay.setText("退单");
                }
                break;
            // 退款审核
            case 105:
                strStatus = "退款审核";
                holder.mLayoutPj.setVisibility(View.GONE);
                break;
            // 退单中
            case 106:
                strStatus = "退单中";
                holder.mLayoutPj.setVisibility(View.GONE);
                break;
            // 退款完成
            case 107:
                strStatus = "退款完成";
                // 删除
                holder.mLayoutPj.setVisibility(View.VISIBLE);
                holder.mTvPay.setVisibility(View.GONE);
                holder.mTvDelete.setVisibility(View.VISIBLE);
                holder.mTvDelete.setText("删除");
                break;
            // 退款失败
            case 108:
                strStatus = "退款失败";
                // 删除
                holder.mLayoutPj.setVisibility(View.VISIBLE);
                holder.mTvPay.setVisibility(View.GONE);
                holder.mTvDelete.setVisibility(View.VISIBLE);
                holder.mTvDelete.setText("删除");
                break;
        }

        holder.mTvStatus.setText(strStatus);

        // 【去支付】或【评价】点击监听
        holder.mTvPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (status == 101) { // 去支付
                    // 1.获取支付方式
                    String payType = orderBean.getPay_type();
                    // 微信或者支付宝
                    if (TextUtils.equals(payType, "1")) {
                        // The title passed with the order is the last product's name, found by the
                        // loop below; an empty list leaves it "".
                        Pay pay = new Alipay(3);
                        pay.init(mContext.getResources());
                        String title = "";
                        String price = orderBean.getTotal_amount();
                        String order_num = orderBean.getOrder_num();
                        String prolist = orderBean.getProduct_list();
                        List<ProductInfoBean> listb = JSONArray.parseArray(prolist, ProductInfoBean.class);

                        for (int i = 0; i < listb.size(); i++) {
                            title = listb.get(i).getProduct_name();
                        }
                        pay.setOrderInfo(order_num, title, title, price);
                        // mContext must be an Activity; the payment result is delivered to a new
                        // AliPayHandler.
                        pay.pay((Activity) mContext, new AliPayHandler());

                    } else if (TextUtils.equals(payType, "2")) {

                        // Builds one JSON string from the prepay fields stored on the order and
                        // hands it to WXPayUtils; any pay_type other than "1" or "2" does nothing.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("nonceStr", orderBean.getWechat_noncestr());
                        jsonObject.put("order_id", orderBean.getId());
                        jsonObject.put("order_num", orderBean.getOrder_num());
                        jsonObject.put("prepayId", orderBean.getWechat_prepayid());
                        jsonObject.put("real_total_amount", orderBean.getTotal_amount());
                        jsonObject.put("sign", orderBean.getWechat_sign());
                        jsonObject.put("timeStamp", orderBean.getWechat_timestamp());
                        WXPayUtils wxPay = new WXPayUtils(mContext, jsonObject.toJSONString());
                        wxPay.sendPayReq();
                    }

                } else if (status == 102) { // 退单
                    Intent intent = new Intent(mContext, RefundOrderActivity.class);
                    intent.putExtra("order_id", id);
                    mContext.startActivity(intent);

                } else if (status == 104 && !TextUtils.equals(isCommented, "2")) { // 删除单
                    showIsDeleteDialog(id);
                } else { // 评价
                    // Any other case, including 104 with can_comment "2", opens the evaluation
                    // screen for this order.
                    Intent intent_pj = new Intent(mContext, OrderEvaluationActivity.class);
                    intent_pj.putExtra("order_id", id);
                    mContext.startActivity(intent_pj);
                }
            }
        });

        // 【删除】点击监听
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showIsDeleteDialog(id);
            }
        });

        return convertView;
    }

    private class ProViewHolder {
        private TextView mTvPay;
        private LinearLayout mLayoutPj;
        private TextView mTvScoreName;
        private TextView mTvProductTitle;

        private LinearLayout mLl;
        private TextView mTvStatus;
        private TextView mTvHj;
        private TextView mTvYf;
        private ImageView mIvIcon;
        private TextView mTvContent;
        private TextView mTvProCnt;
        private TextView mTvPrice;
        private TextView mTvCount;
        private TextView mTvOrderAmount;
        private TextView mTvDelete;
    }

    /**
     * Only the positive button sends the delete; the negative button has a null listener and just
     * dismisses the dialog.
     */
    private void showIsDeleteDialog(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.dialog_delete_order_hint));
        builder.setTitle(mContext.getString(R.string.app_tip));
        builder.setPositiveButton(mContext.getString(R.string.app_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // The request runs through AppApi and reports to mHandler; this adapter
                        // does not remove the row itself.
                        AppApi.deleteOrder(orderId, mUserID, mHandler, 2);
                    }
                });
        builder.setNegativeButton(
                mContext.getString(R.string.app_cancel), null);
        builder.create().show();
    }

    /**
     * Created inside a click handler on the main thread, so its messages are handled on that
     * thread's looper.
     */
    public class AliPayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, and its msg.obj must be the result string that Result
            // parses.
            switch (msg.what) {
                case 1:
                    Result result = new Result((String) msg.obj);
                    String resultStatus = result.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "付款成功", Toast.LENGTH_SHORT).show();
                        // The optional refresh hooks in RefreshUtils are null-checked before each
                        // call so that other screens reload after payment.
                        if (RefreshUtils.IEvalute != null) {
                            RefreshUtils.IEvalute.refresh();
                        }
                        if (RefreshUtils.IPaySuccess != null) {
                            RefreshUtils.IPaySuccess.refresh();
                        }
                        RefreshUtils.IOrderDeleteCallBack.refreshAfterDelete();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "付款失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
