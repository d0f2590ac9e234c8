/*
 * Photo helpers: EXIF rotation in degrees, saving a bitmap as a quality-90 JPEG named by the
 * current millisecond time, and turning a file or content Uri into a path.
 */
package com.ly.sxh.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 读取照片的旋转角度（EXIF）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			Log.e("ImageUtils", e.toString());
		}
		// Mirrored and transposed orientations, and unreadable files, all come out as 0.
		return 0;
	}

	/**
	 * 把图片存为 dir 下的 jpg，返回文件路径
	 */
	public static String saveBitmapToFile(String dir, Bitmap bitmap) {
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("ImageUtils", e.toString());
		}
		// The path is returned whether or not the write succeeded; an IOException is only logged.
		return file.getAbsolutePath();
	}

	/**
	 * 由 Uri 得到文件路径（file 或 content）
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		// A null or file scheme means the Uri already holds the path, so no query is needed.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Content Uris are asked for their DATA column; a null cursor or no row leaves null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
