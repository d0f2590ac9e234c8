package com.ly.sxh.activity;

import com.ly.sxh.bean.UserInfo;

import java.util.HashMap;

/**
 * Answers of a third-party sign-in started through LoginApi.
 */
public interface OnLoginListener {

	/**
	 * The platform signed the user in; res is the profile it reports. Returns whether the sign-in
	 * is taken.
	 */
	boolean onLogin(String platform, HashMap<String, Object> res);

	/** The user's details to register with; returns whether they are taken. */
	boolean onRegister(UserInfo info);
}
