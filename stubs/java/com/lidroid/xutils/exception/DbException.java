package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 checked database exception thrown by DbUtils.
 */
public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
