/*
 * Lists the park packs recorded as FileBean rows in LYSS.db and refreshes their version numbers
 * from the server. init loads and sorts the rows, then builds versions and a comma-separated id
 * string in one pass, and hands list and versions to DownLoadAdapter. When at least one pack
 * exists, it posts the ids to parksource/versionMatch. versionHandler then overwrites matching
 * entries in that same versions array in place and notifies the adapter, so the rows show server
 * versions.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.adapter.DownLoadAdapter;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.data.SortComparator;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ZipTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The downloaded park packs (FileBean rows of LYSS.db) with their server versions
 * (parksource/versionMatch); each can be updated or deleted.
 */
public class MyDownLoadActivity extends BasicBackActivity {

	private List<FileBean> list = new ArrayList<FileBean>();
	/** One {id, version} per pack, in list order; the local version until the server answers. */
	private JSONArray versions = new JSONArray();
	private DownLoadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("我的足迹");
		try {
			// Any failure opening or reading the database is logged and leaves list empty, which
			// shows tv_empty and skips the server request.
			DbUtils db = DbUtils.create(this, ZipTool.getPath(this, "DB") + "/", "LYSS.db");
			List<FileBean> rows = db.findAll(FileBean.class);
			if (rows != null) {
				list.addAll(rows);
			}
		} catch (Exception e) {
			Log.e("MyDownLoadActivity", e.toString());
		}
		// Sorting before versions is built keeps each versions entry at the same index as its pack
		// in list.
		Collections.sort(list, new SortComparator());
		StringBuilder ids = new StringBuilder();
		try {
			for (FileBean fileBean : list) {
				versions.put(new JSONObject().put("id", fileBean.getId()).put("version", fileBean.getVersion()));
				// For example, ids 3 and 7 give "3,7"; the comma is added only once the builder is
				// non-empty.
				ids.append(ids.length() == 0 ? "" : ",").append(fileBean.getId());
			}
		} catch (JSONException e) {
		}
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.elv_download);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new DownLoadAdapter(this, list, versions);
		listView.setAdapter(adapter);
		if (!list.isEmpty()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ids", ids.toString());
			PostUtils.invoker(versionHandler, "parksource/versionMatch", map, this);
		}
	}

	private Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// A non-zero code leaves the local versions on screen.
			if (bundle.getInt("code") != 0) {
				return;
			}
			try {
				JSONArray rows = new JSONObject(bundle.getString("value")).getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject remote = rows.getJSONObject(i);
					for (int j = 0; j < versions.length(); j++) {
						JSONObject local = versions.getJSONObject(j);
						// Ids are compared as strings; every local entry with a matching id is
						// updated, and server rows without a local pack are ignored.
						if (local.getString("id").equals(remote.getString("id"))) {
							local.put("version", remote.getDouble("version"));
						}
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e("MyDownLoadActivity", e.toString());
			}
		}
	};
}
