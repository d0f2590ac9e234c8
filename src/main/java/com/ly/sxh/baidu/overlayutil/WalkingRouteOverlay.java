/*
 * Hands a walking route to OverlayManager; setData only stores the line, and nothing is drawn
 * until addToMap runs.
 */
package com.ly.sxh.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 用于显示一条步行路线的覆盖物
 */
public class WalkingRouteOverlay extends OverlayManager {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}
}
