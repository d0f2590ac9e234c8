/*
 * Shows the user's footprints as a list loaded ten at a time through LoadDataTask from
 * "user_foot/query", starting with reload at init. reload resets the page to 1, and refresh passes
 * the current page and then advances it, in the same way for pull-up loading. The add button posts
 * the park id and name kept in app data to "user_foot/save", and a reply with code 0 reloads the
 * list from page 1.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.FootPrintAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FootPrintActivity extends BasicListActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView title;
	private Button btnAdd;

	private String url;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot_print);
	}

	@Override
	protected void init() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的足迹");
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		// Only pulling from the end is set, so the gesture normally loads the next page.
		setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				try {
					JSONObject object = (JSONObject) data.get(position - 1);
					int parkid = object.getInt("id");

				} catch (Exception e) {
					Log.e("e--onItem", e.toString());
				}
			}
		});
		reload();
	}

	@Override
	protected BasicListViewAdapter initAdapter() {
		return new FootPrintAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// 下拉刷新
					reload();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					// 上拉加载更多
					refresh();
				}
			}
		};
	}

	public void refresh() {
		// The query string is rebuilt on each call from the current app.userid.
		String url = "userid=" + app.userid + "&limit=10";
		Log.e("page", "page=" + page);
		// Post-increment: the task gets the current page and the field moves on, so pages 1, 2, 3
		// are requested in turn.
		new LoadDataTask(mPullToRefreshListView, adapter, page++)
				.setNotifyDataCallback(callback).execute(
						"user_foot/query?" + url);
	}

	public void reload() {
		page = 1;
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_add:
			addFootPrint();
			break;

		default:
			break;
		}
	}

	private void addFootPrint() {
		// Without a login the add request is never sent; only a toast is shown.
		if (!app.isLogin) {
			app.shortToast("请登录后操作");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", app.userid);
		// Park id and name come from the app's shared data store, not from anything chosen on this
		// screen.
		params.put("parkid", app.getData("parkid"));
		params.put("parkname", app.getData("parkname"));

		PostUtils.invoker(footHandler, "user_foot/save", params,
				FootPrintActivity.this);

	}

	/**
	 * All callbacks are empty, so an empty or final page leaves the list as the task left it.
	 */
	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void noMore() {
		}

		@Override
		public void empty() {
		}

		@Override
		public void done(Object[] params) {

		}
	};

	Handler footHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			// Only code 0 reloads the list; any other reply code is ignored without a message.
			if (code == 0) {
				String val = data.getString("value");
				Log.e("val", val);
				FootPrintActivity.this.reload();
			}
		}
	};

}
