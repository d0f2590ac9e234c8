/*
 * Puts a strike-through line across a TextView's text, set once at construction.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 特产原价：文字中间带删除线。
 */
public class SpecialtyTextView extends TextView {

	public SpecialtyTextView(Context context) {
		this(context, null);
	}

	public SpecialtyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// OR-ing keeps whatever flags the paint already has and adds the strike-through.
		getPaint().setFlags(getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
