/*
 * Lists nearby businesses for the current park as a pull-to-refresh list, loading ten per page
 * through LoadDataTask into the adapter from initAdapter. A pull from the top starts again at page
 * 1, any other pull loads the next page, and an empty result replaces the list with the "llno"
 * layout.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.AmbitusInfoActivity;
import com.ly.sxh.adapter.AmbitusAdapter;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment;

import org.json.JSONObject;

public class NewJiudianPage extends BasicListFragment {

	/**
	 * 页码
	 */
	private int page;
	
	/**
	 * 数据请求路径
	 */
	private String url;
	
	/**
	 * 数据返回状态回调
	 */
	private NotifyDataCallback callback = new NotifyDataCallback() {
		// Only the empty callback changes the layout; done and noMore take no action here.
		@Override
		public void done(Object[] datas) {

		}

		@Override
		public void noMore() {

		}

		@Override
		public void empty() {
			((RelativeLayout) findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView) findViewById(R.id.listview)).setVisibility(View.GONE);
		}
	};

	/**
	 * 初始化请求路径和列表点击事件
	 */
	@Override
	protected void init() {
		super.init();
		// The query carries parkid, type 1, limit 10 and the stored latitude and longitude; the
		// page number is passed to LoadDataTask separately.
		url = "Businesses/query?parkid=" + app.getData("parkid") + "&limit=10&type=1&latitude="
				+ app.getData("lat").toString() + "&longitude=" + app.getData("lon").toString();
		// This runs after super.init(), which must already have set mPullToRefreshListView.
		ListView lv_list = mPullToRefreshListView.getRefreshableView();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position 0 is treated as the header row, so row 1 maps to data index 0; any
					// failure here is logged and no screen opens.
					JSONObject json = (JSONObject) data.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("ambitusTag", 2);
					intent.putExtra("ambId", json.getString("business_id"));
					intent.putExtra("data", json.toString());
					intent.setClass(getActivity(), AmbitusInfoActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("Item", e.toString());
				}

			}
		});
		reload();
	}

	/**
	 * 重载
	 */
	public void reload() {
		// Restores both pull directions before starting again from page 1.
		setMode(PullToRefreshBase.Mode.BOTH);
		page = 1;
		refresh();
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// page++ passes the current page and then advances it, so reload sends page 1 and each
		// later refresh sends 2, 3 and so on.
		new LoadDataTask(mPullToRefreshListView, adapter, page++).setNotifyDataCallback(callback).execute(url);
	}

	/**
	 * 初始化数据更新适配器
	 */
	@Override
	protected BasicListViewAdapter initAdapter() {
		return new AmbitusAdapter(getActivity(), data, null);
	}

	/**
	 * 请求监听
	 */
	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Any mode other than a top pull, that is a bottom pull, loads the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}

			}
		};
	}

	@Override
	public int getContentView() {
		return R.layout.page_zb_list;
	}
}
