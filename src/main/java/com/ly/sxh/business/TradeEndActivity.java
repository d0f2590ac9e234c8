/*
 * Trade-complete screen. init first looks up the title, status, order number and like views and
 * the grid, then sets a fixed title and a fixed order-number text. Clicks on the like view and on
 * grid items are received but do nothing.
 */
package com.ly.sxh.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;

public class TradeEndActivity extends BasicBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView title, tvStatus, tvOrderNo, tvLike;
    private GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_end);
    }

    @Override
    protected void init() {
        // initView has to run first, because initData writes to tvOrderNo, which stays null until
        // initView finds it.
        this.initView();
        this.initData();
    }

    private void initData() {
        // The order-number text is a constant and is not taken from the intent.
        String orderNo = "您的订单已完成 订单号:5140000009993000";
        tvOrderNo.setText(orderNo);

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("交易完成");
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvLike = (TextView) findViewById(R.id.tv_like);
        tvLike.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_like:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
