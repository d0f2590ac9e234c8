/*
 * Holds a user's display name and icon as two String properties; both start as null, and the
 * setters store values unchanged.
 */
package com.ly.sxh.bean;

/**
 * 第三方平台授权得到的用户资料
 */
public class UserInfo {
	private String userName;
	private String userIcon;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
