/*
 * Handles taps on map markers by finding the tapped marker in the held list by reference and
 * calling setPlayIcon(i, true) on the context, which must be a LocationMapNewActivity. With index
 * 0 it starts playback; otherwise it opens a business or generic guide dialog built from the
 * marker's "json" extra. One shared instance is kept: getInstance builds it on the first call only
 * and ignores its arguments afterwards, so later callers must refresh the list, index and context
 * through the setters.
 */
package com.ly.sxh.baidu.location;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.MapGuideDialogUtils;

import java.util.List;

import org.json.JSONObject;

// 点击事件实现类
public class MyMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	private List<Marker> markerList;
	private int index;
	private Context context;
	private LoaderApp app;
	
	private static MyMarkerClickListener instance = null;
	
	public static MyMarkerClickListener getInstance(Context context,List<Marker> markerList,int index){
		if(instance == null){
			instance = new MyMarkerClickListener(context,markerList, index);
		}
		return instance;
	}
	
	public void setMarkerList(List<Marker> markerList){
		this.markerList = markerList;
	}
	
	public void setIndex(int index){
		this.index = index;
	}
	
	public void setContext(Context context){
		this.context = context;
		app = (LoaderApp) context.getApplicationContext();
	}
	
	public MyMarkerClickListener(Context context,List<Marker> markerList,int index){
		this.context = context;
		this.markerList = markerList;
		this.index = index;
		app = (LoaderApp) context.getApplicationContext();
	}
	
	// 点击处理
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean flag = false;
		// Returns true only when the marker is found in the list, so an unknown marker leaves the
		// click unhandled.
		for (int i = 0; i < markerList.size(); i++) {
			if(marker == markerList.get(i)){
				flag = true;
				((LocationMapNewActivity)context).setPlayIcon(i, true);
				String jsonStr = marker.getExtraInfo().getString("json");
				// Index 0 records the clicked entry's list index and opens playback instead of a dialog.
				if(index == 0){
					int at = i;
					try {
						// The record's own "index" entry overrides the list position; if it is
						// missing or the JSON fails to parse, position i is used.
						at = new JSONObject(jsonStr).getInt("index");
					} catch (Exception e) {
						Log.e("onMarkerClick",e.toString());
					}
					app.setData("onPlayIndex", at);
					((LocationMapNewActivity)context).openLocPlay(true,at);
				}else{
                    // When index is 3, the click is consumed here and no dialog is shown.
                    if(index == 3 && (index <= 14 || index >= 20)){
                        return flag;
                    }
					try {
						JSONObject json = new JSONObject(jsonStr);
						Log.e("businessJson", jsonStr);
						boolean isBusi = false;
						// A business_id other than "0" selects the business dialog; a missing key
						// or "0" selects the generic one.
						if(json.has("business_id")){
							if(json.getString("business_id").equals("0")){
								isBusi = false;
							}else{
								isBusi = true;
							}
						}
						if(isBusi){
							MapGuideDialogUtils.showBusiDialog((LocationMapNewActivity)context,index, jsonStr, app.getData("cityName").toString());
						}else{
							MapGuideDialogUtils.showOtherDialog((LocationMapNewActivity)context, jsonStr);
						}
					} catch (Exception e) {
						Log.e("onMarkerClick",e.toString());
					}
				}
				break;
			}
		}
		return flag;
	} 
}
