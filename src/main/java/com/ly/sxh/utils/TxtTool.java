/*
 * Reads a whole file from a filesystem path into a UTF-8 string in 4 KB chunks. Any I/O error is
 * logged and an empty string is returned instead.
 */
package com.ly.sxh.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取资源包中的文本文件
 */
public class TxtTool {
	/**
	 * 读出整个文件（UTF-8）；读不到时返回空串
	 */
	public static String readTxt(String path) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] buf = new byte[4096];
			int len;
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			fis.close();
			// Bytes are decoded only once at the end, so a multi-byte character split across two
			// chunks is not broken.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			Log.e("TxtTool", e.toString());
			return "";
		}
	}
}
