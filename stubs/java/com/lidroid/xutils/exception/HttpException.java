package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 http exception handed to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
