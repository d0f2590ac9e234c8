/*
 * Turns a publish time into a relative Chinese label, falling back to a plain date once it is
 * thirty days or more old. The time may be a date-time string or epoch seconds.
 */
package com.ly.sxh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * 发布时间显示为距今多久："刚刚"、"N分钟前"、"N小时前"、"N天前"，一个月以上显示日期。
	 * time 为 "yyyy-MM-dd HH:mm:ss" 或秒级时间戳；无法解析时原样返回
	 */
	public static String timeToLong(String time) {
		long then;
		try {
			// All-digit input is taken as seconds and scaled to milliseconds, so "90" becomes
			// 90000.
			if (time.matches("\\d+")) {
				then = Long.parseLong(time) * 1000;
			} else {
				then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
			}
		} catch (ParseException e) {
			return time;
		}
		// Integer division floors, so 119 seconds ago gives 1 minute. A time in the future gives a
		// negative count and therefore "刚刚".
		long minutes = (System.currentTimeMillis() - then) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(then));
	}
}
