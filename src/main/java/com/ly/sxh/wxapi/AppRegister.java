/*
 * On each received broadcast, creates a WeChat API instance and registers the app ID with it.
 */
package com.ly.sxh.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册应用到微信
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Created with a null ID, which registerApp then supplies.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
