/*
 * invoker returns at once and does the work on a new thread, which posts, builds the reply Bundle
 * on top of a copy of extra, closes any progress dialog and sends exactly one Message on every
 * path. postData shares the post, read and concat steps but blocks and returns the body or null.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ly.sxh.data.LoaderApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用：以表单 POST 到 HOST + path，结果以 Message 交给 Handler。
 * Bundle 中 "code" 为返回 JSON 的 code（非 JSON 为 500，网络异常为 501），"value" 为返回全文。
 * 登录后每次请求都带上 session_id。
 */
public class PostUtils {
	private static final String TAG = "PostUtils";
	public static final String HOST = KeyUrl.URL;

	public static void invoker(Handler handler, String path,
			Map<String, Object> params, Context context) {
		invoker(handler, path, params, context, null, false);
	}

	public static void invoker(final Handler handler, final String path,
			final Map<String, Object> params, Context context, final Bundle extra,
			boolean showProgress) {
		// Created on the caller's thread before the worker starts, so showProgress needs a
		// non-null Context; the worker thread dismisses it.
		final CustomProgress progress = showProgress ? CustomProgress.show(context,
				"加载中...", true, null) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle data = new Bundle();
				if (extra != null) {
					// extra goes in first, so any "value" or "code" keys of its own are
					// overwritten by the reply.
					data.putAll(extra);
				}
				try {
					String result = post(HOST + path, concat(params));
					data.putString("value", result);
					try {
						// A JSON body without an integer code field also lands in the catch, as
						// code 500.
						data.putInt("code", new JSONObject(result).getInt("code"));
					} catch (JSONException e) {
						data.putInt("code", 500);
					}
				} catch (ServerException e) {
					// Caught ahead of the general IOException because ServerException extends it;
					// Java rejects the reverse order as unreachable.
					data.putString("value", e.getMessage());
					data.putInt("code", 500);
				} catch (IOException e) {
					Log.e(TAG, path + ": " + e.toString());
					data.putString("value", "");
					data.putInt("code", 501);
				}
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				Message msg = handler.obtainMessage();
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 同步请求（须在子线程中调用），相对地址前加 HOST；失败返回 null
	 */
	public static String postData(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = HOST + url;
		}
		try {
			// No parameters, but concat still adds a stored session_id, so the body may be that
			// one field or empty.
			return post(url, concat(null));
		} catch (IOException e) {
			Log.e(TAG, url + ": " + e.toString());
			// Statuses of 400 and above arrive as ServerException, an IOException, so they too end
			// here with null.
			return null;
		}
	}

	/**
	 * 本地保存图片用的文件名
	 */
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
	}

	private static String post(String url, String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect, 30 s to read; a timeout is an IOException, which invoker reports as
		// code 501.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(query.getBytes("UTF-8"));
		os.close();
		int status = conn.getResponseCode();
		// getErrorStream may be null, in which case read returns an empty string.
		InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		String result = read(is);
		conn.disconnect();
		if (status >= 400) {
			// 服务器出错：不当作 JSON 回复
			throw new ServerException(result);
		}
		return result;
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
		}
		return bos.toString("UTF-8");
	}

	private static String concat(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				sb.append(entry.getKey()).append('=').append(encode(entry.getValue())).append('&');
			}
		}
		// A caller's own session_id, as in bindPhone, wins over the stored one, so the key is not
		// sent twice.
		if (!TextUtils.isEmpty(LoaderApp.mSessionId)
				&& (params == null || !params.containsKey("session_id"))) {
			sb.append("session_id=").append(encode(LoaderApp.mSessionId)).append('&');
		}
		if (sb.length() > 0) {
			// Drops the trailing '&': page=1&limit=10& becomes page=1&limit=10.
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static class ServerException extends IOException {
		ServerException(String body) {
			super(body);
		}
	}
}
