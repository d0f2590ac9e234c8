/*
 * Uses reflection to swap a ViewPager's private mScroller for this Scroller. This Scroller ignores
 * the duration each scroll asks for and uses mScrollDuration instead, which is 1000 ms unless set.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制 ViewPager 翻页动画时长的 Scroller
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is dropped, so every page scroll reaching this overload takes the
		// same time.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * 替换 ViewPager 内部的 Scroller
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If the field is missing or inaccessible, the exception is only logged and the pager
			// keeps its own scroller.
			field.set(viewPager, this);
		} catch (Exception e) {
			Log.e("ViewPagerScroller", e.toString());
		}
	}
}
