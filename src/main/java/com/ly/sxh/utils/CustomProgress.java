/*
 * Builds a loading dialog in code with no layout resource: a centered vertical LinearLayout
 * holding a spinner and an optional message, shown at once and returned so the caller can dismiss
 * it.
 */
package com.ly.sxh.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context);
	}

	/**
	 * 弹出加载框
	 *
	 * @param message        提示文字，空时只显示转圈
	 * @param cancelable     返回键能否取消
	 * @param cancelListener 取消时回调
	 */
	public static CustomProgress show(Context context, CharSequence message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		// Must run before setContentView; requesting a window feature after content is added
		// throws.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp of padding, e.g. 48 px at density 3.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		if (!TextUtils.isEmpty(message)) {
			TextView tv = new TextView(context);
			tv.setText(message);
			layout.addView(tv);
		}
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// Outside touches never cancel, even when the back key may.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
