// Stand-in for the WeChat SDK's IWXAPI: the app's line to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the request to WeChat; false when WeChat is absent. */
	boolean sendReq(BaseReq req);

	/** Passes a response WeChat sent in the intent to the handler; false if it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
