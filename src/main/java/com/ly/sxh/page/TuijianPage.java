/*
 * Shows a paged, pull-to-refresh list of recommendations for the current user, requested from
 * user/queryRecommend ten items at a time. Resuming the page or pulling from the top resets to
 * page 1, a pull from the bottom asks for the next page, and an empty result swaps the list for
 * the llno placeholder.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter2;
import com.ly.sxh.adapter.RecommendAdapter;
import com.ly.sxh.data.LoadDataTask2;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment2;

/**
 * 个人中心 - 主页  -- 个人定制/为你推荐
 *
 */
public class TuijianPage extends BasicListFragment2{
	private int page;
	private String url;
	private NotifyDataCallback callback=new NotifyDataCallback() {
		
		@Override
		public void noMore() {
			
		}
		
		// Runs when a load returns no items: the list is hidden and the placeholder shown, and
		// nothing in this class switches them back.
		@Override
		public void empty() {
			((View)findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView)findViewById(R.id.listview)).setVisibility(View.GONE);
		}
		
		@Override
		public void done(Object[] obj) {
		
		}
	};
	
	@Override
	protected void init() {
		super.init();
		// The user id is read once here, so every later request keeps the id that was current when
		// the fragment was initialised.
		this.url="user/queryRecommend?limit="+10+"&user_id="+app.userid;
		setMode(PullToRefreshBase.Mode.BOTH);
		
	}
	
	public void reload(){
		this.page = 1;
		refresh();
	}
	
	public void refresh(){

		// Post-increment passes the current page and then advances it: after reload() the task
		// gets page 1, and the next bottom pull gets page 2.
		new LoadDataTask2(mPullToRefreshListView, adapter, page++)
		.setNotifyDataCallback(callback).execute(new String[]{url});

	}

	@Override
	protected BasicListViewAdapter2 initAdapter() {

		return RecommendAdapter.getInstance(getActivity(), data, null);

	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView ) {

				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
					reload();
				}else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END){
					refresh();
				}
			}
		};
	}

	@Override
	public int getContentView() {
		return R.layout.page_msg_list;
	}

	public void onResume() {
		super.onResume();
		reload();
	}
}
