/*
 * Opens a page in a WebView with JavaScript enabled, keeps followed links inside it, and shows a
 * progress bar while each page loads. Title and url fall back to defaultTitle and defaultUrl,
 * which subclasses may override. With no url at all, a toast shows and nothing loads. Share sends
 * the title, the introduction (or the title) and a cached logo file to ShareUtil. Back steps
 * through the web history before leaving.
 */
package com.ly.sxh.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.KeyUrl;
import com.ly.sxh.utils.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Web page of an activity, notice or ticket: extras "url" (page), "huodong" (title), and for the
 * share button "introduce" (text) and "logo" (image path on the upload host).
 */
public class HuoDongActivity extends BasicBackActivity implements View.OnClickListener {

	/**
	 * Protected so that subclasses can reach the view.
	 */
	protected WebView webView;
	private ProgressBar progressBar;
	private String title, introduce, logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
	}

	@Override
	protected void init() {
		title = getIntent().getStringExtra("huodong");
		if (TextUtils.isEmpty(title)) {
			title = defaultTitle();
		}
		((TextView) findViewById(R.id.title)).setText(title);
		introduce = getIntent().getStringExtra("introduce");
		logo = getIntent().getStringExtra("logo");
		findViewById(R.id.tv_share).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps tapped links in this WebView
				// rather than handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = defaultUrl();
		}
		if (TextUtils.isEmpty(url)) {
			app.shortToast("暂无内容");
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * Used when the "huodong" extra is missing or empty. Subclasses override it.
	 */
	protected String defaultTitle() {
		return "活动详情";
	}

	/**
	 * Null here means a plain launch without "url" ends at the "暂无内容" toast.
	 */
	protected String defaultUrl() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_share) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", title);
			// An empty introduction falls back to the title, so the shared text is never blank.
			map.put("content", TextUtils.isEmpty(introduce) ? title : introduce);
			String filePath = "";
			// The logo is shared only when the image cache already holds it.
			if (!TextUtils.isEmpty(logo)) {
				File file = new BitmapUtils(this).getBitmapFileFromDiskCache(KeyUrl.IMAGE_URL + logo);
				if (file != null) {
					filePath = file.getPath();
				}
			}
			// filePath stays empty when there is no logo or the cache does not hold it. The key is
			// passed to ShareUtil either way.
			map.put("filePath", filePath);
			ShareUtil.share(this, map);
		}
	}

	@Override
	public void onBackPressed() {
		// The null check covers a back press that arrives before init has set the view.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
