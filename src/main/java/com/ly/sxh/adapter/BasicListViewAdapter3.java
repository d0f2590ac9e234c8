/*
 * Shows a flat list of JSON objects as rows of up to three items, each row being a JSONArray built
 * by format. getCount and getItem regroup the current list on every call, so they follow changes
 * made directly to it.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasicListViewAdapter3 extends BasicListViewAdapter {
	
	protected List<JSONArray> array;

	/**
	 * Groups in order by threes: 7 objects give rows of 3, 3 and 1, and an empty list gives no
	 * rows.
	 */
	public List<JSONArray> format(List<JSONObject> jary){
		List<JSONArray> list = new ArrayList<JSONArray>();
		int size = jary.size();
		if(size != 0){
			JSONArray ja = new JSONArray();
			for(int i=1; i<=size; i++){
				ja.put(jary.get(i-1));
				// i counts from 1 so that a row closes after the 3rd, 6th, and so on, object.
				if(i%3 == 0){
					list.add(ja);
					ja = new JSONArray();
				}
			}
			// Keeps the last, partial row.
			if(ja.length()>0){
				list.add(ja);
			}
		}
		return list;
	}
	
	public BasicListViewAdapter3(Context context, List<JSONObject> jary,
			OnClickListener listener) {
		this.context = context;
		this.data = jary;
		// array is a snapshot refreshed only here and in addData; the count and item methods
		// rebuild from data instead.
		array = format(jary);
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return format(data).size();
	}

	@Override
	public Object getItem(int position) {
		return format(data).get(position);
	}
	
	@Override
	public void addData(JSONObject jo) {
		super.addData(jo);
		array = format(data);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
