package com.ly.sxh.baidu.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a marker click to the listener the marker was added with.
 */
public class MarkerManager implements BaiduMap.OnMarkerClickListener {
    private final Map<Marker, BaiduMap.OnMarkerClickListener> mListeners = new HashMap<Marker, BaiduMap.OnMarkerClickListener>();

    public void add(Marker marker, BaiduMap.OnMarkerClickListener listener) {
        mListeners.put(marker, listener);
    }

    public void remove(Marker marker) {
        mListeners.remove(marker);
        marker.remove();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        BaiduMap.OnMarkerClickListener listener = mListeners.get(marker);
        return listener != null && listener.onMarkerClick(marker);
    }
}
