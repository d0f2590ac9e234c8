/*
 * Shows a paged, pull-to-refresh list of businesses of type 3 near the stored park and
 * coordinates, and opens a detail screen for a tapped row. init builds the query URL from app
 * data, wires the click handler and calls reload, which resets the page to 1 before refresh starts
 * a LoadDataTask. Pulling from the top reloads, and any other pull loads the next page. When no
 * data comes back, the callback swaps the list for the llno view.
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

public class NewYulePage extends BasicListFragment {
	/**
	 * Next page to request; refresh sends this value and then increments it.
	 */
	private int page;
	private String url;

	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void empty() {
			((RelativeLayout) NewYulePage.this
					.findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView) NewYulePage.this
					.findViewById(R.id.listview)).setVisibility(View.GONE);
		}

		@Override
		public void done(Object[] obj) {

		}

		@Override
		public void noMore() {

		}
	};

	@Override
	protected void init() {
		super.init();

		url = "Businesses/query?parkid=" + app.getData("parkid")
				+ "&limit=10&type=3&latitude="
				+ app.getData("lat").toString() + "&longitude="
				+ app.getData("lon").toString();

		ListView lisView = mPullToRefreshListView.getRefreshableView();
		lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// the list has a header row, so positions are shifted by one
					JSONObject jsonObject = (JSONObject) data.get(position - 1);
					Intent intent = new Intent();
					// Tag 3 is sent together with the row's business_id and its whole JSON; a
					// missing business_id is only logged by the catch.
					intent.putExtra("ambitusTag", 3);
					intent.putExtra("ambId", jsonObject.getString("business_id"));
					intent.putExtra("data", jsonObject.toString());
					intent.setClass(getActivity(), AmbitusInfoActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Log.e("Item", e.toString());
				}
			}
		});
		reload();
	}

	public void reload() {
		setMode(PullToRefreshBase.Mode.BOTH);
		this.page = 1;
		this.refresh();
	}

	public void refresh() {
		// Example: reload sets page to 1, so this call requests page 1 and leaves 2 for the next
		// pull from the end.
		new LoadDataTask(mPullToRefreshListView, adapter, page++)
				.setNotifyDataCallback(callback).execute(new String[] { url });
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new AmbitusAdapter(getActivity(), data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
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
