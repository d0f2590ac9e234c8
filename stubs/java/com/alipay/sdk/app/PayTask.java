// Stand-in for the Alipay SDK's PayTask. No payment is made: pay answers the not-paid status 6001
// (the user left the payment) unless a test has set another status with setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that later pay calls answer, e.g. "9000" for paid. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	/**
	 * Returns at once, while the real pay blocks until the Alipay payment screen closes.
	 */
	public String pay(String orderInfo) {
		boolean paid = "9000".equals(resultStatus);
		return "resultStatus={" + resultStatus + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
				+ (paid ? orderInfo + "&success=\"true\"" : "") + "}";
	}

	/** No Alipay account is on the device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
