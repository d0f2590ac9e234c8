// Stand-in for the Baidu map SDK's VehicleInfo: the bus or subway line a transit step rides.
// The stand-in route search plans no vehicle legs, so it makes none of these.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private final String title;
	private final int passStationNum;

	public VehicleInfo(String title, int passStationNum) {
		this.title = title;
		this.passStationNum = passStationNum;
	}

	public String getTitle() {
		return title;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	/** Parcelable-style flags of the content: none. */
	public int describeContents() {
		return 0;
	}
}
