package com.ly.sxh.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据为任意 Bean，子类只需实现 getView
 */
public abstract class BaseListViewAdapter extends BaseAdapter {
	protected List<Object> mData = new ArrayList<Object>();

	public void addData(List<?> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
