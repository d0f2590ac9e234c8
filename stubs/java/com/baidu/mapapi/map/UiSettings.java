// Stand-in for the Baidu map SDK's UiSettings: keeps the switches the app sets.
package com.baidu.mapapi.map;

public final class UiSettings {

	private boolean compassEnabled;

	UiSettings() {
	}

	/**
	 * Only stored: this stub draws no compass, while Baidu's shows or hides the map's compass.
	 */
	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
