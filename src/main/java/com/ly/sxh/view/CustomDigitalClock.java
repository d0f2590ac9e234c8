/*
 * Counts down to an absolute end time in milliseconds, showing the remainder as minutes and
 * seconds and rescheduling itself on the view's Handler. setEndTime starts or restarts the
 * countdown. tick updates the text, fires remainFiveMinutes once and timeEnd once, then stops.
 * Attaching to a window resumes ticking and detaching removes pending ticks.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支付倒计时：显示距 setEndTime 给出的时刻（毫秒）还剩的“分:秒”，每秒刷新；
 * 剩 5 分钟时回调 remainFiveMinutes，到时回调 timeEnd。
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	private long endTime = 0;
	/**
	 * Starts true so that a tick posted before any setEndTime does nothing.
	 */
	private boolean ended = true;
	private boolean fiveMinutesTold;
	private ClockListener clockListener;
	private Handler handler = new Handler();

	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		ended = false;
		// An end time already within five minutes counts as told, so remainFiveMinutes fires only
		// when a running countdown crosses that mark.
		fiveMinutesTold = endTime - System.currentTimeMillis() <= FIVE_MINUTES;
		handler.removeCallbacks(ticker);
		setText(format(endTime - System.currentTimeMillis()));
		handler.post(ticker);
	}

	public void setClockListener(ClockListener clockListener) {
		this.clockListener = clockListener;
	}

	private void tick() {
		if (ended) {
			return;
		}
		long remain = endTime - System.currentTimeMillis();
		setText(format(remain));
		if (remain <= 0) {
			ended = true;
			if (clockListener != null) {
				clockListener.timeEnd();
			}
			return;
		}
		if (!fiveMinutesTold && remain <= FIVE_MINUTES) {
			fiveMinutesTold = true;
			if (clockListener != null) {
				clockListener.remainFiveMinutes();
			}
		}
		// The next tick lands on the next whole second of the remaining time.
		long delay = remain % 1000;
		// With 61500 ms left it waits 500 ms, until 61000 remain; an exact second waits a full
		// 1000 ms.
		handler.postDelayed(ticker, delay == 0 ? 1000 : delay);
	}

	private static String format(long remain) {
		// Partial seconds round up, so 61500 ms shows 01:02 and anything at or below zero shows
		// 00:00. Minutes are not capped at 59, so two hours reads 120:00.
		long seconds = remain > 0 ? (remain + 999) / 1000 : 0;
		long m = seconds / 60;
		long s = seconds % 60;
		return (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-posts the tick that detaching removed, unless the countdown has already ended.
		if (!ended) {
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
}
