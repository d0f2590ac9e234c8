/*
 * Adds nothing to WalkingRouteOverlay; the constructor only passes the BaiduMap up, so all
 * behavior is inherited.
 */
package com.ly.sxh.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.ly.sxh.baidu.overlayutil.WalkingRouteOverlay;

/**
 * The guide map's route overlay, with the overlay's start and end icons.
 */
public class MyWalkingRouteOverlay extends WalkingRouteOverlay {

	public MyWalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
