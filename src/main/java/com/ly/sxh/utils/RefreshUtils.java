/*
 * Each static slot holds one listener, so a later registration replaces the earlier; all are
 * public and stay null until assigned.
 */
package com.ly.sxh.utils;

/**
 * 订单列表的刷新回调：支付、评价（退单）、删除成功后通知已注册的列表刷新
 */
public class RefreshUtils {
	public static ICallBack.ISuccessPay IPaySuccess;
	public static ICallBack.ISuccessEvalute IEvalute;
	public static ICallBack.ISuccessDeleteOrder IOrderDeleteCallBack;

	public static void setIPayCallback(ICallBack.ISuccessPay callback) {
		IPaySuccess = callback;
	}

	public static void setIEvaluteCallback(ICallBack.ISuccessEvalute callback) {
		IEvalute = callback;
	}
}
