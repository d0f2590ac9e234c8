/*
 * Each popup owns one overlay layer: the constructor adds it hidden to the parent, show positions
 * it by padding and raises it, and hide clears the remembered point.
 */
package com.ly.sxh.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup over a map view: a full-size layer added to the map's parent, whose content sits at the
 * point given by the layer's top and left padding.
 */
public abstract class MapPopupBase {

	protected FrameLayout container;
	/** The point the popup was last shown at; -1 while it is hidden. */
	protected int lastX = -1, lastY = -1;
	/**
	 * Read from the display once at construction, so they do not follow later rotation or
	 * resizing.
	 */
	protected int screenWidth, screenHeight;

	public MapPopupBase(Context context, ViewGroup parentView) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		container = new FrameLayout(context);
		container.setVisibility(View.GONE);
		parentView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void show(int x, int y) {
		lastX = x;
		lastY = y;
		// Padding is the only positioning: content at the layer's top-left lands at x, y, so
		// show(120, 300) pads 120 on the left and 300 on top.
		container.setPadding(x, y, 0, 0);
		container.setVisibility(View.VISIBLE);
		// Raising the layer keeps the popup above sibling views added after it.
		container.bringToFront();
	}

	public void hide() {
		lastX = -1;
		lastY = -1;
		container.setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return container.getVisibility() == View.VISIBLE;
	}
}
