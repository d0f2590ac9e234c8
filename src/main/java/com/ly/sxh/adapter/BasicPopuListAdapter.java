/*
 * Base adapter over an org.json JSONArray for popup lists. Count and ids come from the array, and
 * getItem returns the object at a position, or null when that element is missing or not an object.
 * Subclasses build rows and decide how the selected position is stored and shown.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasicPopuListAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context context;
	protected JSONArray array;
	private int selectedPosition = -1;
	

	public BasicPopuListAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
	    JSONObject object = null;
	    try{
	        // Errors from getJSONObject are swallowed, so callers get null instead of an
	        // exception.
	        object = array.getJSONObject(position);
	    }catch(Exception e){}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public JSONArray getData(){
		return array;
	}
	public abstract void setSelectedPosition(int position);//设置选中的位置
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent) ;

}
