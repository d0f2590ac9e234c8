/*
 * On any broadcast, shows a non-cancelable offline dialog without an activity window. Its confirm
 * button calls ActivityCollector.finishAll() and opens the login screen with isFromOffline set.
 */
package com.ly.sxh.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ly.sxh.R;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.utils.ActivityCollector;

public class OfflineReceiver extends BroadcastReceiver{
	 @Override
	    public void onReceive(final Context context, Intent intent) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.advertisement_style);
	        builder.setCancelable(false);
	        final AlertDialog dialog = builder.create();
	        // The system-alert window type lets the dialog appear from a receiver context, which
	        // has no activity window to attach to.
	        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        dialog.show();
	        Window window = dialog.getWindow();
	        // The content is set after show() because an AlertDialog installs its own layout into
	        // the window when first shown, and that would replace a view set earlier.
	        window.setContentView(R.layout.offline_dialog);
	        window.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {

	            	ActivityCollector.finishAll();
	            	Intent i = new Intent(context, UserLoginActivity.class);
	            	// NEW_TASK is required to start an activity from a non-activity context such
	            	// as this receiver's.
	            	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	i.putExtra("isFromOffline", true);
	            	context.startActivity(i);
	                dialog.dismiss();
	            }
	        });
	    }
}
