/*
 * Serves a fixed array of fragments to a pager: the page count is the array length, and each
 * position returns the fragment already stored at that index.
 */
package com.ly.sxh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BaseFragmentPageAdapter extends FragmentPagerAdapter{
	
	Fragment[] mFrags;
	
	public BaseFragmentPageAdapter(FragmentManager fm, Fragment[] frags) {
		super(fm);
		mFrags = frags;
	}

	@Override
	public Fragment getItem(int position) {
		return mFrags[position];
	}

	@Override
	public int getCount() {
		return mFrags.length;
	}

}
