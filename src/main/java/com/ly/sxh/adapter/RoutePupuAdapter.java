package com.ly.sxh.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 地图页“推荐路线”弹出列表：每行显示路线 title，选中行为绿色（行里的 point 由弹窗取用）。
 */
public class RoutePupuAdapter extends GuidePupupLocAdapter {

	public RoutePupuAdapter(Context context, JSONArray array) {
		super(context, array);
	}
}
