package com.ly.sxh.swipemenulistview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 */
public interface SwipeMenuCreator {
	/**
	 * Called to create a menu for each item. a menu can have more than one
	 * items.
	 */
	void create(SwipeMenu swipeMenu);
}
