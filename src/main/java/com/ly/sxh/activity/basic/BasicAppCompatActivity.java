/*
 * Base activity on the support AppCompatActivity for most screens. onCreate registers each
 * instance with ActivityCollector and onDestroy removes it, so the collector holds only activities
 * that have not been destroyed. onCreate also caches the application object as a LoaderApp in app,
 * so subclasses must call super.onCreate before using it. onPause and onResume pass the activity
 * to MobclickAgent so the analytics session follows the screen's visibility. Helpers read
 * launch-intent extras and report whether Wi-Fi or mobile data is connected or connecting.
 */
package com.ly.sxh.activity.basic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ActivityCollector;
import com.umeng.analytics.MobclickAgent;

public class BasicAppCompatActivity extends AppCompatActivity {
    protected static final int DEFAULT_HANDLER_TAG = 0;
    protected LoaderApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        app = (LoaderApp) this.getApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    /**
     * Returns the extra stored under key, cast without a check to whatever type the caller assigns
     * it to. A key that is absent gives null, because both branches of the ternary yield obj. A
     * value of another type fails with ClassCastException at the caller's assignment, not here.
     */
    protected <T> T getParam(String key) {
        Intent intent = getIntent();
        Object obj = intent.getExtras().get(key);
        return (T) (obj == null ? null : obj);
    }

    protected boolean hasParam(String key) {
        Intent intent = getIntent();
        return intent.hasExtra(key);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }



    /**
     * 检测网络是否可用
     */
    public boolean isNetworkAvailable() {
        // A network that is still connecting counts as available, so a true result does not mean
        // data can flow yet.
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean is3G = false;
        boolean isWiFi = false;

        // 已连接或正在连接都视为可用；WiFi 不可用时才检查移动网络
        State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        if (wifiState == State.CONNECTED || wifiState == State.CONNECTING)
            isWiFi = true;
        else {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null for the mobile type. A null state matches neither
            // CONNECTED nor CONNECTING, so it yields false.
            State mobileState = mobileInfo == null ? null : mobileInfo.getState();
            if (mobileState == State.CONNECTED || mobileState == State.CONNECTING)
                is3G = true;
        }

        return is3G || isWiFi;
    }
}
