/*
 * Blurs a mutable ARGB copy, leaving the source untouched, by averaging each channel over up to 2
 * * radius + 1 pixels, first along rows into tmp, then along columns back into pix.
 */
package com.ly.sxh.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊（横竖两遍均值模糊），用作背景
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blur(pix, tmp, w, h, radius, 1, w);
		// Swapped roles: each column is a line of h points spaced w apart, and columns start 1
		// apart.
		blur(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向做均值模糊：每条线 len 个点，点距 step，线距 lineStep
	 */
	private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// Edge windows are clipped and n counts what was summed: at i = 0 with r = 2,
				// three pixels are averaged.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
