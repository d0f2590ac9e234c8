/*
 * Groups single-method listener interfaces that screens implement and hand to code that calls them
 * once a specific operation succeeds: order deletion, payment, evaluation, login, WeChat pay
 * verification (the only one that also reports failure), and adding an address.
 */
package com.ly.sxh.utils;

/*
 * 该接口用来调用成功之后  自定义一些操作   当然这些操作只限于调用方法成功之中
 * */
public interface ICallBack {

	/*
	 * 成功调用删除订单的接口之后
	 * */
	public interface ISuccessDeleteOrder{
		void refreshAfterDelete();
	}
	/*
	 * 创建对象传入调用成功之中
	 * */
	public interface ISuccessCallBack{
		void refresh();
	}
	/*
	 * 支付成功调用回调方法
	 * */
	public interface ISuccessPay{
		void refresh();
	}
	/*
	 * 评论成功调用回调方法
	 * */
	public interface ISuccessEvalute{
		void refresh();
	}
	public interface ILoginSuccessCallBack{
		void refresh();
	}
	
	/*
	 * 成功调用微信支付，验证回参接口
	 * */
	public interface ICallbackWeiXin{
		void successPay();
		void failPay();
	}
	
	/*
	 * 添加领取地址成功调用
	 * */
	public interface ICallbackAddDreAddress{
		void successAdd();
	}
}
