package com.ly.sxh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告弹窗的翻页适配器：每页一张广告图，点击时把页码交给 RefreshListener.startHuoDong。
 */
public class AdvertisementAdapter extends PagerAdapter {

	public interface RefreshListener {
		void startHuoDong(int position);
	}

	private List<View> viewList;
	private RefreshListener refreshListener;

	public AdvertisementAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = viewList.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshListener != null) {
					refreshListener.startHuoDong(position);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
