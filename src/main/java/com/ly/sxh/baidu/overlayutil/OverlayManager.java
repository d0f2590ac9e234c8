/*
 * Turns a stored route line into map overlays and keeps handles to them so they can be removed or
 * framed. Subclasses set mRouteLine, and getOverlayOptions builds the options from it. addToMap
 * draws those options after clearing earlier ones. zoomToSpan and onMarkerClick read only
 * mOverlayList, so they see nothing until addToMap has run.
 */
package com.ly.sxh.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.ly.sxh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a route line on the map: its steps' points as one polyline, with a start and an end marker.
 * addToMap replaces what this overlay drew before; a click on one of its markers is consumed.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	protected RouteLine<?> mRouteLine;
	/**
	 * Handles of the overlays drawn by the last addToMap; this list is the only link between this
	 * object and what it put on the map.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 起点图标，null 时用默认图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 时用默认图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// With no route set the list is empty, so addToMap then only clears earlier overlays.
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		// Waypoints of all steps are joined in step order into one list; a step whose waypoints
		// are null is skipped.
		for (Object step : mRouteLine.getAllStep()) {
			List<LatLng> way = ((RouteStep) step).getWayPoints();
			if (way != null) {
				points.addAll(way);
			}
		}
		// A polyline needs at least two points; a route whose steps give one point or none gets
		// only the markers.
		if (points.size() > 1) {
			options.add(new PolylineOptions().width(10).color(0xAA3F51B5).points(points));
		}
		if (mRouteLine.getStarting() != null) {
			BitmapDescriptor start = getStartMarker();
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
		}
		if (mRouteLine.getTerminal() != null) {
			BitmapDescriptor end = getTerminalMarker();
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(end != null ? end : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
		}
		return options;
	}

	public final void addToMap() {
		// Clearing first means that two addToMap calls leave one set of overlays, not two.
		removeFromMap();
		for (OverlayOptions option : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** 缩放地图，使所有覆盖物都在视野内 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Records whether any point was included; with none, the map view is left unchanged.
		boolean any = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				any = true;
			} else if (overlay instanceof Polyline) {
				for (LatLng p : ((Polyline) overlay).getPoints()) {
					builder.include(p);
					any = true;
				}
			}
		}
		if (any) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returns true, consuming the tap, only for markers this overlay drew; for any other
		// marker it returns false.
		return mOverlayList.contains(marker);
	}
}
