/*
 * Shows a paged, pull-to-refresh grid of items fetched from user/queryGood for one user. The user
 * id comes from the "userId" extra, or else from app.userid. reload resets to page 1 and calls
 * refresh, which runs a GridLoadDataTask for the current page and advances the counter. Pulling
 * from the start reloads and pulling from the end fetches the next page. An empty result replaces
 * the grid with a placeholder.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicGridActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.ZanguoGridAdapter;
import com.ly.sxh.data.GridLoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

public class ZanguoGridActivity extends BasicGridActivity implements View.OnClickListener{
	private TextView back,title;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_zanguo);
	}

	@Override
	protected void init() {
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		title.setText("我赞过的");
		initData();
	}
	
	private void initData(){
		String userId;
		if(hasParam("userId")){
			userId=getIntent().getStringExtra("userId");
		}else{
			userId=app.userid;
		}
		// limit=10 sets the page size requested for each load.
		url="user/queryGood?limit=10&user_id="+userId;
		reload();
	}
	
	/**
	 * Next page to fetch; reload requests page 1 and leaves 2 for the next pull from the end.
	 */
	private int page;	
	private void reload(){
		page=1;
		refresh();
	}
	
	private void refresh(){
		// page++ passes the current value and then advances, so consecutive refreshes fetch pages
		// 1, 2, 3 and so on.
		new GridLoadDataTask(mPullToRefreshGridView, adapter, page++).setNotifyDataCallback(callback).execute(url);
	}
	
	private NotifyDataCallback callback = new NotifyDataCallback() {
		
		@Override
		public void noMore() {
			
		}
		
		@Override
		public void empty() {
			// Hides the whole grid and shows the placeholder layout.
			RelativeLayout llno=(RelativeLayout)findViewById(R.id.llno);
			llno.setVisibility(View.VISIBLE);
			PullToRefreshGridView gridView=(PullToRefreshGridView)findViewById(R.id.gridview);
			gridView.setVisibility(View.GONE);
		}

		@Override
		public void done(Object[] args) {
			
		}
	};	

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new ZanguoGridAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<GridView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down from the top restarts at page 1; any other pull fetches the next
				// page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}		
	}
}
