/*
 * Shared keys and error codes for HTTP results. code, msg and data name fields in a result Bundle
 * or JSON object. The negative codes mark JSON parse, network and parameter failures, keeping them
 * apart from 0, which means success.
 */
package com.ly.sxh.utils;

public interface HttpConst {

	public static final String HTTP_RESP_CODE = "code";
	public static final String HTTP_RESP_MSG = "msg";
	public static final String HTTP_RESP_DATA = "data";
	public static final String HTTP_CHARSET_ENCODER = "UTF-8";

	public static final String HTTP_METHOD = "POST";
	public static final String HTTP_LOADING_STRING = "加载中... ...";

	public static final int HTTP_ERROR_CODE_JSONFORMAT = -991;
	public static final int HTTP_ERROR_CODE_NETWORK = -990;
	public static final int HTTP_ERROR_CODE_PARAMS = -992;

}
