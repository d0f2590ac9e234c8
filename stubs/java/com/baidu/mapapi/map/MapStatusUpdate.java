// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to the current map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	private static final double TILE = 256;

	final MapStatus status;
	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLng target, float zoom, LatLngBounds bounds) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status after this update, for a map view of the given size in pixels. */
	MapStatus apply(MapStatus current, int width, int height) {
		if (status != null) {
			return status;
		}
		LatLng newTarget = current.target;
		float newZoom = current.zoom;
		if (target != null) {
			newTarget = target;
		}
		if (!Float.isNaN(zoom)) {
			newZoom = zoom;
		}
		if (bounds != null) {
			newTarget = bounds.getCenter();
			if (width > 0 && height > 0) {
				// Web Mercator: the world is TILE * 2^zoom pixels wide at a zoom level.
				double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
				double dy = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
				double zx = dx > 0 ? log2(width / (dx * TILE)) : BaiduMap.MAX_ZOOM;
				double zy = dy > 0 ? log2(height / (dy * TILE)) : BaiduMap.MAX_ZOOM;
				newZoom = (float) Math.floor(Math.min(zx, zy));
			}
		}
		return new MapStatus(newTarget, newZoom);
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 * Math.log((1 + sin) / (1 - sin)) / (2 * Math.PI);
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
