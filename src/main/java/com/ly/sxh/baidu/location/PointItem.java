/*
 * Contract for a map point: its coordinates, its marker image and its backing JSON record.
 */
package com.ly.sxh.baidu.location;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

public interface PointItem {
    LatLng getPosition();
    BitmapDescriptor getBitmapDescriptor();
    JSONObject getExtraInfo();
}
