// Stand-in for the Baidu location SDK's BDLocation: one position fix of the device. City and
// address are null when the device could not name the place.
package com.baidu.location;

public class BDLocation {

	/** A fix from satellites. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network. */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String province;
	private final String city;
	private final String district;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, float direction,
			String province, String city, String district, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees clockwise from north. */
	public float getDirection() {
		return direction;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
