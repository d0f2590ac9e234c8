package com.tencent.android.tpush;

/**
 * Stand-in for the XG push operation callback that XGPushManager.registerPush reports to.
 */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
