/*
 * Turns each order or account call into a map of form fields and sends it through post to
 * PostUtils.invoker, tagging the reply Bundle so one Handler can tell several requests apart.
 * Every call returns at once; the reply arrives later as a Message.
 */
package com.ly.sxh.utils;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单与账号接口。回复同 PostUtils，Bundle 另带调用方给的 "tag"
 */
public class AppApi {

	private static void post(String path, Map<String, Object> params, Handler handler, int tag) {
		Bundle extra = new Bundle();
		extra.putInt("tag", tag);
		// No Context is passed, which works only because showProgress is false here.
		PostUtils.invoker(handler, path, params, null, extra, false);
	}

	/**
	 * 订单列表（分页）
	 */
	public static void getOrderList(int page, int limit, String userId, int status,
			Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Values go out as their String.valueOf text, so status 2 is sent as status=2; the key
		// names are the server's form fields.
		map.put("page", page);
		map.put("limit", limit);
		map.put("userid", userId);
		map.put("status", status);
		post(KeyUrl.URL_ORDER_LIST, map, handler, tag);
	}

	public static void getOrderDetail(String orderId, String userId, Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", orderId);
		map.put("userid", userId);
		post(KeyUrl.URL_ORDER_DETAIL, map, handler, tag);
	}

	public static void deleteOrder(String orderId, String userId, Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", orderId);
		map.put("userid", userId);
		post(KeyUrl.URL_DELETE_ORDER, map, handler, tag);
	}

	/**
	 * 申请退单
	 */
	public static void refundOrder(String orderId, String userId, String content,
			Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", orderId);
		map.put("userid", userId);
		map.put("content", content);
		post(KeyUrl.URL_REFOUND_ORDER, map, handler, tag);
	}

	/**
	 * 获取短信验证码
	 */
	public static void getVCode(String mobile, Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		post(KeyUrl.URL_GET_VCODE, map, handler, tag);
	}

	/**
	 * 第三方登录后绑定手机号
	 */
	public static void bindPhone(String mobile, String vCode, String sessionId,
			Handler handler, int tag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		// The verification code is sent under the key cvcode.
		map.put("cvcode", vCode);
		map.put("session_id", sessionId);
		// A literal path rather than a KeyUrl constant; it is appended directly to PostUtils.HOST.
		post("profile/bindPhone", map, handler, tag);
	}
}
