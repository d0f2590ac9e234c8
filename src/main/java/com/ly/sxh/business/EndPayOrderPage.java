/*
 * Shows the user's orders with status 102 as an expandable list inside a pull-to-refresh view,
 * with one group per order and one child per product. init and onResume both reload from page 1.
 * Pulling from the start reloads, and pulling from the end advances the page and loads it. Each
 * load runs an ExpandableLoadDataTask on the fixed query URL and reports back through callback: a
 * result expands every group, and an empty result swaps the list for a placeholder message.
 */
package com.ly.sxh.business;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.SpecialtyInfoActivity;
import com.ly.sxh.activity.TravelRouteInfoActivity;
import com.ly.sxh.adapter.BasicExpandableListViewAdapter;
import com.ly.sxh.data.ExpandableLoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicExpandableListFragment;

import java.util.List;

import org.json.JSONObject;

//交易结束页面
public class EndPayOrderPage extends BasicExpandableListFragment {
	private static String TAG = "EndPayOrderPage";
	private ExpandableListView listView;
	/**
	 * One-based page number passed to ExpandableLoadDataTask; reload resets it to 1 and each
	 * pull-up load increments it first.
	 */
	private int page;
	
	/**
	 * Built in init from app.userid, so it reflects the user who was logged in when the page was
	 * initialised.
	 */
	private String url;
	public NotifyDataCallback callback = new NotifyDataCallback() {
		
		@Override
		public void done(Object[] object) {
			// Groups start collapsed, so each delivered result expands all of them to show every
			// product.
			openItem();
		}
		
		@Override
		public void empty() {
			// Hides the list and fills the no-order placeholder with an icon and two lines of
			// text.
			mPullToRefreshExpandableListView.setVisibility(View.GONE);
    		((RelativeLayout)findViewById(R.id.llno)).setVisibility(View.VISIBLE);
    		((ImageView)findViewById(R.id.iv_no)).setImageResource(R.drawable.icon_order_nomal);
    		((TextView)findViewById(R.id.tv_no)).setText("您还没有相关的订单");
    		((TextView)findViewById(R.id.tv_no2)).setText("可以看看有哪些想买的");
		}
		
		@Override
		public void noMore() {
		}
	};
	
	
	
	@Override
	public int getContentView() {
		return R.layout.page_order_all;
	}
	
	@Override
	protected void init() {
		super.init();
		initExpandable();
		// Requests 10 orders per page, filtered by status 102, for the current user id.
		url = "http://api.sample-host.example/shop/order/query?userid="+app.userid+"&limit=10&status=102";
		// 刷新数据
		reload();
	}
	
	private void initExpandable() {
		listView = mPullToRefreshExpandableListView.getRefreshableView();
		// Removes the expand arrow; openItem opens the groups instead.
		listView.setGroupIndicator(null);
	
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				try {
					JSONObject order = (JSONObject) groupData.get(groupPosition);
					// order_class selects the detail screen for the tapped product: 1 opens
					// TravelRouteInfoActivity and 2 opens SpecialtyInfoActivity. A non-numeric
					// value throws and is logged.
					int oclass = Integer.valueOf(order.getString("order_class"));
					Log.e(TAG, "order"+order.toString());
					JSONObject  product = (JSONObject) ((List) childData.get(groupPosition)).get(childPosition);
					Log.e(TAG, "product"+product.toString());
					Intent i = new Intent();
					i.putExtra("id", product.getString("product_id"));
					switch(oclass){
					case 1:
						i.setClass(getActivity(), TravelRouteInfoActivity.class);
						break;
					case 2:
						i.setClass(getActivity(), SpecialtyInfoActivity.class);
						break;
					}
					startActivity(i);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	

	private void openItem() {
		 // Guards against callbacks that arrive before the adapter exists or when it holds no
		 // groups.
		 if(adapter == null || adapter.getGroupCount() == 0){
  		   Log.e(TAG, "is emptey");
  		   return;
  	   }
		 
  	   for(int i = 0; i<adapter.getGroupCount(); i++){
  		   listView.expandGroup(i);
  	   }
	}

		@Override
		protected BasicExpandableListViewAdapter initAdapter() {
			// The adapter shares the fragment's groupData and childData lists, which the load task
			// fills.
			return new EndPayOrderPageAdapter(getActivity(), groupData, childData, null);
		}
		
		@Override
		protected PullToRefreshBase.OnRefreshListener<ExpandableListView> getRefreshListener() {
			return new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					// PULL_FROM_START is the pull-down gesture; any other mode loads the next
					// page.
					if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
						//下拉刷新
						reload();
					} else {
						//上拉加载更多
						page++;
						refresh();
					}
				}
			};
		}
		
		public void reload() {		
			page = 1;
			
			refresh();
		}
		
		/**
		 * Loads the current page; the pull-up handler advances page before calling this.
		 */
		public void refresh() {	
			new ExpandableLoadDataTask(mPullToRefreshExpandableListView, adapter, page)
			.setNotifyDataCallback(callback)
			.execute(url);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Reloads each time the page returns to the foreground, in addition to the load
			// started by init.
			reload();				
		}
		
}
