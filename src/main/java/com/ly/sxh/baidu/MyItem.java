/*
 * Wraps a map position and a JSON record as a cluster item and builds its marker image from an
 * inflated layout holding the album thumbnail and the title. The thumbnail is taken from the
 * BitmapUtils disk cache when a file is there. Otherwise it is loaded asynchronously through
 * ImageBack, which sets isGet on success. BitmapDescriptorFactory.fromView builds its bitmap from
 * the view at call time, so an image that arrives later is not in the descriptor already returned.
 */
package com.ly.sxh.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ly.sxh.R;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;

import java.io.File;

import org.json.JSONObject;

public class MyItem implements ClusterItem {

	private final LatLng mPosition;

	private Context context;
	private JSONObject json;
	private BitmapUtils bitmapUtils;
	/**
	 * Public and also exposed through accessors. Only ImageBack.onLoadCompleted sets it to true,
	 * and nothing here resets it.
	 */
	public boolean isGet;

	public boolean isGet() {
		return isGet;
	}

	public void setIsGet(boolean isGet) {
		this.isGet = isGet;
	}

	public MyItem(Context context, LatLng latLng, JSONObject json) {
		this.context = context;
		this.mPosition = latLng;
		this.json = json;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}

	@Override
	public BitmapDescriptor getBitmapDescriptor() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_marker, null);
		if (view != null) {
			try {
				ImageView ivMarker = (ImageView) view
						.findViewById(R.id.ivMarker);
				File file = bitmapUtils
						.getBitmapFileFromDiskCache("http://upload.tour-images.example/"
								+ json.getString("album_thumb"));
				// Checks isFile so that a missing path or a directory falls back to the network
				// load.
				if (file != null && file.isFile()) {
					ivMarker.setImageURI(Uri.fromFile(file));
				} else {
					bitmapUtils.display(ivMarker, "http://upload.tour-images.example/"
							+ json.getString("album_thumb"), new ImageBack());
				}

				TextView tvMarker = (TextView) view
						.findViewById(R.id.tvMarker);
				tvMarker.setText(json.getString("title"));
			} catch (Exception e) {
				// The descriptor is still built after an exception, possibly without the image or
				// the title.
				Log.e("MyItem", e.toString());
			}
		}

		return BitmapDescriptorFactory.fromView(view);
	}

	@Override
	public JSONObject getExtraInfo() {
		return json;
	}
	
	/**
	 * An inner, non-static class, so a completed load can set the isGet flag of the item that
	 * started it.
	 */
	public class ImageBack extends BitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadCompleted(ImageView imageView, String imageUri,
				Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom loadFrom) {
			isGet = true;
			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
		}
		
		@Override
		public void onLoadFailed(ImageView imagedView, String imagePath,
				Drawable drawable)
		{
			Log.e("onLoadFailed===",imagePath);
			// Shows the failure drawable that BitmapUtils passes in.
			imagedView.setImageDrawable(drawable);
		}
	}

}
