package com.ly.sxh.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 讲解页（TourGuideActivity）弹出的景点列表：与地图页的讲解点列表同样的行与选中标记。
 */
public class GuideListAdapter extends GuidePupuAdapter {

	public GuideListAdapter(Context context, JSONArray array) {
		super(context, array);
	}
}
