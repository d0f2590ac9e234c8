// Stand-in for ShareSDK's Platform: a third-party service to sign in with or share to. No such
// service is reachable here: sign-in answers not signed in (onError) unless a test has signed a
// user in through ShareSDK.signInForTest.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	HashMap<String, Object> userInfo;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Kept for the caller; the stand-in has no client app to sign in through either way. */
	public void SSOSetting(boolean disable) {
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	/**
	 * This stub always returns false, so no platform app is ever seen here. ShareSDK's real
	 * platform reports whether that platform's own app is installed on the device.
	 */
	public boolean isClientValid() {
		return false;
	}

	/** Forgets the signed-in account. */
	public void removeAccount(boolean removeCookie) {
		signIn(null, null);
	}

	public void authorize() {
		answer(ACTION_AUTHORIZING);
	}

	/** Asks for the signed-in user's profile; account null means the signed-in one. */
	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	void signIn(String userId, HashMap<String, Object> info) {
		db.userId = userId;
		userInfo = info;
		db.userName = first(info, "nickname", "screen_name");
		db.userIcon = first(info, "figureurl_qq_1", "headimgurl", "profile_image_url");
	}

	private static String first(HashMap<String, Object> info, String... keys) {
		if (info != null) {
			for (String key : keys) {
				if (info.get(key) != null) {
					return info.get(key).toString();
				}
			}
		}
		return null;
	}

	private void answer(final int action) {
		// Only onComplete or onError is ever sent, never onCancel. ShareSDK sends onCancel when
		// the user backs out of signing in.
		handler.post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				if (l == null) {
					return;
				}
				if (db.isValid()) {
					l.onComplete(Platform.this, action,
							userInfo == null ? new HashMap<String, Object>() : new HashMap<String, Object>(userInfo));
				} else {
					l.onError(Platform.this, action, new Throwable(name + ": not signed in"));
				}
			}
		});
	}
}
