// Stand-in for the Baidu map SDK's OverlayOptions: the description BaiduMap.addOverlay turns
// into an Overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

	Bundle extraInfo;
	int zIndex;

	abstract Overlay createOverlay();

	Overlay fill(Overlay overlay) {
		overlay.extraInfo = extraInfo;
		overlay.zIndex = zIndex;
		return overlay;
	}
}
