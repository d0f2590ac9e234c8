/*
 * Shows the park's knowledge items in a grid; a tap opens the item's html page in HuoDongActivity
 * under its title. The items come straight from the animalKnowledge extra or, when that is empty,
 * from park/queryById, whose row's animal_knowledge string goes through the same fill. The data
 * list is shared with KepuGridAdapter, so fill appends to it and then notifies the adapter.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.adapter.KepuGridAdapter;
import com.ly.sxh.utils.PostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Science (科普) tiles of a park: the park's "animal_knowledge" (a JSON array of items with title,
 * album_thumb and html), given by the caller or read from park/queryById with the extra "parkId".
 */
public class KepuGridActivity extends BasicBackActivity {

	/**
	 * The same list the adapter displays, so a grid position indexes it directly.
	 */
	private List<JSONObject> data = new ArrayList<JSONObject>();
	private KepuGridAdapter adapter;

	public static void actionStart(Activity activity, String parkId, String animalKnowledge) {
		Intent intent = new Intent(activity, KepuGridActivity.class);
		intent.putExtra("parkId", parkId);
		intent.putExtra("animalKnowledge", animalKnowledge);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kepu_grid);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("科普");
		GridView gridView = (GridView) findViewById(R.id.gv_kepu);
		gridView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new KepuGridAdapter(this, data, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject json = data.get(position);
				Intent intent = new Intent(KepuGridActivity.this, HuoDongActivity.class);
				intent.putExtra("url", json.optString("html"));
				intent.putExtra("huodong", json.optString("title"));
				startActivity(intent);
			}
		});
		// A non-empty extra skips the network request entirely.
		String knowledge = getIntent().getStringExtra("animalKnowledge");
		if (!TextUtils.isEmpty(knowledge)) {
			fill(knowledge);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", getIntent().getStringExtra("parkId"));
			map.put("appid", 2);
			PostUtils.invoker(parkHandler, "park/queryById", map, this);
		}
	}

	private void fill(String knowledge) {
		try {
			// A malformed entry stops the loop. Items added before it stay and are shown, because
			// the notify call comes after the catch.
			JSONArray array = new JSONArray(knowledge);
			for (int i = 0; i < array.length(); i++) {
				data.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			Log.e("KepuGridActivity", e.toString());
		}
		// Runs even after a parse failure, so the grid shows what was read, or its empty view.
		adapter.notifyDataSetChanged();
	}

	private Handler parkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			if (code == 0) {
				try {
					// The reply must hold row.animal_knowledge as a string containing the array. A
					// missing key is only logged.
					fill(new JSONObject(bundle.getString("value")).getJSONObject("row").getString("animal_knowledge"));
				} catch (JSONException e) {
					Log.e("KepuGridActivity", e.toString());
				}
			} else {
				app.toastError(code, bundle, KepuGridActivity.this);
			}
		}
	};
}
