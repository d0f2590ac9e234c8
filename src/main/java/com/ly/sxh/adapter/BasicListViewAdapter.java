/*
 * Base for list adapters over a List of org.json objects. It holds the inflater, context, click
 * listener and optional fragment, and answers count, item and id from the list, leaving row
 * building to subclasses. The list is kept by reference, so clear and addData change the caller's
 * list too. Neither of them calls notifyDataSetChanged.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ly.sxh.page.basic.BasicFragment;

import java.util.List;

import org.json.JSONObject;

public abstract class BasicListViewAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context context;
	protected List<JSONObject> data;
	protected OnClickListener listener;
	protected BasicFragment basicFragment;
	

	public BasicListViewAdapter(BasicFragment basicFragment,List<JSONObject> jary,OnClickListener listener){
		this.basicFragment = basicFragment;
		// The fragment must already be attached when this runs, since both context and inflater
		// come from its activity.
		context = basicFragment.getActivity();
		data = jary;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	public BasicListViewAdapter(Context context, List<JSONObject> jary,
			OnClickListener listener) {
		this.context = context;
		data = jary;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	/**
	 * Leaves every field null; a subclass using it must set context, data and mInflater itself, as
	 * BasicListViewAdapter3 does.
	 */
	protected BasicListViewAdapter(){}
	
	public void clear(){
		data.clear();
	}

	public List<JSONObject> getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}
	
	public void addData(JSONObject jo){
		data.add(jo);
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent) ;

}
