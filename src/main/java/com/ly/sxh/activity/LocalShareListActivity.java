/*
 * Requires a login, then lists the user's rooms from share_room/query into the rooms array that
 * the adapter shows. Join, create and leave post to share_room/join, create and delete. All their
 * replies go to roomHandler, which clears the code field on success and reloads the list either
 * way. When started with fromClipboard, the clipboard is read and cleared; a non-empty code is
 * joined at once, and that join's reply triggers the first load.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.adapter.LocalShareRoomAdapter;
import com.ly.sxh.utils.ClipboardUtils;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同游: the user's shared rooms. A room is created here or joined by its code (typed, or taken from
 * a "#乐游口令#" text on the clipboard when started with fromClipboard); a tap copies the room's
 * invitation, a long press leaves the room (its owner closes it).
 */
public class LocalShareListActivity extends BasicBackActivity implements View.OnClickListener {

	/**
	 * Shared with LocalShareRoomAdapter by reference. listHandler empties it through the adapter
	 * and refills it in place.
	 */
	private JSONArray rooms = new JSONArray();
	private LocalShareRoomAdapter adapter;
	private EditText etCode;

	public static void actionStart(Activity activity) {
		actionStart(activity, false);
	}

	public static void actionStart(Activity activity, boolean fromClipboard) {
		Intent intent = new Intent(activity, LocalShareListActivity.class);
		intent.putExtra("fromClipboard", fromClipboard);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_share_list);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("同游");
		if (!app.isLogin) {
			// The clipboard code is kept, so it is offered again once the user has logged in.
			app.shortToast("请先登录");
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			return;
		}
		etCode = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_join).setOnClickListener(this);
		findViewById(R.id.tv_create).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_room);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new LocalShareRoomAdapter(this, rooms, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject room = (JSONObject) adapter.getItem(position);
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The invitation carries the room's room_id, the same value join sends as the
				// code.
				clipboard.setText("#乐游口令# 一起来同游吧！打开乐游山水，进群口令：" + room.optString("room_id"));
				app.shortToast("口令已复制，发给好友即可加入");
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final JSONObject room = (JSONObject) adapter.getItem(position);
				// View type 0 marks a room the user owns. Only the dialog wording differs; the
				// same delete request is sent either way.
				boolean owner = adapter.getItemViewType(position) == 0;
				new AlertDialog.Builder(LocalShareListActivity.this).setMessage(owner ? "确定解散此房间吗?" : "确定退出此房间吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("userid", app.userid);
								map.put("room_id", room.optString("room_id"));
								PostUtils.invoker(roomHandler, "share_room/delete", map, LocalShareListActivity.this);
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so the copy-invitation tap does not also
				// fire.
				return true;
			}
		});
		if (getIntent().getBooleanExtra("fromClipboard", false)) {
			String code = ClipboardUtils.getClipboard(this);
			// Clearing the clipboard right after reading keeps the same invitation from being
			// joined again on a later start.
			ClipboardUtils.clearClipboard(this);
			if (!code.equals("")) {
				join(code);
				// The list is not loaded here, because roomHandler reloads it after the join
				// reply.
				return;
			}
		}
		load();
	}

	private void load() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", app.userid);
		PostUtils.invoker(listHandler, "share_room/query", map, this);
	}

	private void join(String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", app.userid);
		map.put("room_id", code);
		PostUtils.invoker(roomHandler, "share_room/join", map, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			String code = etCode.getText().toString().trim();
			if (code.equals("")) {
				app.shortToast("请输入进群口令");
			} else {
				join(code);
			}
			break;
		case R.id.tv_create:
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userid", app.userid);
			// The room is created for the park currently stored in app data.
			map.put("parkid", app.getData("parkid"));
			PostUtils.invoker(roomHandler, "share_room/create", map, this);
			break;
		}
	}

	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int code = b.getInt("code");
			// Runs on every reply and removes entries from the front until the array is empty. A
			// failed load therefore shows the empty view rather than stale rooms.
			while (rooms.length() > 0) {
				adapter.removeData(0);
			}
			if (code == 0) {
				try {
					JSONArray rows = new JSONObject(b.getString("value")).getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						rooms.put(rows.getJSONObject(i));
					}
				} catch (JSONException e) {
				}
			} else if (code != 1) {
				app.toastError(code, b, LocalShareListActivity.this);
			}
			adapter.notifyDataSetChanged();
		}
	};

	/** Create, join and leave all answer the same way: the list is read again. */
	private Handler roomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int code = b.getInt("code");
			if (code == 0) {
				etCode.setText("");
			} else {
				app.toastError(code, b, LocalShareListActivity.this);
			}
			// Reloads even after a failure, so the list always matches the server's view.
			load();
		}
	};
}
