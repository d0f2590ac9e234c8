/*
 * Takes a photo with the system camera and shrinks the result for display and upload. photograph
 * asks the camera to write a fixed file, lyss.jpg, in the external storage root, with request code
 * 1. After the result, PhotographResult decodes that file, rotates it by the stored EXIF angle,
 * scales it down and saves it under the app's "photo" path. The last scaled image is kept in a
 * static field.
 */
package com.ly.sxh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class PhotographUtils {

	private Context context;
	private static Bitmap bitmap;

	public PhotographUtils(Context context) {
		this.context = context;
	}

	public static void photograph(Context context) {
		// This action string is the standard MediaStore image-capture action.
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		String fileName = "lyss.jpg";
		Uri imageUri = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), fileName));
		// Because EXTRA_OUTPUT is set, the picture is read back from this same file instead of
		// from the result intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(cameraIntent, 1);
	}

	public static String PhotographResult(Context context, ImageView imageView) {
		String filePath = Environment.getExternalStorageDirectory()
				+ "/lyss.jpg";
		Bitmap camorabitmap = BitmapFactory.decodeFile(filePath);
		File file = new File(filePath);
		String filepath = file.getAbsolutePath();
		int degree = ImageUtils.readPictureDegree(filepath);
		if (camorabitmap != null) {
			// Both sides are divided by the same ratio, which keeps the aspect: with ratio 4, a
			// 4000×3000 photo becomes 1000×750 before rotation.
			int ratio = ImageThumbnail.reckonThumbnail(
					camorabitmap.getWidth(), camorabitmap.getHeight(), 500, 600);
			bitmap = ImageThumbnail.PicZoom(degree, camorabitmap,
					camorabitmap.getWidth() / ratio, camorabitmap.getHeight()
							/ ratio);
			// The full-size decoded bitmap is released here, so only the scaled copy is still
			// held.
			camorabitmap.recycle();
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
			filePath = ImageUtils.saveBitmapToFile(
					ZipTool.getPath(context, "photo"), bitmap);
			Log.e("filePath_photograph", filePath);
		}
		// If the camera file cannot be decoded, the original camera path is returned and the view
		// is left unchanged.
		return filePath;
	}

	/**
	 * Same steps without touching a view; only the saved path is returned.
	 */
	public static String PhotographResult(Context context) {
		String filePath = Environment.getExternalStorageDirectory()
				+ "/lyss.jpg";
		Bitmap camorabitmap = BitmapFactory.decodeFile(filePath);
		File file = new File(filePath);
		String filepath = file.getAbsolutePath();
		int degree = ImageUtils.readPictureDegree(filepath);
		if (camorabitmap != null) {
			int ratio = ImageThumbnail.reckonThumbnail(
					camorabitmap.getWidth(), camorabitmap.getHeight(), 500, 600);
			bitmap = ImageThumbnail.PicZoom(degree, camorabitmap,
					camorabitmap.getWidth() / ratio, camorabitmap.getHeight()
							/ ratio);
			camorabitmap.recycle();

			filePath = ImageUtils.saveBitmapToFile(
					ZipTool.getPath(context, "photo"), bitmap);
			Log.e("filePath_photograph", filePath);
		}
		return filePath;
	}
}
