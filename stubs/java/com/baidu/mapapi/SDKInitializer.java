// Stand-in for the Baidu map SDK's initializer: it keeps the application context that the
// stand-in map classes use to load resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize, or null before the first call. */
	public static Context getContext() {
		return sContext;
	}
}
