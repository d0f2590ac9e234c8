package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for the xUtils 2 bitmap callback: BitmapUtils.display hands the loaded bitmap, or the
 * failure, to it on the main thread instead of setting the view itself. No failure image is
 * configured, so onLoadFailed gets a null drawable.
 */
public abstract class BitmapLoadCallBack<T extends View> {
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
										 BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
