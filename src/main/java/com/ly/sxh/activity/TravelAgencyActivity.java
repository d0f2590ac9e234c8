/*
 * Lists certified travel agencies for the city stored under cityid in app, ten per request, in a
 * pull-to-refresh list that can be pulled from both ends. Pulling from the start reloads from page
 * 1, and pulling from the end fetches the next page. LoadDataTask fills the shared adapter and
 * calls back into callback when a result is empty. Tapping a row opens TravelRouteActivity with
 * that agency's a_id. A 2031 result from that screen is handed up to this screen's caller before
 * this screen finishes.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.TravelAgencyAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelAgencyActivity extends BackListActivity {
	/**
	 * Next page to request. reload resets it to 1, and each refresh sends the current value and
	 * then advances it.
	 */
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_agency);
	}
    // Shows the "no data" view instead of the list when nothing is loaded
    private NotifyDataCallback callback = new NotifyDataCallback() {

        @Override
        public void done(Object[] objs) {
        }

        @Override
        public void noMore() {

        }

        @Override
        public void empty() {
            // Swaps the list for the llno layout. GONE removes the list from the layout, so the
            // no-data view takes its space.
            LinearLayout nodata = (LinearLayout) findViewById(R.id.llno);
            nodata.setVisibility(View.VISIBLE);
            PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.listview);
            lv.setVisibility(View.GONE);
        }
    };
	@Override
	protected void init() {
		initView();
		ListView lv = mPullToRefreshListView.getRefreshableView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				try {
					// pos - 1 maps the list position to the data index, so position 1 is the first
					// agency. A row without a_id throws JSONException, which is swallowed, so the
					// tap does nothing.
					JSONObject item = (JSONObject) data.get(pos - 1);
					Intent intent = new Intent();
					intent.putExtra("id", item.getString("a_id"));
					intent.setClass(TravelAgencyActivity.this, TravelRouteActivity.class);
					// Request code 2030 is what onActivityResult checks to recognise this screen's
					// reply.
					startActivityForResult(intent, 2030);
				} catch (JSONException e) {
				}
			}
		});
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("认证旅行社");
		ImageView search = (ImageView) findViewById(R.id.headerRight);
		search.setVisibility(View.GONE);
		// BOTH enables pulls from either end, which getRefreshListener routes to reload or
		// refresh.
		setMode(PullToRefreshBase.Mode.BOTH);
		reload();
	}

	private void reload() {
		page = 1;
		refresh();
	}

	private void refresh() {
		// Post-increment: after reload the task receives page 1 and page becomes 2, so the next
		// pull from the end asks for page 2.
		new LoadDataTask(mPullToRefreshListView, adapter, page++).setNotifyDataCallback(callback).execute("tourism/travel_agency?c_id=" + app.getData("cityid") + "&limit=10");
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		// The adapter is built over the same data list that the item click handler indexes into.
		return new TravelAgencyAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Any mode other than PULL_FROM_START, that is a pull from the end, appends the
				// next page instead of resetting.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					reload();
				} else {
					refresh();
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. The returned Intent is passed on unchanged, so the caller
		// receives the same extras.
		if (requestCode==2030&&resultCode == 2031) {
			setResult(2031, data);
			finish();
		}
	}
}
