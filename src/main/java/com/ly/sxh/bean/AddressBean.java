/*
 * A delivery address kept in the xUtils "address" table, with conversion to and from JSON. toJson
 * writes the field names plus the row _id. saveJson reads a different key set ("userid",
 * "pro_name", "city_name", "to_long", "id", "phone"), so toJson output passed to saveJson fails at
 * the first read and changes nothing.
 */
package com.ly.sxh.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import org.json.JSONObject;

@Table(name = "address")
public class AddressBean extends EntityBase {
	private static String TAG = "AddressBean";
	/**
	 * 地址id
	 */
	@Column(column = "address_id")
	public String address_id;
	/**
	 * 收货人昵称
	 */
	@Column(column = "nickname")
	public String nickname;
	/**
	 * 邮政编码
	 */
	@Column(column = "zip_code")
	public String zip_code;
	/**
	 * 所属用户id
	 */
	@Column(column = "user_id")
	public String user_id;
	/**
	 * 是否为默认地址 0否 1是
	 */
	@Column(column = "def")
	public int isDef = 0;
	/**
	 * 地址代码
	 */
	@Column(column = "address_info")
	public String address_info;
	/**
	 * 地址名称
	 */
	@Column(column = "address_txt")
	public String address_txt;
	/**
	 * 详细地址
	 */
	@Column(column = "street")
	public String street;
	/**
	 * 地址所在省
	 */
	@Column(column = "province")
	public String province;
	/**
	 * 地址所在市
	 */
	@Column(column = "city")
	public String city;
	/**
	 * 地址所在区
	 */
	@Column(column = "district")
	public String district;
	/**
	 * 电话号码
	 */
	@Column(column = "to_phone")
	public String to_phone;
	/**
	 * 地址经度
	 */
	@Column(column = "to_lon")
	public double to_lon;
	/**
	 * 地址纬度
	 */
	@Column(column = "to_lat")
	public double to_lat;
	
	/**
	 * 外键
	 */
	@Finder(valueColumn = "_id", targetColumn = "to_addressId")
	public FinderLazyLoader<Order> address;
	
	/**
	 * 将该类型数据转化为json数据
	 */
	public JSONObject toJson() {
		// A failing put is logged and the object built so far is returned.
		JSONObject addressJson = new JSONObject();
		try {
			// _id comes from EntityBase, so it is the local row id, not the address_id from the
			// server.
			addressJson.put("_id", getId());
			addressJson.put("address_id", address_id);
			addressJson.put("user_id", user_id);
			addressJson.put("def", isDef);
			addressJson.put("nickname", nickname);
			addressJson.put("province", province);
			addressJson.put("city", city);
			addressJson.put("district", district);
			addressJson.put("zip_code", zip_code);
			addressJson.put("street", street);
			addressJson.put("address_info", address_info);
			addressJson.put("address_txt", address_txt);
			addressJson.put("to_phone", to_phone);
			addressJson.put("to_lat", to_lat);
			addressJson.put("to_lon", to_lon);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return addressJson;
	}

	public void saveJson(JSONObject addressJson) {
		try {
			// Keys are read in this order, and each getter throws on a missing key; the catch then
			// leaves that field and every later one unchanged. For example, without "zip_code",
			// user_id through address_txt are updated, but zip_code, the coordinates, nickname,
			// address_id and to_phone keep their old values.
			user_id = addressJson.getString("userid");
			isDef = addressJson.getInt("def");
			province = addressJson.getString("pro_name");
			city = addressJson.getString("city_name");
			street = addressJson.getString("street");
			district = addressJson.getString("district");
			address_info = addressJson.getString("address_info");
			address_txt = addressJson.getString("address_txt");
			zip_code = addressJson.getString("zip_code");
			to_lat = addressJson.getDouble("to_lat");
			// Longitude arrives under "to_long", but toJson writes it out as "to_lon".
			to_lon = addressJson.getDouble("to_long");
			nickname = addressJson.getString("nickname");
			address_id = addressJson.getString("id");
			to_phone = addressJson.getString("phone");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
