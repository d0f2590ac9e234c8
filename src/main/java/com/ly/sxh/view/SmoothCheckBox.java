/*
 * Draws a round check box itself and toggles it on every click with a short scale-up animation.
 * setChecked can also change the state without animating. The state lives only in checked, which
 * onDraw reads to choose between the filled look and the outlined look.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：选中时为绿色实心圆加白色对勾，未选中时为灰色圆圈；点击自身切换选中状态。
 */
public class SmoothCheckBox extends View {

	private boolean checked;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path tick = new Path();

	public SmoothCheckBox(Context context) {
		this(context, null);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks always animate; code that sets the state directly chooses with the second
				// argument.
				setChecked(!checked, true);
			}
		});
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param animate 为 true 时以一个短暂的缩放过渡显示新状态
	 */
	public void setChecked(boolean checked, boolean animate) {
		this.checked = checked;
		if (animate) {
			// Shrinks to 80% at once, then grows back to full size over 150 ms.
			setScaleX(0.8f);
			setScaleY(0.8f);
			animate().scaleX(1f).scaleY(1f).setDuration(150).start();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 22 dp square; resolveSize lets an exact or smaller parent size win.
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// Stroke and radius follow the smaller side. A 66 px view gives a 5.5 px stroke and a 27.5
		// px radius, which keeps the ring inside the bounds.
		float stroke = Math.min(w, h) / 12;
		float r = Math.min(w, h) / 2 - stroke;
		if (checked) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF2E8B57);
			canvas.drawCircle(w / 2, h / 2, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke * 1.5f);
			paint.setColor(0xFFFFFFFF);
			tick.reset();
			// The tick runs from left of centre down to just below centre, then up to the right.
			// Every point is scaled by r, so it fits any size.
			tick.moveTo(w / 2 - r * 0.5f, h / 2);
			tick.lineTo(w / 2 - r * 0.1f, h / 2 + r * 0.4f);
			tick.lineTo(w / 2 + r * 0.5f, h / 2 - r * 0.35f);
			canvas.drawPath(tick, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setColor(0xFF999999);
			canvas.drawCircle(w / 2, h / 2, r, paint);
		}
	}
}
