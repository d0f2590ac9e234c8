/*
 * Converts between latitude/longitude and points in a square world whose side is mWorldWidth,
 * using spherical Mercator. toLatLng is the inverse of toPoint.
 */
package com.ly.sxh.baidu.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

public class SphericalMercatorProjection {
    final double mWorldWidth;

    /**
     * @param worldWidth The width of the virtual world. Defines size of (0, 0) and (1, 1).
     */
    public SphericalMercatorProjection(double worldWidth) {
        mWorldWidth = worldWidth;
    }

    public com.ly.sxh.baidu.clusterutil.projection.Point toPoint(LatLng latLng) {
        // Maps longitude -180..180 to 0..1. For example, 90° gives 0.75.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // y is 0.5 at the equator and falls toward 0 going north. At latitude ±90 siny is ±1, so
        // the log has no finite value.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new com.ly.sxh.baidu.clusterutil.projection.Point(x * mWorldWidth, y * mWorldWidth);
    }

    public LatLng toLatLng(com.ly.sxh.baidu.clusterutil.projection.Point point) {
        double x = point.x / mWorldWidth - .5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
