package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the xUtils 2 HttpUtils: download() fetches a URL with HttpURLConnection on a
 * background thread into the target file and reports onStart, onLoading, onSuccess or onFailure on
 * the main thread. autoResume continues a partial target file with a Range request; autoRename
 * renames the finished file to the name the server gives in Content-Disposition.
 */
public class HttpUtils {
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler download(final String url, final String target, final boolean autoResume,
								final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler handler = new HttpHandler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				post(handler, new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				try {
					final File file = load(handler, url, new File(target), autoResume, autoRename, callBack);
					if (file != null) {
						post(handler, new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<File>(file));
							}
						});
					}
				} catch (final Exception e) {
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}

	/** The written file, or null when cancelled. */
	private File load(HttpHandler handler, String url, File file, boolean autoResume, boolean autoRename,
					  final RequestCallBack<File> callBack) throws Exception {
		file.getParentFile().mkdirs();
		long done = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			final long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (handler.isCancelled()) {
						return null;
					}
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= 200) {
						lastReport = now;
						reportLoading(handler, callBack, total, done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			reportLoading(handler, callBack, total, done);
			String disposition = conn.getHeaderField("Content-Disposition");
			Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition);
			if (autoRename && m != null && m.find()) {
				File renamed = new File(file.getParentFile(), new File(m.group(1).trim()).getName());
				renamed.delete();
				if (file.renameTo(renamed)) {
					file = renamed;
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void reportLoading(HttpHandler handler, final RequestCallBack<File> callBack, final long total,
							   final long current) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void post(final HttpHandler handler, final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callback.run();
				}
			}
		});
	}
}
