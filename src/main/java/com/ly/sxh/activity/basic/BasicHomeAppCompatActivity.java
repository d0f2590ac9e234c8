/*
 * Base AppCompatActivity for home-style screens. It caches the LoaderApp application object in
 * onCreate, reports pause and resume to MobclickAgent and reads launch-intent extras. Unlike
 * BasicAppCompatActivity it never registers with ActivityCollector, so its instances are not
 * tracked there.
 */
package com.ly.sxh.activity.basic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ly.sxh.data.LoaderApp;
import com.umeng.analytics.MobclickAgent;

public class BasicHomeAppCompatActivity extends AppCompatActivity {
    protected LoaderApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (LoaderApp) this.getApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    /**
     * Returns the extra under key with an unchecked cast, or null when it is absent. Use hasParam
     * to tell a missing key from a stored null.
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
    }
}
