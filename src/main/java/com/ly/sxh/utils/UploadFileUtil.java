/*
 * Posts one or more local files to a URL as a single multipart/form-data body, each file under the
 * form field name file. It returns the response body as UTF-8 text. Any I/O failure, or a status
 * other than 200, yields an empty string. The connection blocks, so callers must run it off the
 * main thread.
 */
package com.ly.sxh.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * 以 multipart/form-data 上传文件（表单字段 file），须在子线程调用；返回服务器回复，失败返回空串
 */
public class UploadFileUtil {
	/**
	 * Fixed once when the class loads, so every upload in the process uses the same boundary. It
	 * must match the one sent in the Content-Type header.
	 */
	private static final String BOUNDARY = "----UploadBoundary" + System.currentTimeMillis();

	public String uploadFile(String url, String filePath) {
		return uploadFiles(url, Collections.singletonList(filePath));
	}

	public String uploadFiles(String url, List<String> filePaths) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String path : filePaths) {
				File file = new File(path);
				// Each part opens with the boundary line, its headers and a blank line. File names
				// are written as UTF-8 without escaping.
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream fis = new FileInputStream(file);
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				fis.close();
				// This CRLF ends the part's data before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries two trailing dashes; with an empty list only this line
			// is sent.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			Log.e("UploadFileUtil", e.toString());
			return "";
		}
	}
}
