/*
 * Callback that reports progress as a current count out of a total.
 */
package com.ly.sxh.utils;

public interface OnProgressBarListener {

	void onProgressChange(int current, int total);
}
