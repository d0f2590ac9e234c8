/*
 * Lists specialty items for the stored city and park page by page, and opens SpecialtyInfoActivity
 * for a tapped row with request code 2030. init hides the back button, sets the title, wires the
 * click handler, builds the query string, enables both pull directions and then calls reload.
 * reload resets the page to 1; refresh adds the endpoint path in front of the query and advances
 * the page after each request. Pulling from the top reloads and pulling from the bottom loads the
 * next page. The data callback ignores the empty, done and noMore events.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.SpecialtyInfoActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.SpecialtyAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment;

import org.json.JSONObject;

public class SpecialtyFragment extends BasicListFragment {
	private String url;
	private TextView back, title;
	/**
	 * Next page to request; post-incremented in refresh.
	 */
	private int page;
	private NotifyDataCallback callback = new NotifyDataCallback() {
		@Override
		public void empty() {
		}

		@Override
		public void done(Object[] obj) {
		}

		@Override
		public void noMore() {
		}
	};

	@Override
	public int getContentView() {
		return R.layout.activity_specialty_list;
	}

	public void init() {
		super.init();
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("特产");
		setMode(PullToRefreshBase.Mode.DISABLED);

		ListView lisView = mPullToRefreshListView.getRefreshableView();
		lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// A row without id throws JSONException; the catch only logs it and no screen
					// opens.
					String sid = ((JSONObject) data.get(position - 1)).getString("id");
					Intent intent = new Intent();
					intent.putExtra("id", sid);
					intent.setClass(getActivity(), SpecialtyInfoActivity.class);
					startActivityForResult(intent, 2030);

				} catch (Exception e) {
					Log.e("e--onItem", e.toString());
				}
			}
		});

		// url holds only the query string; refresh adds "specialty/query?" in front of it.
		url = "cityid=" + app.getData("cityid") + "&limit=10&parkid="
				+ app.getData("parkid");
		// This later call overrides the DISABLED mode set above, so both pull directions end up
		// enabled.
		setMode(PullToRefreshBase.Mode.BOTH);
		reload();
	}

	protected BasicListViewAdapter initAdapter() {
		return new SpecialtyAdapter(getActivity(), data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					refresh();
				}
			}
		};
	}

	public void refresh() {
		// Example: after reload this requests page 1 and leaves page at 2 for the next pull from
		// the bottom.
		new LoadDataTask(mPullToRefreshListView, adapter, page++)
				.setNotifyDataCallback(callback).execute(new String[] { "specialty/query?" + url });
	}

	public void reload() {
		page = 1;
		refresh();
	}

}
