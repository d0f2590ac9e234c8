package com.ly.sxh.adapter;

import android.content.Context;
import android.view.View.OnClickListener;

import org.json.JSONArray;

/**
 * 公园搜索结果（park/query 的 rows），每行显示 title；行的点击由列表的 OnItemClickListener 处理。
 */
public class GetParkListAdapter extends AttractionAdapter {

	public GetParkListAdapter(Context context, JSONArray array, OnClickListener listener) {
		super(context, array);
	}
}
