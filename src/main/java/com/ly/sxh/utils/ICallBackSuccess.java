/*
 * A smaller set of success listeners, each with only a refresh method, for the creation, payment,
 * evaluation and login cases. These are separate types from the same-named interfaces nested in
 * ICallBack.
 */
package com.ly.sxh.utils;

/*
 * 该接口用来调用成功之后  自定义一些操作   当然这些操作只限于调用方法成功之中
 * */
public interface ICallBackSuccess {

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
}
