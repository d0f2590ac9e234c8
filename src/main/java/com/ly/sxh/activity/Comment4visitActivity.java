/*
 * Lists the comments for one park page by page and lets a logged-in user post a new one. init
 * reads the park id from the intent extra "id", wires the input box and the two buttons, and loads
 * page 1. LoadDataTask fills the shared adapter, and the callback switches between the list and
 * the empty placeholder. The cancel button doubles as a send button: onTextChanged relabels it,
 * and onClick hides the keyboard, opens login or posts through PostUtils. The post's reply reaches
 * mHandler, and success clears the box and reloads from page 1.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BackListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.Comment4VisitAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

public class Comment4visitActivity extends BackListActivity implements View.OnClickListener, TextWatcher {
	private EditText et_comment;
	private TextView cancel;
	private TextView clear;
	String jd_id;
	/**
	 * Holds the next page to request; refresh uses it and then increments it.
	 */
	private int page;
	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void empty() {
			// empty shows the placeholder and hides the list, and done reverses this, so a later
			// non-empty load brings the list back.
			LinearLayout ll = (LinearLayout) findViewById(R.id.llno);
			ll.setVisibility(View.VISIBLE);
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
			pullToRefreshListView.setVisibility(View.GONE);
		}

		@Override
		public void noMore() {
		}

		@Override
		public void done(Object[] result) {
			findViewById(R.id.llno).setVisibility(View.GONE);
			findViewById(R.id.listview).setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_visit);
	}

	@Override
	protected void init() {
		jd_id = getIntent().getStringExtra("id");
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("评论");
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.addTextChangedListener(this);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		clear = (TextView) findViewById(R.id.tv_clear);
		clear.setOnClickListener(this);
		reload();
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void reload() {
		page = 1;
		refresh();
	}

	private void refresh() {
		// The post-increment sends the current page and then advances it: after reload sets 1,
		// this request asks for page 1 and leaves page at 2 for the next pull-up.
		LoadDataTask task = new LoadDataTask(mPullToRefreshListView,
				adapter, page++)
				.setNotifyDataCallback(callback);
		// Only the park id and a limit of 10 go in the path; the page number reaches the task as
		// its own argument.
		task.execute("park/queryComment?parkid=" + jd_id + "&limit=10");
	}

	@Override
	protected BasicListViewAdapter initAdapter() {

		return new Comment4VisitAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// A pull from the top starts over at page 1; a pull from the bottom asks for
					// the next page.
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
		case R.id.cancel:
			// With an empty box the button reads "取消" and only hides the soft keyboard, and only
			// when a decor view exists.
			if (TextUtils.isEmpty(et_comment.getText().toString())) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			} else {
				if (!app.isLogin) {
					Intent intent = new Intent();
					intent.setClass(this, UserLoginActivity.class);
					// A user who is not logged in is sent to login with request code 1112 instead
					// of posting.
					startActivityForResult(intent, 1112);
				} else {
					postComments();
				}
			}
			break;
		case R.id.tv_clear:
			et_comment.setText("");
			break;
		default:
			break;
		}
	}

	private void postComments() {
		Map<String, Object> args = new HashMap<String, Object>();

		// The post carries the app's user id, the park id and the trimmed comment text.
		args.put("userid", app.userid);
		args.put("parkid", jd_id);
		args.put("content", et_comment.getText().toString().trim());
		PostUtils.invoker(mHandler, "park/saveComment", args, Comment4visitActivity.this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed text decides the button label, so text of only spaces still shows "取消" and
		// hides the clear button.
		if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
			clear.setVisibility(View.GONE);
			cancel.setText("取消");
		} else {
			clear.setVisibility(View.VISIBLE);
			cancel.setText("发送");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			// Code 0 clears the box and reloads the first page so the new comment shows. -101
			// tells the user they have already commented. Other codes are ignored without a
			// message.
			switch (code) {
			case 0:
				et_comment.setText("");
				reload();
				break;
			case -101:
				app.shortToast("您曾经发表过评论，不能再评论啦");
				break;
			default:
				break;
			}
		}

	};
}
