package com.ly.sxh.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel scrolled listener is used for receiving notifications when scrolling starts or finishes.
 * Also onChanged event is fired after scrolling is finished if appropriate listener is set.
 */
public interface OnWheelScrollListener {
    
    /**
     * 滚动时的回调方法
     * 手指按住屏幕调用此方法
     */
	public void onScrollingStarted(WheelView wheel);
	
	/**
     * 滚动结束时的回调方法
	 * 手指离开屏幕调用此方法
     */
	public void onScrollingFinished(WheelView wheel);
}
