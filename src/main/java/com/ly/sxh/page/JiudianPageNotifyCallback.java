/*
 * Handles load results for a JiudianPage: done does nothing, noMore shows a short toast, and empty
 * shows the llno placeholder while hiding the list.
 */
package com.ly.sxh.page;

import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.data.NotifyDataCallback;

class JiudianPageNotifyCallback implements NotifyDataCallback {
	
	final JiudianPage page;
	
	JiudianPageNotifyCallback (JiudianPage page) {
		this.page = page;
	}
	
	@Override
	public void done(Object [] datas) {
		
	}
	
	@Override
	public void noMore () {
		JiudianPage._access$100(page).shortToast("没有更多的数据");
		
	}
	
	@Override
	public void empty () {
		((RelativeLayout) page.findViewById(R.id.llno)).setVisibility(View.VISIBLE);
		((PullToRefreshListView) page.findViewById(R.id.listview)).setVisibility(View.GONE);
	}
}
