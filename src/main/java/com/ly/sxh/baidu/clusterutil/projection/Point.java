/*
 * An immutable x, y pair; both coordinates are final and set once by the constructor.
 */
package com.ly.sxh.baidu.clusterutil.projection;

/**
 * A point on the projection square of SphericalMercatorProjection.
 */
public class Point {
	public final double x;
	public final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
