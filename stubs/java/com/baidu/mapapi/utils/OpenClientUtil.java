// Stand-in for the Baidu map SDK's OpenClientUtil. There is no Baidu Maps app to fetch here, so
// the request to get it only tells the user so.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.widget.Toast;

public class OpenClientUtil {

	public static void getLatestBaiduMapApp(Context context) {
		Toast.makeText(context, "当前设备无法获取百度地图app", Toast.LENGTH_SHORT).show();
	}
}
