/*
 * Map popup dialog with a title, message, two buttons and an image, shown as soon as it is
 * constructed. A number of 0 shows the image, and any other value hides it. setImg loads a local
 * bitmap from the given string, and setImgUrl loads a remote image through xUtils BitmapUtils by
 * appending the name to a fixed base address. A null or empty argument hides the image instead.
 * Both buttons run the caller's listener and then dismiss.
 */
package com.ly.sxh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.utils.BitMapTool;
import com.ly.sxh.utils.MyImageView;

public class CAlertMapDialog {
	Context context;
	AlertDialog ad;
	TextView msg, ok, cancel, title;
	MyImageView iv;

	public CAlertMapDialog(LocationMapNewActivity context,int number) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_map);
		init(window,number);
	}

	private void init(Window window,int number) {
		ok = (TextView) window.findViewById(R.id.btn_ok);
		msg = (TextView) window.findViewById(R.id.msg);
		cancel = (TextView) window.findViewById(R.id.btn_cancel);
		title = (TextView) window.findViewById(R.id.title);
		iv = (MyImageView) window.findViewById(R.id.iv_bg);
		iv.setVisibility(number==0?View.VISIBLE:View.GONE);
        iv.setRect_adius(300.0F);
	}

	public CAlertMapDialog setCancelButton(String str,
			final View.OnClickListener listener) {
		cancel.setText(str);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onClick(arg0);
				// The null check lets a click after the no-argument dismiss, which clears ad, pass
				// without throwing.
				if (ad != null) ad.dismiss();
			}
		});
		return this;
	}

	public CAlertMapDialog setOkButton(String str,
			final View.OnClickListener listener) {
		ok.setText(str);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onClick(arg0);
				if (ad != null) ad.dismiss();
			}
		});
		return this;
	}

	public CAlertMapDialog setTitle(String str) {
		title.setText(str);
		return this;
	}

	public CAlertMapDialog setMsg(String str) {
		msg.setText(str);
		return this;
	}

	public CAlertMapDialog setImg(String bitmap) {
		if(bitmap == null || bitmap.equals("")){
			iv.setVisibility(View.GONE);
			return this;
		}
		iv.setVisibility(View.VISIBLE);
		Bitmap bit = BitMapTool.getLoacalBitmap(bitmap);
		iv.setImageBitmap(bit);
		return this;
	}
	public CAlertMapDialog setImgUrl(Context context,String url) {
		if(url == null || url.equals("")){
			iv.setVisibility(View.GONE);
			return this;
		}
		iv.setVisibility(View.VISIBLE);
        // A new BitmapUtils is created on every call, and display loads the image into iv in the
        // background.
        BitmapUtils bitmapUtil=new BitmapUtils(context);
        bitmapUtil.display(iv,"http://upload.images.example/"+url);

        return this;
    }
	public void dismiss(DialogInterface.OnDismissListener listener) {
		// The listener is registered before dismissing so it fires for this dismissal; unlike the
		// no-argument version, ad stays set.
		ad.setOnDismissListener(listener);
		ad.dismiss();
	}

	/**
	 * ad is set to null after dismissing. Any later call that uses ad, such as a second dismiss,
	 * throws NullPointerException.
	 */
	public void dismiss() {
		ad.dismiss();
        ad=null;
        Log.e("===","==============");
	}
}
