/*
 * QRCodeWriter encodes the string into a square BitMatrix of QR_SIZE pixels, and each set cell
 * becomes a black ARGB pixel, each clear one white.
 */
package com.ly.sxh.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class BitmapUtils {
	private static final int QR_SIZE = 400;

	/**
	 * 生成二维码图片，失败返回 null
	 */
	public static Bitmap generateQRCode(String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major fill: (x, y) goes to index y * w + x, the layout createBitmap
					// reads with stride w.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Log.e("BitmapUtils", e.toString());
			return null;
		}
	}
}
