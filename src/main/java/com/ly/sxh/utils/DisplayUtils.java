/*
 * Adding 0.5 before truncating rounds to nearest: 5 dp at density 1.5 is 7.5, giving 8 px.
 */
package com.ly.sxh.utils;

import android.content.Context;

public class DisplayUtils {
	/**
	 * dp 高度换算成像素
	 */
	public static int getHeight(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
