/*
 * Extends ScrollView only to report each scroll change's new vertical offset to one listener; with
 * no listener set, it behaves as a plain ScrollView.
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把纵向滚动位置报告给 OnScrollListener 的 ScrollView（详情页据此显示浮动标题栏）。
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new top offset; the horizontal and old offsets are not passed on.
			onScrollListener.onScroll(t);
		}
	}
}
