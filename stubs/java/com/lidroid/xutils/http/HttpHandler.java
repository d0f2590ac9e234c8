package com.lidroid.xutils.http;

/**
 * Stand-in for the xUtils 2 handle of a running HttpUtils request: cancel() stops the transfer and
 * no further callback is made.
 */
public class HttpHandler {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
