// Stand-in for the Baidu map SDK's BaiduMapNavigation. Navigation is handed to the Baidu Maps
// app, which this device does not have, so every request reports that.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no Baidu Maps app to navigate with");
	}
}
