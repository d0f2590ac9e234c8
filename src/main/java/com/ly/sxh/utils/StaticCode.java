/*
 * Holds app-wide lookup tables. One is a map from error codes to the message shown for them. The
 * other two are parallel arrays, iconIDs and text, that give the icon and the category name for
 * each point category by the same index.
 */
package com.ly.sxh.utils;

import com.ly.sxh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量：错误码提示、园内点位分类图标（与 LocationDataUtils.paramStrs 同序）及分类名称
 */
public class StaticCode {

	/**
	 * Keys are failure codes from the server plus the HttpConst ones, and two different codes
	 * share the message 网络异常. get returns null for any code not put in the static block below.
	 */
	public static final Map<Integer, String> ERROR_CODE = new HashMap<Integer, String>();

	static {
		ERROR_CODE.put(-1, "操作失败");
		ERROR_CODE.put(1, "暂无数据");
		ERROR_CODE.put(-12, "该账号已在其他设备登录");
		ERROR_CODE.put(500, "服务器返回错误");
		ERROR_CODE.put(501, "网络异常");
		ERROR_CODE.put(HttpConst.HTTP_ERROR_CODE_NETWORK, "网络异常");
		ERROR_CODE.put(HttpConst.HTTP_ERROR_CODE_JSONFORMAT, "数据格式错误");
		ERROR_CODE.put(HttpConst.HTTP_ERROR_CODE_PARAMS, "请求参数错误");
	}

	/**
	 * 景点、商业、卫生间、推荐路线、attraction_5..15、business_2.1..2.6
	 */
	public static final int[] iconIDs = {R.drawable.jingdian, R.drawable.shangye,
			R.drawable.cesuo, R.drawable.icon_road_green_arrow, R.drawable.icon_clinic,
			R.drawable.icon_out, R.drawable.icon_resting, R.drawable.icon_lot,
			R.drawable.icon_ticket, R.drawable.icon_st, R.drawable.icon_en,
			R.drawable.shangye, R.drawable.icon_en, R.drawable.icon_clinic,
			R.drawable.icon_ticket, R.drawable.shangye, R.drawable.shangye,
			R.drawable.shangye, R.drawable.shangye, R.drawable.shangye,
			R.drawable.shangye};

	/**
	 * Must stay the same length and order as iconIDs, 21 entries each. For example, index 4 pairs
	 * icon_clinic with 医务室, and several categories reuse the shangye icon.
	 */
	public static final String[] text = {"景点", "商业", "卫生间", "推荐路线",
			"医务室", "出入口", "休息区", "停车场",
			"售票处", "游船登陆点", "电瓶车乘车点",
			"餐饮服务点", "游览车站", "警卫处",
			"游客服务中心", "酒店", "餐饮", "休闲", "娱乐",
			"商店", "购物"};
}
