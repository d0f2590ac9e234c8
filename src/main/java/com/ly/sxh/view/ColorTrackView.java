/*
 * Draws a TextView's text normally, then draws it again in the green highlight colour inside a
 * clip rectangle covering progress of the width. The rectangle starts from the left when direction
 * is 0 and from the right otherwise. Both setters redraw at once.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ly.sxh.R;

/**
 * 随页面滑动变色的标签文字：progress 为 0 到 1，direction 为 0 时从左边、为 1 时从右边
 * 用高亮色覆盖这一比例的宽度，其余部分保持原文字颜色。
 */
public class ColorTrackView extends TextView {

	private int direction = 0;
	private float progress = 0;
	private int changeColor;

	public ColorTrackView(Context context) {
		this(context, null);
	}

	public ColorTrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeColor = getResources().getColor(R.color.green);
	}

	public void setDirection(int direction) {
		this.direction = direction;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With width 200 and progress 0.3, fill is 60. Nothing extra is drawn when fill is 0 or
		// before a text layout exists.
		int fill = (int) (getWidth() * progress);
		if (fill <= 0 || getLayout() == null) {
			return;
		}
		int originColor = getCurrentTextColor();
		canvas.save();
		if (direction == 0) {
			canvas.clipRect(getScrollX(), 0, getScrollX() + fill, getHeight());
		} else {
			// For width 200 and fill 60 this clips x from scrollX + 140 to scrollX + 200. Adding
			// scrollX keeps the clip over the visible text when the view is scrolled.
			canvas.clipRect(getScrollX() + getWidth() - fill, 0, getScrollX() + getWidth(), getHeight());
		}
		// Draws the text once more in the highlight colour inside the clipped part only.
		canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
		// The TextView's own paint is borrowed, so the original colour is read first and restored
		// afterwards. Without that, the next normal pass would paint all the text green.
		getPaint().setColor(changeColor);
		getLayout().draw(canvas);
		canvas.restore();
		getPaint().setColor(originColor);
	}
}
