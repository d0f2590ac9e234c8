/*
 * Shows the about-us screen: onCreate only installs the layout, and the init override calls
 * initView, which sets the header title and hides the header's right-hand image.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;

public class AboutUsActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * 描述：关于我们的标题修改.
     */
    private void initView(){
        ((TextView) findViewById(R.id.title)).setText("关于我们");
        ((ImageView) findViewById(R.id.headerRight)).setVisibility(View.GONE);
    }
}
