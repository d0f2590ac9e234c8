/*
 * Provides blocking GET and POST helpers on HttpURLConnection that read the whole UTF-8 response
 * into one string, plus an asynchronous apply family. Every apply overload funnels into the
 * six-argument form. That form runs a GET on a new thread, packs the result code, any extra
 * entries and the body into a Bundle, and sends it to the caller's BasicHandler as a Message.
 * concat turns parameter maps into a URL-encoded key=value string joined by '&', used for both GET
 * query strings and POST bodies.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 封装了一个HTTP请求类
 */
public final class HttpUtils_2 {
	private static final String TAG = "HttpUtil";
	/**
	 * Holds only the most recently shown progress dialog. Each apply with showProcess replaces it,
	 * and the worker thread dismisses whatever it holds when it finishes.
	 */
	private static CustomProgress customProgress = null;

	/**
	 * 采用get方式请求，返回字符串
	 *
	 * @param url
	 *            请求的Url地址
	 * @return 服务器返回结果
	 * @throws IOException
	 *             如果请求超时或响应异常，底层会抛出异常，须调用者进行处理
	 */
	public static String get(URL url) throws IOException {
		Log.v(TAG, "GET URL:" + url.toString());
		String result = "";
		String line = null;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setUseCaches(false);
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		// readLine drops line terminators, so a multi-line body is joined with no separators; for
		// example, "a\nb" becomes "ab".
		while ((line = br.readLine()) != null) {
			result += line;
		}
		is.close();
		isr.close();
		br.close();
		Log.v(TAG, "GET RESPONSE:" + result);
		return result;
	}

	/**
	 * 采用post方式请求，返回字符串
	 *
	 * @param url
	 *            请求的Url地址
	 * @return 服务器返回结果
	 * @throws IOException
	 *             如果请求超时或响应异常，底层会抛出异常，须调用者进行处理
	 */
	public static String post(URL url) throws IOException {
		return post(url, "");
	}

	/**
	 * 采用post方式请求，返回字符串
	 *
	 * @param url
	 *            请求的Url地址
	 * @param params
	 *            请求携带的参数
	 * @return 服务器返回结果
	 * @throws IOException
	 *             如果请求超时或响应异常，底层会抛出异常，须调用者进行处理
	 */
	public static String post(URL url, Map<String, Object> params)
			throws IOException {
		return post(url, concat(params));
	}

	/**
	 * 采用post方式请求，返回字符串
	 *
	 * @param url
	 *            请求的Url地址
	 * @param query
	 *            请求携带的参数
	 * @return 服务器返回结果
	 * @throws IOException
	 *             如果请求超时或响应异常，底层会抛出异常，须调用者进行处理
	 */
	public static String post(URL url, String query) throws IOException {
		Log.v(TAG, "POST URL:" + url.toString());
		String result = "";
		String line = null;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		// query is written as-is as the request body. Callers that pass a map get it encoded
		// through concat first.
		PrintWriter pw = new PrintWriter(conn.getOutputStream());
		pw.print(query);
		pw.flush();
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		while ((line = br.readLine()) != null) {
			result += line;
		}
		is.close();
		isr.close();
		br.close();
		Log.v(TAG, "POST RESPONSE:" + result);
		return result;
	}

	/**
	 * 采用post方式请求，返回JSONObject
	 *
	 * @param url
	 *            请求的Url地址
	 * @return 服务器返回结果
	 * @throws IOException
	 *             如果请求超时或响应异常，底层会抛出异常，须调用者进行处理
	 */
	public static JSONObject postJson(URL url) throws IOException {
		// Only a body that is not valid JSON becomes an object with code -991. IOExceptions from
		// post still propagate to the caller.
		String result = post(url);
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			JSONObject res = new JSONObject();
			try {
				res.put(HttpConst.HTTP_RESP_CODE,
						HttpConst.HTTP_ERROR_CODE_JSONFORMAT);
			} catch (JSONException e1) {
			}
			return res;
		}
	}

	/**
	 * UTF-8编码
	 */
	private static String urlencode(Object arg) {
		String encoded = "";
		try {
			// String.valueOf turns a null value into the text "null" before encoding. URLEncoder's
			// form encoding turns spaces into "+".
			encoded = URLEncoder.encode(String.valueOf(arg), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encoded;
	}

	private static String concat(Map<String, Object> params) {
		String query = "";
		if (params != null) {
			for (String key : params.keySet()) {
				// Entries follow the map's iteration order, and keys are not encoded. For example,
				// {a=1, b="x y"} gives "a=1&b=x+y" once the trailing "&" is cut.
				query += (key + "=" + urlencode(params.get(key)) + "&");
			}
			if (query.endsWith("&")) {
				query = query.substring(0, query.length() - 1);
			}
		}
		return query;
	}

	// 发起调用请求
	public static void apply(final BasicHandler callback, final String httpUrl) {
		apply(callback, httpUrl, false);
	}

	public static void apply(final BasicHandler callback,
			final String httpUrl, final Map<String, Object> params) {
		apply(callback, httpUrl, params, null, null, false);
	}

	public static void apply(final BasicHandler callback,
			final String httpUrl, final Map<String, Object> params,
			final Context ac, final Bundle extra) {
		apply(callback, httpUrl, params, null, extra, false);
	}

	public static void apply(final BasicHandler callback,
			final String httpUrl, final boolean showProcess) {
		apply(callback, httpUrl, null, null, null, showProcess);
	}

	public static void apply(final BasicHandler callback,
			final String httpUrl, final Map<String, Object> params,
			final Context ac, final Bundle extra, final boolean showProcess) {
		// The dialog is shown on the calling thread before the worker starts, and only the worker
		// dismisses it.
		if (showProcess && ac != null) {
			customProgress = CustomProgress.show(ac, "loading...", false, null);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				// The code starts at 0 and is overwritten only on failure, so a handler can test
				// for 0 before reading data. On failure the data key is never put.
				data.putInt(HttpConst.HTTP_RESP_CODE, 0);
				if (extra != null) {
					// extra is merged before the outcome keys are written, so an extra entry named
					// "code" or "data" is overwritten by the request result.
					data.putAll(extra);
				}
				try {
					// With null params, concat returns an empty string, so the URL still ends with
					// "?".
					URL url = new URL(httpUrl + "?" + concat(params));
					String str = get(url);
					data.putString(HttpConst.HTTP_RESP_DATA, str);
				} catch (MalformedURLException e) {
					data.putInt(HttpConst.HTTP_RESP_CODE,
							HttpConst.HTTP_ERROR_CODE_PARAMS);
				} catch (IOException e) {
					data.putInt(HttpConst.HTTP_RESP_CODE,
							HttpConst.HTTP_ERROR_CODE_NETWORK);
				}
				msg.setData(data);
				if (showProcess && customProgress != null
						&& customProgress.isShowing()) {
					// The dialog is dismissed before the message is sent, on both the success and
					// the failure paths.
					customProgress.dismiss();
				}
				// Because delivery goes through the handler, the callback's handleMessage runs on
				// that handler's thread, not on this worker.
				callback.sendMessage(msg);
			}
		}).start();
	}

}
