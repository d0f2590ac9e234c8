/*
 * Draws a reached line from the left padding, the percentage text, then an unreached line to the
 * right padding, all on the vertical middle; the reached line gets the width left after the text
 * and two gaps, scaled by progress / max.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的下载进度条：已完成部分、数字“N%”、未完成部分依次排成一行。
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reachedPaint.setColor(0xFF2E8B57);
		reachedPaint.setStrokeWidth(2 * density);
		unreachedPaint.setColor(0xFFCCCCCC);
		unreachedPaint.setStrokeWidth(1 * density);
		textPaint.setColor(0xFF2E8B57);
		textPaint.setTextSize(12 * density);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// A rejected value leaves the old progress in place without error.
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is 1.5 text sizes plus padding; width is the spec's size as given.
		int h = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Truncated integer percentage: 37 of 120 gives 3700 / 120 = 30%.
		String text = (progress * 100 / max) + "%";
		float textWidth = textPaint.measureText(text);
		float gap = textPaint.getTextSize() / 3;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// With a 300 px track, 30 px text and 4 px gaps, 50% ends the reached line at left + (300
		// - 38) / 2 = left + 131.
		float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max;
		if (reachedEnd > left) {
			canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		}
		float textStart = reachedEnd + gap;
		// Shifting by half of descent plus ascent centers the glyphs on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + gap;
		if (unreachedStart < right) {
			canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
		}
	}
}
