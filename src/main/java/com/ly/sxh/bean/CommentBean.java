/*
 * A plain holder for one comment: an int _id, the comment id, the commenter's nickname, id and
 * avatar, and the text, all exposed through getters and setters. Unlike the table beans, it does
 * not extend EntityBase and keeps its own _id.
 */
package com.ly.sxh.bean;

public class CommentBean {
	private int _id;
	/**
	 * 评论id
	 */
	private String comId;
	/**
	 * 评论人昵称
	 */
	private String nickname;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 评论人id
	 */
	private String user_id;
	/**
	 * 评论人头像
	 */
	private String user_album;
	public void set_id(int _id) {
		this._id = _id;
	}
	public void setComId(String comId) {
		this.comId = comId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUser_album(String user_album) {
		this.user_album = user_album;
	}
	public int get_id() {
		return _id;
	}
	public String getComId() {
		return comId;
	}
	public String getNickname() {
		return nickname;
	}
	public String getContent() {
		return content;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_album() {
		return user_album;
	}
	
}
