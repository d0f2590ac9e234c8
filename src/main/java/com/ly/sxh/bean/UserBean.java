/*
 * Keeps one user's profile as string fields plus an isActive flag, filled from a JSON object by
 * setUser(JSONObject) and read through getters. Setting user_id also copies it into the
 * application object's userid field, so that shared value follows the last user_id parsed here.
 */
package com.ly.sxh.bean;

import android.content.Context;
import android.util.Log;

import com.ly.sxh.data.LoaderApp;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a Context and the app object; both are transient, so serializing it skips those.
 */
public class UserBean implements Serializable{
	
	/**
	 * Because these two fields are transient, app and context are null after deserialization; that
	 * is why setUser checks app for null before writing to it.
	 */
	private transient LoaderApp app;
	
	private transient Context context;
	
	
	/**
	 * Starts false and changes only through setIsActive or a successful read of the "isActive"
	 * key.
	 */
	private boolean isActive = false;
	
	/**
	 * The application context must be a LoaderApp, or the cast throws ClassCastException and no
	 * bean is created; a null context throws NullPointerException.
	 */
	public UserBean(Context context){
		this.context  = context;
		app = (LoaderApp) context.getApplicationContext();
	}

	public boolean isActive(){
		return isActive;
	}
	
	
	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_album() {
		return user_album;
	}

	public String getSignature() {
		return signature;
	}

	public String getPro_name() {
		return pro_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getPro_id() {
		return pro_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public String getGood_count() {
		return good_count;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIsActive(boolean isActive){
		this.isActive =isActive;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUser_album(String user_album) {
		this.user_album = user_album;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAttention_count(String attention_count) {
		this.attention_count = attention_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	private String user_id;
	
	private String nickname;
	
	private String user_album;

	private String signature;
	
	private String pro_name;
	
	private String city_name;
	
	private String pro_id;
	
	private String city_id;
	
	private String sex;
	
	private String birthday;
	
	private String attention_count;
	
	private String fans_count;
	
	private String good_count;
	
	private String is_vip;
	
	public void setUser(){
		try {
			JSONObject user = new JSONObject();
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
		
	}
	
	public void setUser(JSONObject user){
		try {
			// Every profile key is optional: an absent key leaves the field's previous value, so a
			// partial object updates just the fields it has. A null argument throws at the first
			// has call, which is caught and logged, leaving the bean unchanged.
			if(user.has("user_id")){
				this.user_id = user.getString("user_id");
				// When app is null, as after deserialization, only the bean's own user_id changes.
				if(app != null){
					app.userid = user_id;
				}
				}	
			if(user.has("nickname")){
				this.nickname = user.getString("nickname");
			}
			if(user.has("user_album")){
				this.user_album = user.getString("user_album");
				}
			if(user.has("signature")){
				this.signature = user.getString("signature");
				}
			if(user.has("pro_name")){
				this.pro_name = user.getString("pro_name");
				}
			if(user.has("city_name")){
				this.city_name = user.getString("city_name");
				}
			if(user.has("pro_id")){
				this.pro_id = user.getString("pro_id");
				}
			if(user.has("city_id")){
				this.city_id = user.getString("city_id");
				}
			if(user.has("sex")){
				this.sex = user.getString("sex");
				}
			if(user.has("birthday")){
				this.birthday = user.getString("birthday");
				}
			if(user.has("attention_count")){
				this.attention_count = user.getString("attention_count");
				}
			if(user.has("fans_count")){
				this.fans_count = user.getString("fans_count");
				}
			
			// The "album" value is written into user_album.
			if(user.has("album")){
				// Because this runs after the "user_album" check, an object with both keys ends
				// with the "album" value.
				this.user_album = user.getString("album");
				}
			if(user.has("good_count")){
				this.good_count = user.getString("good_count");
				}
			
			if(user.has("is_vip")){
				this.is_vip = user.getString("is_vip");
				}
			
			
			// The parsed flag is stored in isActive; a missing
			// "isActive" key only throws after all fields above are set.
			this.isActive =user.getBoolean("isActive");
			
			
		} catch (Exception e) {
			// Any failure is only logged, so fields set before the error keep their new values,
			// and isActive keeps its old one.
			Log.e("e", e.toString());
		}
		 
	}
	
	
}
