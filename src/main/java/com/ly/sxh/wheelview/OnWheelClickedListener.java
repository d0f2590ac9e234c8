package com.ly.sxh.wheelview;

/**
 * Wheel clicked listener for items.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when an item in this view has been
	 * clicked
	 *
	 */
	public void onItemClicked(WheelView wheel, int itemIndex);
}
