/*
 * Payment contract: initialise from resources, set order details, check readiness, and start a
 * payment or a check that reports through a Handler.
 */
package com.ly.sxh.pay;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;

public interface Pay{
	 public boolean init(Resources res);
	 public void pay(Activity conn,Handler handler);
	 public void setOrderInfo(String orderId,String price,String payType,String subject);
	 public boolean isInited();
	 public void check(Activity conn,Handler handler);
}
