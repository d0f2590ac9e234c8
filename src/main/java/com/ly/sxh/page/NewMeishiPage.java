/*
 * Shows a paged, pull-to-refresh list of businesses of type 2 near the stored park and
 * coordinates, and opens a detail screen for a tapped row. init builds the query URL from app
 * data, wires the row click handler and calls reload. reload resets the page to 1 and calls
 * refresh, which starts a LoadDataTask for the current page and then advances the counter. Pulling
 * from the top reloads and pulling from the bottom fetches the next page. When the task reports no
 * data, the callback hides the list and shows the llno view instead.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class NewMeishiPage extends BasicListFragment {
	/**
	 * Page number that the next refresh will request; after reload's first request it already
	 * holds 2.
	 */
	private int page;
	private String url;

	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void empty() {
			((View) NewMeishiPage.this
					.findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView) NewMeishiPage.this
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
		// toString is called on the lat and lon values, so both must be present in app data before
		// init runs.
		url = "Businesses/query?parkid=" + app.getData("parkid")
				+ "&limit=10&type=2&latitude="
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
					intent.putExtra("ambitusTag", 1);
					// A row without business_id throws JSONException, which the catch below only
					// logs, so no screen opens.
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
		// Reload puts the list back into BOTH mode, so both pull directions work after every
		// reset.
		setMode(PullToRefreshBase.Mode.BOTH);
		this.page = 1;
		this.refresh();
	}

	public void refresh() {
		Log.e("page", page+"");
		// The post-increment sends the current page and then advances it: after reload this
		// requests page 1 and leaves page at 2, and the next pull from the end requests 2 and
		// leaves 3.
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
				Log.e("PullToRefreshBase","PullToRefreshBase");
				// Modes other than PULL_FROM_START and PULL_FROM_END start no load.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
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
