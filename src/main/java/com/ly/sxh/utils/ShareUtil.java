/*
 * Fills a ShareSDK OnekeyShare from the map's title, content and filePath entries and shows the
 * share menu; the one-argument overload supplies fixed app text and no image.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享（ShareSDK 一键分享）：map 中 title、content、filePath（本地图片，可为空）
 */
public class ShareUtil {

	/**
	 * 分享本应用
	 */
	public static void share(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "乐游山水APP");
		map.put("content", "乐游山水APP-您口袋里的智能语音导览助手");
		map.put("filePath", "");
		share(context, map);
	}

	public static void share(Context context, Map<String, Object> map) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// String.valueOf turns a missing title or content into the text "null" rather than
		// failing.
		oks.setTitle(String.valueOf(map.get("title")));
		oks.setText(String.valueOf(map.get("content")));
		Object filePath = map.get("filePath");
		if (filePath != null && !TextUtils.isEmpty(filePath.toString())) {
			oks.setImagePath(filePath.toString());
		}
		oks.show(context);
	}
}
