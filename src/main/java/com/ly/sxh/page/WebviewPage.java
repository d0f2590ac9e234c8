/*
 * Shows a single page in a WebView, loading the upload host prefix plus the content string given
 * to the two-argument constructor. init() applies the settings and a client that keeps followed
 * links inside the same WebView, then loads the URL.
 */
package com.ly.sxh.page;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ly.sxh.R;
import com.ly.sxh.page.basic.BasicFragment;

@SuppressLint("ValidFragment")
public class WebviewPage extends BasicFragment{

    private int btnTag;
    private WebView webView;
    private WebSettings webSettings;
    private String  url;

    public WebviewPage(){};

    public WebviewPage(int tag ,String content){
        btnTag = tag;
        url = "http://upload.example/"+content;
    }

    @Override
    public int getContentView() {
        return R.layout.page_webview;
    }

    @Override
    protected void init() {
        webView = (WebView)findViewById(R.id.webview);
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView(){
        WebViewSetting();
        // Returning true after view.loadUrl keeps navigation inside this WebView instead of
        // handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Enables JavaScript and UTF-8 text, prefers cached copies over the network, turns off the
     * wide viewport and zoom support while flagging the built-in zoom controls on, and disables
     * the app cache.
     */
    private void WebViewSetting(){
        webSettings = webView.getSettings();
        // 关闭应用缓存
        webSettings.setAppCacheEnabled(false);
        // 设置字体编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置WebView属性,允许执行js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);// 不使用宽视口
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setBuiltInZoomControls(true);// 显示原生的缩放控件
        //优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 关闭应用缓存
        webSettings.setAppCacheEnabled(false);
    }
}
