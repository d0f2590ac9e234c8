/*
 * Same role as BasicListViewAdapter but holding fastjson JSONObject items instead of org.json
 * ones, and without clear, addData or a no-argument constructor. Subclasses supply getView, while
 * count, item lookup and ids come straight from the stored list, which is kept by reference.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.page.basic.BasicFragment;

import java.util.List;

public abstract class BasicListViewAdapter2 extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context context;
	protected List<JSONObject> data;
	protected OnClickListener listener;
	protected BasicFragment basicFragment;
	
	public BasicListViewAdapter2(BasicFragment basicFragment,List<JSONObject> jary,OnClickListener listener){
		this.basicFragment = basicFragment;
		// Requires the fragment to be attached, because context and inflater both come from its
		// activity.
		context = basicFragment.getActivity();
		data = jary;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	public BasicListViewAdapter2(Context context, List<JSONObject> jary,
			OnClickListener listener) {
		this.context = context;
		data = jary;
		mInflater = LayoutInflater.from(context);
		this.listener = listener;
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
		// Ids are plain positions, so they change when items are inserted or removed.
		return position;
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent) ;

}
