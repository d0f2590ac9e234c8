/*
 * Splits the raw string on semicolons and keeps the braced value of each known key. Unknown parts
 * are ignored, and a null input leaves all three fields null.
 */
package com.ly.sxh.pay.alipay;

/**
 * 支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = getValue(part);
			} else if (part.startsWith("memo=")) {
				memo = getValue(part);
			} else if (part.startsWith("result=")) {
				result = getValue(part);
			}
		}
	}

	private String getValue(String part) {
		// Takes the text between the first "={" and the last "}", so resultStatus={9000} gives
		// 9000; with no closing brace after it, the value is empty.
		int start = part.indexOf("={") + 2;
		int end = part.lastIndexOf("}");
		return end >= start ? part.substring(start, end) : "";
	}
}
