// Stand-in for ShareSDK's PlatformDb: the signed-in account a platform keeps. Empty (null
// values) while not signed in.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public boolean isValid() {
		return userId != null;
	}
}
