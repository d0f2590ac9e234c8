/*
 * Hands a transit route to OverlayManager; setData only stores the line, and nothing is drawn
 * until addToMap runs.
 */
package com.ly.sxh.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 用于显示一条公交路线的覆盖物
 */
public class TransitRouteOverlay extends OverlayManager {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}
}
