package com.ly.sxh.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后 60 秒内不可点，按钮上显示剩余秒数，结束后恢复原文字。
 */
public class VerificationCodeButton extends Button {

	private CharSequence label;
	private CountDownTimer timer;

	public VerificationCodeButton(Context context) {
		super(context);
	}

	public VerificationCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTimer() {
		if (timer != null) {
			timer.cancel();
		} else {
			label = getText();
		}
		setEnabled(false);
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText("发送验证码（" + (millisUntilFinished / 1000) + "）");
			}

			@Override
			public void onFinish() {
				timer = null;
				setEnabled(true);
				setText(label);
			}
		};
		timer.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}
}
