/*
 * Builds an order string from four values, and runs payment or the account check on a new
 * background thread, posting results to the caller's Handler. init only marks the object ready.
 * setOrderInfo must run before pay, or PayTask receives null.
 */
package com.ly.sxh.pay.alipay;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ly.sxh.pay.Pay;

/**
 * 支付宝支付。调用方按 (订单号, 商品名称, 商品详情, 金额) 的顺序传入订单；pay 在后台线程调用支付宝，
 * 结果串以 what 1 发给 handler（用 Result 解析），check 以 what 2 发回是否有支付宝账户。
 */
public class Alipay implements Pay {
	private int type;// 订单类别：1 线路，3 商品，0 未指定
	private String orderInfo;
	private boolean inited = false;

	public Alipay() {
		this(0);
	}

	public Alipay(int type) {
		this.type = type;
	}

	@Override
	public boolean init(Resources res) {
		inited = true;
		return inited;
	}

	@Override
	public void setOrderInfo(String orderNo, String subject, String body, String price) {
		// Each value is wrapped in quotes as given, and type travels as passback_params; for
		// example, Alipay(3) gives passback_params="3".
		orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&passback_params=\"" + type + "\"";
	}

	@Override
	public boolean isInited() {
		return inited;
	}

	@Override
	public void pay(final Activity conn, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// Runs on this worker thread; the Handler carries the result to the thread that
				// owns it.
				String result = new PayTask(conn).pay(orderInfo);
				handler.sendMessage(Message.obtain(handler, 1, result));
			}
		}.start();
	}

	@Override
	public void check(final Activity conn, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				boolean exist = new PayTask(conn).checkAccountIfExist();
				handler.sendMessage(Message.obtain(handler, 2, exist));
			}
		}.start();
	}
}
