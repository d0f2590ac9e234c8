/*
 * An immutable point record set once by the constructor. To place it, scale x and y by the map's
 * size; for example, x 0.5 on a map 1000 pixels wide is 500.
 */
package com.ly.sxh.model;

/**
 * A point on the park map: its id, caption and place as fractions (0..1) of the map's width and
 * height.
 */
public class MapObjectModel {

	private int id;
	private String caption;
	private double x, y;

	public MapObjectModel(int id, String caption, double x, double y) {
		this.id = id;
		this.caption = caption;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
