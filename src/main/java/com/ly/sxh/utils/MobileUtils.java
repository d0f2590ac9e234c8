/*
 * Forwards to Utils.isMobileNumber, so both names give the same answer.
 */
package com.ly.sxh.utils;

public class MobileUtils {
	/**
	 * 手机号校验，同 Utils.isMobileNumber
	 */
	public static boolean isMobile(String number) {
		return Utils.isMobileNumber(number);
	}
}
