/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, then swaps in a custom layout
 * and looks up the message and two button views. Setters return this so they can be chained.
 * Cancel starts out as 取消 with a dismiss handler. setCancelButton replaces that handler, so the
 * dialog closes only if the caller's listener dismisses it. setOkButton runs its listener and then
 * dismisses.
 */
package com.ly.sxh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ly.sxh.R;

public class CAlertDialog {
	Context context;
	AlertDialog ad;
	TextView msg,ok,cancel;
	public CAlertDialog(Context context){
		this.context = context;
		ad= new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.myalertdialog);
		init(window);
	}
	public CAlertDialog setCancelButton(String str,final View.OnClickListener listener){
		cancel.setText(str);
		cancel.setOnClickListener(listener);
		return this;
	}
	public CAlertDialog setOkButton(String str,final View.OnClickListener listener){
		ok.setText(str);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.onClick(arg0);
				ad.dismiss();
			}
		});
		return this;
	}
	public CAlertDialog setMsg(String str){
		msg.setText(str);
		return this;
	}
	public void dismiss(){
		ad.dismiss();
	}
	private void init(Window window) {
		ok = (TextView) window.findViewById(R.id.btn_ok);
		msg = (TextView) window.findViewById(R.id.msg);
		cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
