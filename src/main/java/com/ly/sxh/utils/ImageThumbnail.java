/*
 * Bitmap helpers for an integer shrink factor and a scaled, rotated copy.
 */
package com.ly.sxh.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageThumbnail {

	/**
	 * 缩小倍数，使宽高都不超过 maxW、maxH（至少为 1）
	 */
	public static int reckonThumbnail(int w, int h, int maxW, int maxH) {
		// Ceiling division per side: 1000 x 600 into 400 x 400 gives max(3, 2) = 3.
		int ratio = Math.max((w + maxW - 1) / maxW, (h + maxH - 1) / maxH);
		return Math.max(ratio, 1);
	}

	/**
	 * 缩放到 w×h 并旋转 degree 度
	 */
	public static Bitmap PicZoom(int degree, Bitmap bmp, int w, int h) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		// Rotation comes after scaling, so w and h are the size before rotating.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
