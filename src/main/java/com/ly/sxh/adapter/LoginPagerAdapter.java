package com.ly.sxh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 登录页的两页：账号密码登录和手机快捷登录。
 */
public class LoginPagerAdapter extends BaseFragmentPageAdapter {

	public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments.toArray(new Fragment[fragments.size()]));
	}
}
