/*
 * Every setText after layout starts a 300 ms slide up from one view height below; before layout
 * getHeight is 0, so text set during construction or inflation appears without motion.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 公告栏：每次换上新公告时，文字从下方滑入。
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		if (getHeight() > 0) {
			Animation in = new TranslateAnimation(0, 0, getHeight(), 0);
			in.setDuration(300);
			startAnimation(in);
		}
	}
}
