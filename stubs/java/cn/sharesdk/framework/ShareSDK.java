// Stand-in for ShareSDK's entry class: hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		platforms.put(Wechat.NAME, new Wechat());
		platforms.put(QQ.NAME, new QQ());
		platforms.put(SinaWeibo.NAME, new SinaWeibo());
	}

	/** Nothing to set up: the platforms exist from the start. */
	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for an unknown name. */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	/**
	 * For tests only: signs the user in on the named platform, so its sign-in and profile
	 * requests complete with this user id and profile (keys as the platform reports them, e.g.
	 * "nickname"). A null userId signs out.
	 */
	public static void signInForTest(String platformName, String userId, HashMap<String, Object> profile) {
		platforms.get(platformName).signIn(userId, userId == null ? null : profile);
	}
}
