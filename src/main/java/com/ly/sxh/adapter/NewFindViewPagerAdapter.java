package com.ly.sxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 发现页的两页（发现、推荐）：每页是一个已建好的列表布局；titles 可为 null。
 */
public class NewFindViewPagerAdapter extends PagerAdapter {

	private String[] titles;
	private View[] layouts;

	public NewFindViewPagerAdapter(Context context, String[] titles, View[] layouts) {
		this.titles = titles;
		this.layouts = layouts;
	}

	@Override
	public int getCount() {
		return layouts.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(layouts[position]);
		return layouts[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles[position];
	}
}
