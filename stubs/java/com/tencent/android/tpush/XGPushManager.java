package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push manager: there is no push server here, so registerPush reports onFail
 * through the given callback, and setTag keeps the tag (the one the push server would be told).
 */
public class XGPushManager {
	private static final int NO_PUSH_SERVICE = -1;
	/** The tag last set. */
	public static String tag;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		// The real SDK reports the device token through onSuccess.
		callback.onFail(null, NO_PUSH_SERVICE, "没有推送服务");
	}

	public static void setTag(Context context, String tagName) {
		tag = tagName;
	}
}
