/*
 * Clips the canvas to a rounded rectangle covering the whole view before ImageView draws, reusing
 * one Path and RectF across frames; radius 0 skips the clip.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 setRect_adius 给出的半径裁剪四角后再画图，半径不小于宽高一半时即为圆形头像。
 */
public class MyImageView extends ImageView {

	private float radius = 0;
	private Path path = new Path();
	private RectF rect = new RectF();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置圆角半径（像素）
	 */
	public void setRect_adius(float radius) {
		this.radius = radius;
		// Redraws so a new radius shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius > 0) {
			// addRoundRect limits the radius to half the side, so 300 or 360 gives a circle.
			path.reset();
			// Bounds ignore padding, so a padded image is clipped at the view edge, not the image
			// edge.
			rect.set(0, 0, getWidth(), getHeight());
			path.addRoundRect(rect, radius, radius, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
