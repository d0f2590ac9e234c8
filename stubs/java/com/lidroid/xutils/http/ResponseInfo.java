package com.lidroid.xutils.http;

/**
 * Stand-in for the xUtils 2 response handed to RequestCallBack.onSuccess: the result (for a
 * download, the written file).
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
