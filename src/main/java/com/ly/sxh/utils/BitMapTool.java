/*
 * Delegates to the static TourGuideActivity.getLoacalBitmap, so no activity instance is needed.
 */
package com.ly.sxh.utils;

import android.graphics.Bitmap;

import com.ly.sxh.activity.TourGuideActivity;

public class BitMapTool {
	/**
	 * 读取本地图片，文件不存在时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return TourGuideActivity.getLoacalBitmap(path);
	}
}
