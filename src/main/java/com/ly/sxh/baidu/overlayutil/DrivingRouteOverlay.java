/*
 * Hands a driving route to OverlayManager; setData only stores the line, and nothing is drawn
 * until addToMap runs.
 */
package com.ly.sxh.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 用于显示一条驾车路线的覆盖物
 */
public class DrivingRouteOverlay extends OverlayManager {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}
}
