/*
 * Equal size plus containsAll both ways; each search is linear, so cost grows quadratically.
 */
package com.ly.sxh.utils;

import java.util.List;

public class DataConversionUtils {
	/**
	 * 两个列表元素是否相同（不计顺序）
	 */
	public static boolean compare(List<Integer> a, List<Integer> b) {
		return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
	}
}
