package com.ly.sxh.baidu.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

/**
 * ClusterItem represents a marker on the map.
 */
public interface ClusterItem {
    /**
     * The position of this marker.
     */
    LatLng getPosition();

    /**
     * Get marker bitmap.
     * @return A marker bitmap.
     */
    BitmapDescriptor getBitmapDescriptor();
    /**
     * Raw record behind the marker; MyItem returns the object it was built with.
     */
    JSONObject getExtraInfo();
}
