/*
 * Reports the running Android API level for version checks.
 */
package com.ly.sxh.music;

import android.os.Build;

public class BaseTools {
	/**
	 * 系统 SDK 版本号
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
