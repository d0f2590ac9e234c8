// Stand-in for the Baidu map SDK's BaiduMap. It draws nothing: it keeps the overlays, the status
// and the device position it is given, and calls the app's listeners. performMarkerClick and
// performMapClick let the app's own code or a test act as the user's tap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 21;
	static final float DEFAULT_ZOOM = 12;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean loaded;

	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/** Adds the overlay the options describe; a MarkerOptions gives a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<Overlay>();
		for (OverlayOptions option : options) {
			added.add(addOverlay(option));
		}
		return added;
	}

	/** The overlays now on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** Takes every overlay off the map. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** Applies the update at once (zoom kept within the map's levels) and tells the listener. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.apply(status, mapView.getWidth(), mapView.getHeight());
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
		OnMapStatusChangeListener listener = mapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = new MapStatus(next.target, zoom);
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	/** Nothing is drawn, so there is nothing to animate: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	/** A tap on the marker: hands it to the marker click listener; returns its answer. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map at the given point. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** Called by MapView once it first has a size: the map counts as loaded then. */
	void onViewSized() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedCallback != null) {
				mapLoadedCallback.onMapLoaded();
			}
		}
	}
}
