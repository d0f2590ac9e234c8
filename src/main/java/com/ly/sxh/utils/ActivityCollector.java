/*
 * Keeps one static, app-wide list of activities, each added once thanks to the contains check;
 * finishAll iterates a copy, so removeActivity calls made while finishing cannot disturb the loop,
 * then clears the list.
 */
package com.ly.sxh.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动集合：记录打开的 Activity，便于一次全部关闭（如异地登录后）
 */
public class ActivityCollector {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
