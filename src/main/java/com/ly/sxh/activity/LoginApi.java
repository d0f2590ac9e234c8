/*
 * Runs a third-party sign-in through ShareSDK for the platform name given to setPlatform, which
 * must be called before login. login looks the platform up, attaches a listener and asks for the
 * user with showUser. Each callback is reposted to the main thread through a main-looper Handler.
 * Success goes to the OnLoginListener with the platform name and profile map; an error or a
 * cancellation only shows a toast.
 */
package com.ly.sxh.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in (QQ, WeChat, Weibo by their platform names): asks the platform for the
 * signed-in user and hands the profile to the OnLoginListener on the main thread.
 */
public class LoginApi {

	private String platform;
	private OnLoginListener loginListener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(final Context context) {
		// Created before the platform check so every callback, whichever thread delivers it, posts
		// its work to the main looper, where toasts and listener calls belong.
		final Handler handler = new Handler(Looper.getMainLooper());
		Platform plat = ShareSDK.getPlatform(platform);
		// An unknown platform name gives null here; the user gets a toast, and no listener is
		// attached or request made.
		if (plat == null) {
			Toast.makeText(context, "不支持该登录方式", Toast.LENGTH_SHORT).show();
			return;
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the posted task runs, not when login was
						// called; with none set, a successful sign-in is silently dropped.
						if (loginListener != null) {
							loginListener.onLogin(plat.getName(), res);
						}
					}
				});
			}

			@Override
			public void onError(Platform plat, int action, Throwable throwable) {
				toast(handler, context, "授权失败");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				toast(handler, context, "已取消授权");
			}
		});
		// Starts the request; its outcome arrives only through the listener attached above.
		plat.showUser(null);
	}

	private static void toast(Handler handler, final Context context, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
