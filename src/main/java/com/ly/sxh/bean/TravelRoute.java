/*
 * Represents a travel route stored in the travel_route table, linked to a business row through
 * bId. It lazily finds the orders whose routeId points at it. toRoute copies server JSON into this
 * same instance and returns it, while toJson writes the fields out. The two use different keys for
 * the id and the name, so the output of one is not the input format of the other.
 */
package com.ly.sxh.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 旅游路线
 * */
@Table(name = "travel_route") 
public class TravelRoute  extends EntityBase{
  
	@Column(column = "route_id") 
	public String route_id;//route_id
	
	@Column(column = "name") 
	public String name;//name
	
	@Column(column = "t_preview") 
	public String t_preview;//t_preview
	
	@Column(column = "t_day") 
	public String t_day;//t_day
	
	@Column(column = "t_departure_date") 
	public String t_departure_date;//t_departure_date
	
	@Column(column = "t_vehicle") 
	public String t_vehicle;//t_vehicle
	
	@Column(column = "t_service") 
	public String t_service;//t_service
	
	@Column(column = "album_thumb") 
	public String album_thumb;//album_thumb
	
	@Column(column = "t_internal_picture") 
	public String t_internal_picture;//t_internal_picture
	
	@Column(column = "t_image_url") 
	public String t_image_url;//t_image_url
	
	/**
	 * Filled from, and written under, the "adult_price" key rather than "t_old_price".
	 */
	@Column(column = "t_old_price") 
	public String t_old_price;//t_old_price
	
	@Column(column = "t_price") 
	public String t_price;//t_price
	
	@Column(column = "t_cityname") 
	public String t_cityname;//t_cityname
	
	@Column(column = "t_proname") 
	public String t_proname;//t_proname
	
	@Column(column = "t_province") 
	public String t_province;//t_province
	
	@Column(column = "c_id") 
	public String c_id;//c_id
	
	@Column(column = "t_is_recommend") 
	public String t_is_recommend;//t_is_recommend
	
	@Column(column = "in_id") 
	public String in_id;//in_id
	
	@Column(column = "in_characteristic") 
	public String in_characteristic;//in_characteristic
	
	@Column(column = "in_reference") 
	public String in_reference;//in_reference
	
	@Column(column = "in_tariff_description") 
	public String in_tariff_description;//in_tariff_description
	
	
	
	/**
	 * Both toRoute and toJson use the key "a_log" for this field.
	 */
	@Column(column = "a_logo") 
	public String a_logo;//a_log
	
	@Column(column = "a_tel") 
	public String a_tel;//a_tel
	
	@Column(column = "a_fax") 
	public String a_fax;//a_fax
	
	@Column(column = "a_address") 
	public String a_address;//a_address
	
	@Column(column = "a_cityname") 
	public String a_cityname;//a_cityname
	
	@Column(column = "a_user") 
	public String a_user;//a_user
	
	@Column(column = "a_name") 
	public String a_name;//a_name
	
	@Column(column = "a_email") 
	public String a_email;//a_email
	
	@Column(column = "content") 
	public String content;//content
	
	@Column(column = "a_proname") 
	public String a_proname;//a_proname
	
	@Column(column = "a_province") 
	public String a_province;//a_province
	
	
	// 数据表中的信息
	@Column(column = "insert_time") 
	public String insert_time = "" + System.currentTimeMillis();//创建时间
	
	@Column(column = "update_time") 
	public String update_time = "" + System.currentTimeMillis();//最后一次更新时间
	
	/**
	 * Starts at 1; toRoute never touches this field or the two timestamps, so only toJson reports
	 * them.
	 */
	@Column(column = "count") 
	public int count = 1;// 增加到购物车时的数量
	
	@Column(column = "in_reservation_information") 
	public String in_reservation_information;//in_reservation_information
	
	
	@Foreign(column = "bId", foreign = "_id")
	public BusinessBean b_id;
	
	/**
	 * Lazily loads the Order rows whose routeId column equals this route's _id, the reverse of
	 * Order's route foreign key.
	 */
	@Finder(targetColumn = "routeId", valueColumn = "_id")
	public FinderLazyLoader<Order> order;
	
	
	public JSONObject toJson()
	{
    	// Created outside the try, so a caught JSONException still returns a non-null object
    	// holding the keys put before the failure.
    	JSONObject obj = new JSONObject();
    	try {
    		// "id" carries the local row id, and "route_id" carries the server id that toRoute
    		// reads from "t_id".
    		obj.put("id", getId());
    		obj.put("route_id",route_id);//route_id
    		obj.put("insert_time",insert_time);//insert_time
    		obj.put("update_time",update_time);//update_time
    		// Written as "name", while toRoute reads this value from "t_name".
    		obj.put("name",name);//name
    		obj.put("t_preview",t_preview);//t_preview
    		obj.put("t_day",t_day);//t_day
    		obj.put("t_departure_date",t_departure_date);//t_departure_date
    		
    		obj.put("t_vehicle",t_vehicle);//t_vehicle
    		obj.put("t_service",t_service);//t_service
    		obj.put("album_thumb",album_thumb);//album_thumb
    		obj.put("t_internal_picture",t_internal_picture);//t_internal_picture
    		obj.put("t_image_url",t_image_url);//t_image_url
    		obj.put("adult_price",t_old_price);//t_old_price
    		obj.put("t_price",t_price);//t_price
    		
    		obj.put("t_cityname",t_cityname);//t_cityname
    		obj.put("t_proname",t_proname);//t_proname
    		obj.put("t_province",t_province);//t_province
    		obj.put("c_id",c_id);//c_id
    		obj.put("t_is_recommend",t_is_recommend);//t_is_recommend
    		
    		obj.put("in_id",in_id);//in_id
    		obj.put("in_characteristic",in_characteristic);//in_characteristic
    		obj.put("in_reference",in_reference);//in_reference
    		obj.put("in_tariff_description",in_tariff_description);//in_tariff_description
    		obj.put("in_reservation_information",in_reservation_information);//in_reservation_information
    		
    		
    		obj.put("a_name",a_name);//a_name
    		obj.put("a_log",a_logo);//a_log
    		obj.put("a_tel",a_tel);//a_tel
    		obj.put("a_fax",a_fax);//a_fax
    		obj.put("a_address",a_address);//a_address
    		
    		obj.put("a_cityname",a_cityname);//a_cityname
    		obj.put("a_user",a_user);//a_user
    		obj.put("a_email",a_email);//a_email
    		obj.put("content",content);//content
    		
    		obj.put("a_proname",a_proname);//a_proname
    		obj.put("a_province",a_province);//a_province
    		
    		obj.put("count",count);//count
    		
		} catch (JSONException e) {
			Log.e("TravelRoute", e.toString());
		}

		return obj;
		
	}

	//json转线路RouteBean实体
	public TravelRoute toRoute(JSONObject o)
	{
		// Fields are assigned one by one into this instance, so a missing required key throws and
		// stops the copy. With no "t_vehicle" key, route_id through t_departure_date take the new
		// values, while t_vehicle and every later field keep whatever they held before. The error
		// is only logged.
		try {
			//基本属性
			route_id = o.getString("t_id");
			name = o.getString("t_name");
			// Only t_preview, album_thumb, adult_price, in_id and in_reference are guarded with
			// has; when one is absent, its field keeps its old value instead of ending the copy.
			if(o.has("t_preview")){
			t_preview = o.getString("t_preview");}
			t_day = o.getString("t_day");
			t_departure_date = o.getString("t_departure_date");
			
			t_vehicle = o.getString("t_vehicle");
			t_service = o.getString("t_service");
			if(o.has("album_thumb")){
			album_thumb = o.getString("album_thumb");}
			t_internal_picture = o.getString("t_internal_picture");
			t_image_url = o.getString("t_image_url");
			if(o.has("adult_price")){
			t_old_price = o.getString("adult_price");}
			t_price = o.getString("t_price");
			
			t_cityname = o.getString("t_cityname");
			t_proname = o.getString("t_proname");
			t_province = o.getString("t_province");
			c_id = o.getString("c_id");
			t_is_recommend = o.getString("t_is_recommend");
			if(o.has("in_id")){
			in_id = o.getString("in_id");}
			in_characteristic = o.getString("in_characteristic");
			if(o.has("in_reference")){
			in_reference = o.getString("in_reference");}
			in_tariff_description = o.getString("in_tariff_description");
			in_reservation_information = o.getString("in_reservation_information");
			
			a_name = o.getString("a_name");
			a_logo = o.getString("a_log");
			a_tel = o.getString("a_tel");
			a_fax = o.getString("a_fax");
			a_address = o.getString("a_address");
			
			a_cityname = o.getString("a_cityname");
			a_user = o.getString("a_user");
			a_email = o.getString("a_email");
			content = o.getString("content");
			
			a_proname = o.getString("a_proname");
			a_province = o.getString("a_province");
			
		} catch (Exception e) {
			Log.e("--toTravelRoute--", e.toString());
		}
		
		
		// Returns this same instance, so a call such as new TravelRoute().toRoute(json) yields the
		// filled route; the local id, count and timestamps are left as they were.
		return this;
		
		
	}
    
}
