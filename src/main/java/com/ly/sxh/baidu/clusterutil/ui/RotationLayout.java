/*
 * A FrameLayout that draws its children turned by quarter-turn steps. setViewRotation stores the
 * step count. For 90 and 270 degrees, onMeasure swaps the width and height specs so the children
 * are laid out in the turned frame. dispatchDraw moves and rotates the canvas before the children
 * draw.
 */
package com.ly.sxh.baidu.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotationLayout extends FrameLayout {

  /**
   * Number of clockwise quarter turns, 0 to 3 for angles from -360 upward.
   */
  private int mRotation;

  public RotationLayout(Context context) {
    super(context);
  }

  public RotationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RotationLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mRotation == 1 || mRotation == 3) {
      super.onMeasure(heightMeasureSpec, widthMeasureSpec);
      setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setViewRotation(int degrees) {
    // Adding 360 brings negative angles into range, so -90 becomes 270 and gives step 3. Angles
    // between steps round down, so 135 gives step 1.
    degrees = (degrees + 360) % 360;
    this.mRotation = degrees / 90;
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    if (mRotation == 0) {
      super.dispatchDraw(canvas);
    } else {
      if (mRotation == 1) {// 360º/4=90º
        canvas.translate(getWidth(), 0);// 将画布平移到视图右侧
        canvas.rotate(90, getWidth() / 2, 0);// 旋转画布
        canvas.translate(getWidth() / 2, getWidth() / 2);
      } else if (mRotation == 2) {
        canvas.rotate(180, getWidth() / 2, getHeight() / 2);
      } else {
        canvas.translate(0, getHeight());
        canvas.rotate(270, getWidth() / 2, 0);
        canvas.translate(getWidth() / 2, -getWidth() / 2);
      }
      super.dispatchDraw(canvas);
    }
  }
}
