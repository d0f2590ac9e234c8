/*
 * Builds a WeChat PayReq from an order JSON string and sends it through an IWXAPI registered with
 * APP_ID. When WeChat is not installed it only shows a toast.
 */
package com.ly.sxh.wxapi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：用服务端预下单返回的 prepayId、nonceStr、timeStamp、sign 发起支付；
 * 结果由 WXPayEntryActivity 收到后写入 DATA "WXPayCode"。
 */
public class WXPayUtils {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

	private Context context;
	private String orderJson;
	private IWXAPI api;

	public WXPayUtils(Context context, String orderJson) {
		this.context = context;
		this.orderJson = orderJson;
		// Registration must come before sendReq; here it happens once per instance, in the
		// constructor.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
	}

	public void sendPayReq() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// prepayId, nonceStr, timeStamp and sign are copied as given. appId, partnerId and
			// packageValue come from this class, not from the JSON.
			JSONObject json = JSONObject.parseObject(orderJson);
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = PARTNER_ID;
			req.prepayId = json.getString("prepayId");
			req.nonceStr = json.getString("nonceStr");
			req.timeStamp = json.getString("timeStamp");
			req.packageValue = "Sign=WXPay";
			req.sign = json.getString("sign");
			api.sendReq(req);
		} catch (Exception e) {
			Log.e("WXPayUtils", e.toString());
		}
	}
}
