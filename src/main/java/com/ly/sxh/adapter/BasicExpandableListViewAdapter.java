package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 分组列表适配器基类：组与子项都是 org.json 对象，列表按引用保存
 */
public abstract class BasicExpandableListViewAdapter extends BaseExpandableListAdapter {
	protected LayoutInflater mInflater;
	protected Context context;
	protected List<JSONObject> groupData;
	protected List<List<JSONObject>> childData;
	protected OnClickListener listener;

	public BasicExpandableListViewAdapter(Context context, List<JSONObject> groupData,
			List<List<JSONObject>> childData, OnClickListener listener) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public List<JSONObject> getGroupData() {
		return groupData;
	}

	public List<List<JSONObject>> getChildData() {
		return childData;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
