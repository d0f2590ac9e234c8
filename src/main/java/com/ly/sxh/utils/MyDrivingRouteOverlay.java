/*
 * Adds nothing to DrivingRouteOverlay; the constructor only passes the BaiduMap up, so all
 * behavior is inherited.
 */
package com.ly.sxh.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.ly.sxh.baidu.overlayutil.DrivingRouteOverlay;

/**
 * The guide map's route overlay, with the overlay's start and end icons.
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	public MyDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
