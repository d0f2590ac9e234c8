/*
 * Returns layout id 0 from getContentView and does no setup in init.
 */
package com.ly.sxh.page;

import com.ly.sxh.page.basic.BasicFragment;

/**
 * 导航界面
 *
 */
public class RouteInfoFragment extends BasicFragment {
    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    protected void init() {
    }
}
