/*
 * Fragment base that records whether it is the page shown to the user and calls the subclass's
 * lazyLoad each time it becomes visible.
 */
package com.ly.sxh.page.basic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ly.sxh.data.LoaderApp;

public abstract class BaseFragment extends Fragment {
	protected boolean mBaseIsVisible;
	public LoaderApp mBaseApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseApp = (LoaderApp) getActivity().getApplication();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			mBaseIsVisible = true;
			onVisible();
		} else {
			mBaseIsVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}
	
	/**
	 * Called on every change to visible, not only the first.
	 */
	protected abstract void lazyLoad();
	
	protected void onInvisible() {
	}
}
