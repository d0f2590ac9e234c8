/*
 * Holds the logged-in user's profile as String properties stored exactly as set, with no checks,
 * so an unset field reads back as null.
 */
package com.ly.sxh.bean;

/**
 * 登录用户信息（登录回复的 data），保存为 LoaderApp 的 user
 */
public class UserInfoBean {
	private String user_id;
	/**
	 * The session id sits in the same object as the user id, so whatever keeps this bean also
	 * keeps the session.
	 */
	private String session_id;
	private String nickname;
	private String album;
	private String user_album;
	private String signature;
	/**
	 * Birthday as text in whatever format was set; nothing here validates or parses it.
	 */
	private String birthday;
	private String city_name;
	/**
	 * The three counts are text, not numbers; show them as they are, or parse them and handle
	 * null.
	 */
	private String attention_count;
	private String fans_count;
	private String good_count;
	/**
	 * The phone binding flag is a String, not a boolean, so callers compare its text.
	 */
	private String phoneBound;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getUser_album() {
		return user_album;
	}

	public void setUser_album(String user_album) {
		this.user_album = user_album;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(String attention_count) {
		this.attention_count = attention_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getGood_count() {
		return good_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public String getPhoneBound() {
		return phoneBound;
	}

	public void setPhoneBound(String phoneBound) {
		this.phoneBound = phoneBound;
	}
}
