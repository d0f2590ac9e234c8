package com.ly.sxh.page;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class JiudianPageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final JiudianPage page;
	
	JiudianPageRefreshListener (JiudianPage page) {
		this.page = page;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.isHeaderShown()) {
			page.reload();
			
		} else {
			page.refresh();
		}
	}
}
