/*
 * Request parameter names and values for login, plus server result codes. Two numbering schemes
 * coexist. login_class uses 1 for phone, 2 for QQ, 3 for WeChat and 4 for Sina Weibo. third_class
 * uses 1 for QQ, 2 for WeChat and 3 for Sina. The same service therefore maps to different digits
 * depending on which parameter is sent.
 */
package com.ly.sxh.utils;

/* 定义一些HTTP请求用到的常量 */
public class HttpConstant {
	// 登录类型
	public static final int LOGIN_CLASS_TYPE_PHONE = 1;
	/**
	 * A coarser split than login_class: phone login versus any third-party login.
	 */
	public static final int LOGIN_CLASS_TYPE_OTHER = 2;

	// 登录方式的请求参数 手机 ；1 QQ:2 微信：3 新浪微博：4
	public static final String PARAMETER_LOGIN_CLASS_WECHAT = "3"; // 微信
	public static final String PARAMETER_LOGIN_CLASS_SINAWEIBO = "4"; // 新浪微博

	// 登录方式的请求参数 手机 ；1 QQ:2 微信：3
	public static final String PARAMETER_LOGIN_CLASS_QQ = "2"; // QQ
	public static final String PARAMETER_LOGIN_CLASS_PHONE = "1"; // 手机

	// 登录方式的请求参数
	public static final String PARAMETER_LOGIN_CLASS = "login_class";
	// 手机号
	public static final String PARAMETER_MOBILE_NUM = "mobile";
	// 短信验证码
	public static final String PARAMETER_CVCODE = "cvcode";
	// 第三方Id，微信,qq,新浪微博
	public static final String PARAMETER_THRID_CLASS = "third_class";
	/**
	 * These differ from the login_class values: WeChat is "2" here but "3" in
	 * PARAMETER_LOGIN_CLASS_WECHAT.
	 */
	public static final String PARAMETER_THIRD_CLASS_WECHAT = "2";
	public static final String PARAMETER_THIRD_CLASS_QQ = "1";
	public static final String PARAMETER_THIRD_CLASS_SINA = "3";
	// 密码
	public static final String PARAMETER_PWD = "pwd";

	// 请求处理成功
	public static final int SERVER_REQUEST_SUCCESS = 0;
	// 当此号码已经登录过
	public static final int SERVER_ERROR_CODE_LOGINED = -12;
}
