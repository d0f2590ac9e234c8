/*
 * Receives WeChat's callback intent and lets the IWXAPI dispatch it to onResp. onResp stores the
 * payment result code in the application object, and the screen then closes.
 */
package com.ly.sxh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ly.sxh.data.LoaderApp;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：把支付结果码（0 成功，-1 错误，-2 取消）写入 DATA "WXPayCode"，
 * 下单页 onResume 时读取；随后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXPayUtils.APP_ID);
		// An intent the SDK cannot handle brings no response, so the screen closes immediately.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a reused instance handles the newest callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses store a code, but a response of any type still closes the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			((LoaderApp) getApplication()).setData("WXPayCode", resp.errCode);
		}
		finish();
	}
}
