/*
 * Loads a park's map categories as JSON arrays, one per entry of paramStrs, and tells the map
 * activity which category buttons to build. It reads local text files first and, if any of the
 * first three categories (attraction, business, toilet) is still empty, posts "attraction/query"
 * and fills the same arrays from the reply in getHandler. Both paths call createTextView for
 * indices 3–14 and createBusiTextView for 15 and up, then save the attraction array in app data.
 * The accessors then read the filled arrays by category index, so the context must be a
 * LocationMapNewActivity.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.baidu.location.MyPointItem;
import com.ly.sxh.data.LoaderApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataUtils {
	private static String TAG="LocationDataUtils" ;

	/**
	 * One slot per category, indexed by paramStrs position, so its length must be at least
	 * paramStrs.length (21); a slot stays null until its file or reply key is found.
	 */
	public JSONArray[] arrays=new JSONArray[StaticCode.iconIDs.length];
	private Context context;
	private String parkId;
	private LoaderApp app;
	private List<LatLng> latLngList = new ArrayList<LatLng>();
	/**
	 * Each key is both a field name in the server reply and a local file base name (key + par).
	 */
	public String[] paramStrs={"attraction_json", "business_json", "toilet_json", "roadline_json",
			"attraction_5_list", "attraction_6_list", "attraction_7_list", "attraction_8_list", "attraction_9_list",
			"attraction_10_list", "attraction_11_list", "attraction_12_list", "attraction_13_list",
			"attraction_14_list", "attraction_15_list", "business_2.1_list", "business_2.2_list", "business_2.3_list",
			"business_2.4_list", "business_2.5_list", "business_2.6_list"};
	/**
	 * Captions share the index of paramStrs.
	 */
	public String[] text={"景点", "商业", "卫生间", "推荐路线",
			"医务室", "出入口", "休息区", "停车场",
			"售票处", "游船登陆点", "电瓶车乘车点",
			"餐饮服务点", "游览车站", "警卫处",
			"游客服务中心", "酒店", "餐饮", "休闲", "娱乐",
			"商店", "购物"};
	public String par =".txt";

	public LocationDataUtils(Context context,String parkId)
	{
		this.context=context;
		this.parkId=parkId;
		app=((LoaderApp)context.getApplicationContext());
		// Loading starts in the constructor, so view callbacks on the activity can fire before
		// construction returns.
		getData();
	}

	public void getData() {
		// Goes to the network only when readJsonFile returns false; categories already read from
		// files keep their values unless the reply overwrites them.
		if(!readJsonFile())
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("parkid", parkId);
			// The request is asynchronous; its result arrives in getHandler.
			PostUtils.invoker(getHandler, "attraction/query",map, context);
		}
	}

	Handler getHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// Only code 0 is handled; any other code leaves the arrays as they are, with nothing
			// logged.
			if (b.getInt("code") == 0) {
				// Only the first button of each group gets true: if categories 4 and 7 are
				// non-empty, createTextView gets (4, …, true) and then (7, …, false).
				boolean isFirst =true;
				boolean isCreatFirst =true;
				try {
					JSONObject json = new JSONObject(b.getString("value"));
					for(int i=0;i<paramStrs.length;i++)
					{
						if(json.has(paramStrs[i]))
						{
							arrays[i]=json.getJSONArray(paramStrs[i]);
							if(arrays[i]!=null&&arrays[i].length()!=0)
							{
								// Indices 0–2 build no button, 3–14 build generic ones and 15–20
								// build business ones.
								if (i>14) {
									Log.e("createBusiTextView", "=getHandler="+i);
										((LocationMapNewActivity)context).createBusiTextView(i,text[i],isCreatFirst);
									isCreatFirst=false;
								}else if(i>2)
								{
									((LocationMapNewActivity)context).createTextView(i,text[i],isFirst);
									isFirst=false;
								}

							}
						}
					}
					setAttRows ();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	};

	private  boolean readJsonFile()  
	{
		boolean isFirst =true;
		boolean isCreatFirst =true;
		for (int i=0;i<paramStrs.length;i++) {
			Log.e("11", i+"");
			String url=ZipTool.getSrcPath(context, parkId)+paramStrs[i]+par;
			// A missing file leaves its slot unchanged; bad JSON is logged and the loop goes on to
			// the next key.
			if(ZipTool.isFileExist(url))
			{
				try {
					arrays[i]=new JSONArray ( TxtTool.readTxt(url));
					if(arrays[i]!=null&&arrays[i].length()!=0)
					{
						if (i>14) {
							Log.e("createBusiTextView", "=readJsonFile="+i);
							((LocationMapNewActivity)context).createBusiTextView(i,text[i],isCreatFirst);
							isCreatFirst=false;
						}else if(i>2)
						{
							((LocationMapNewActivity)context).createTextView(i,text[i],isFirst);
							isFirst=false;
						}

					}
				} catch (JSONException e1) {
					Log.e(TAG+"readJsonFile", e1.toString());
				} 
			}
		}
		setAttRows ();
		// True only when the attraction, business and toilet slots are all non-empty.
		return !isNull();
	}

	private boolean isNull()
	{
		boolean aa=false;
		
		for (int i=0;i<3;i++) {
			if(arrays[i]==null||arrays[i].length()==0)
			{
				aa=true;
				break;
			}
		}
		
		return aa;
	}

	private void setAttRows ()
	{

		try {

			// The key uses the "parkid" stored in app data, not this.parkId; a missing entry ends
			// up in the catch.
			app.setData("attRows" + app.getData("parkid"), arrays[0]);

		} catch (Exception e) {
			Log.e("setAttRows", e.toString());
		}

	}

	/**
	 * Returns a new array holding the same objects as arrays[index]; if the slot is null or
	 * "lat"/"lon" is missing, the exception is caught and an empty array comes back.
	 */
	public JSONArray getHasLocAttraction(int index)
	{
		JSONArray attraction = new JSONArray();

		try {
			JSONObject locJson = new JSONObject();
			locJson.put("title", "当前位置");
			locJson.put("latitude", app.getData("lat").toString());
			locJson.put("longitude", app.getData("lon").toString());

			for (int i = 0; i < arrays[index].length(); i++) {
				JSONObject json = arrays[index].getJSONObject(i);

				attraction.put(json);
			}
		} catch (Exception e) {
			Log.e(TAG+"getHasLocAttraction", e.toString());
		}
		return attraction;
	}

	public List<MyPointItem> getPointList(int index)
	{
		List<MyPointItem> pointList = new ArrayList<MyPointItem>();
		// The slot must already be loaded: the loop bound is outside the try, so a null slot
		// throws.
		for (int i = 0; i < arrays[index].length(); i++) {

			try {
				JSONObject json = arrays[index].getJSONObject(i);

				double latitude = Double.valueOf(json
						.getString("latitude"));
				double lontitude = Double.valueOf(json
						.getString("longitude"));
				// Points at 0,0 count as unplaced and get no map item; entries with malformed
				// coordinates are logged and skipped.
				if (latitude == 0 && lontitude == 0)
					continue;
				MyPointItem item = new MyPointItem(context, index, json);
				pointList.add(item);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}
		return pointList;
	}

	public JSONArray getDatas(int index)
	{
		// May be null if that category was never loaded.
		return  arrays[index];
	}

	// Points are "lon,lat" pairs separated by '|'.
	public List<LatLng> getRoutePoint(String strPoint) {
		LatLng latLng = null;
		// The shared field is reset on each call, and the caller gets a separate copy, so a later
		// call does not change an earlier result.
		latLngList.clear();
		List<LatLng> list = new ArrayList<LatLng>();
		String[] points = strPoint.split("\\|");
		Log.e("points","index:"+points.length);
		for (int i = 0; i < points.length; i++) {
			String[] point = points[i].split(",");
			// Each pair is longitude first: "116.40,39.90|116.41,39.91" gives LatLng(39.90,
			// 116.40) and LatLng(39.91, 116.41); a pair without a comma throws.
			latLng = new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
			latLngList.add(latLng);
		}
		list.addAll(latLngList);
		return list;
	}
}
