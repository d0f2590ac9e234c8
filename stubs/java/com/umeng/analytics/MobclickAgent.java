package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent: there is no analytics service here, so the calls the app
 * makes record nothing.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onKillProcess(Context context) {
	}
}
