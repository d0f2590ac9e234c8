/*
 * Gives subclasses the application object and the notification service, both set in onCreate, so
 * both are null until super.onCreate runs.
 */
package com.ly.sxh.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.ly.sxh.data.LoaderApp;

/**
 * 服务基类：持有 LoaderApp 与通知管理器
 */
public abstract class BaseService extends Service {
	protected LoaderApp app;
	protected NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (LoaderApp) getApplication();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 通知栏默认点击意图（不跳转）
	 */
	public PendingIntent getDefalutIntent(int flags) {
		// FLAG_IMMUTABLE is always added to the caller's flags, so passing 0 still gives an
		// immutable PendingIntent.
		return PendingIntent.getActivity(this, 1, new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 清除本应用的全部通知
	 */
	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}
}
