/*
 * Checks a mobile number: eleven digits, a leading 1, then a digit from 3 to 9.
 */
package com.ly.sxh.utils;

import android.text.TextUtils;

public class Utils {
	/**
	 * 是否为 11 位大陆手机号
	 */
	public static boolean isMobileNumber(String number) {
		return !TextUtils.isEmpty(number) && number.matches("^1[3-9]\\d{9}$");
	}
}
