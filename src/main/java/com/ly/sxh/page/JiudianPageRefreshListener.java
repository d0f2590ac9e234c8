/*
 * Handles pull-to-refresh gestures on the JiudianPage list: a pull from the top calls reload, and
 * any other mode calls refresh.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class JiudianPageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final JiudianPage page;
	
	JiudianPageRefreshListener (JiudianPage page) {
		this.page = page;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			page.reload();
			
		} else {
			page.refresh();
		}
	}
}
