/*
 * Lists the park's activities, passed as a JSON array string in the "data" extra, and opens a
 * tapped one in HuoDongActivity. init parses the array into data. The adapter and the click
 * handler both read that one list, so a row position always indexes the right object. init relies
 * on findViewById finding the views of the layout set in onCreate.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.data.MoreActivityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All activities of the park, from the extra "data" (the park's activity_rows); a row opens its
 * page as the park home does.
 */
public class MoreActivity extends BasicBackActivity {

	private List<JSONObject> data = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("景区活动");
		try {
			// A missing or malformed extra throws here; the error is logged, any rows parsed
			// before the failure stay, and an empty list shows tv_empty.
			JSONArray array = new JSONArray(getIntent().getStringExtra("data"));
			for (int i = 0; i < array.length(); i++) {
				data.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			Log.e("MoreActivity", e.toString());
		}
		ListView listView = (ListView) findViewById(R.id.lv_more);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		listView.setAdapter(new MoreActivityAdapter(this, data, null));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject json = data.get(position);
				Intent intent = new Intent();
				try {
					// Keys are copied in order, and a missing key throws, so the remaining extras
					// are skipped; the activity still starts with whatever was set so far.
					intent.putExtra("url", json.getString("html"));
					intent.putExtra("huodong", json.getString("title"));
					intent.putExtra("introduce", json.getString("description"));
					intent.putExtra("logo", json.getString("album_thumb"));
				} catch (JSONException e) {
				}
				intent.setClass(MoreActivity.this, HuoDongActivity.class);
				startActivity(intent);
			}
		});
	}
}
