/*
 * Shows the user's system messages page by page and, on a tap, records the message as read in a
 * local database before opening it in HuoDongActivity. init builds the inbox URL from the user id,
 * enables both pull directions and wires the click handler, but loads nothing itself. The first
 * load comes from onResume, which reloads every time the fragment resumes. The DatabaseHelper
 * obtained on a tap is kept in helper and its connection is closed in onDestroy. An empty result
 * hides the list and shows the llno view.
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
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.SysMsgListAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment;
import com.ly.sxh.utils.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgPage extends BasicListFragment {
	private String url;
	/**
	 * Set on the first tap only, so it stays null if no row is ever tapped, which is why onDestroy
	 * checks it.
	 */
	private DatabaseHelper helper;
	/**
	 * Next page to request; refresh sends it and then increments it.
	 */
	private int page;

	private NotifyDataCallback callback = new NotifyDataCallback() {
		@Override
		public void empty() {
			((RelativeLayout) SystemMsgPage.this
					.findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView) SystemMsgPage.this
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
		url = "user_folder/Message/InboxSys?limit=10&receiver_id="
				+ app.userid;
		setMode(PullToRefreshBase.Mode.BOTH);
		ListView lisView = mPullToRefreshListView.getRefreshableView();
		lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The helper is fetched again on every tap and stored in the field that
					// onDestroy uses.
					helper = DatabaseHelper.getInstance(getActivity());
					JSONObject jsonObject = (JSONObject) data.get(position - 1);
					// mark the message as read in the local database
					JSONObject json = new JSONObject();
					json.put("tableName", "SysMsgTable");
					json.put("user_id", app.userid);
					json.put("sys_msg_id", jsonObject.getString("id"));
					// The message opens only when update returns nonzero; a result of 0 leaves the
					// tap with no visible effect.
					int tag = helper.update(json);
					if (tag != 0) {
						// Invalidating the adapter makes the list rebuild its rows after the
						// database change.
						adapter.notifyDataSetInvalidated();
						Intent intent = new Intent();
						// If url or message_text is missing, the row has already been marked read,
						// but the JSONException stops the screen from opening.
						intent.putExtra("url", jsonObject.getString("url"));
						intent.putExtra("huodong","系统消息");
						intent.putExtra("introduce",""+jsonObject.getString("message_text"));
						intent.setClass(getActivity(), HuoDongActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					Log.e("Item", e.toString());
				}
			}
		});
	}

	public void reload() {
		this.page = 1;
		this.refresh();
	}

	public void refresh() {
		// Example: reload sets page to 1, so this call requests page 1 and leaves 2 for the next
		// pull.
		new LoadDataTask(mPullToRefreshListView, adapter, page++)
				.setNotifyDataCallback(callback).execute(new String[] { url });
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return SysMsgListAdapter.getInstance(getActivity(), data, null);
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
		return R.layout.page_msg_list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume resets to page 1, so coming back from HuoDongActivity fetches
		// the first page again.
		reload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The connection is closed only if a tap ever created the helper.
		if (helper != null) {
			helper.closeDBConnect();
		}
	}
}
