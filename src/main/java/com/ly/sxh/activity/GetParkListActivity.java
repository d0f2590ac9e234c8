/*
 * Searches parks by name and returns the chosen parkId and title to the caller with result code
 * 1111. The same ListView shows either the saved history (lishiAdapter over array) or search
 * results (adapter over jsonArray), and isShow records which one is in place. headerRight toggles
 * them: when history is shown and text is entered it posts "park/query", and getHandler swaps in
 * the results on code 0. A park picked from the results is appended to the history array, skipping
 * parkIds already present, and stored in app under "lsParks".
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.adapter.AttractionAdapter;
import com.ly.sxh.adapter.GetParkListAdapter;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索公园名称列表，并保存历史选择
 */
public class GetParkListActivity extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = "GetParkListActivity";
	private TextView headerRight;
	private TextView back;
	private EditText editText;
	private ListView listView;
	private GetParkListAdapter adapter;

	private AttractionAdapter lishiAdapter;
	private TextView tvLishi;

	private JSONArray array = null;

	private JSONArray jsonArray;
	private boolean isShow = false; // true 为搜索列表 false 是历史列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_list);

	}

	@Override
	protected void init() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		headerRight = (TextView) findViewById(R.id.headerRight);
		headerRight.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.search);
		tvLishi = (TextView) findViewById(R.id.tv_lishi);
		listView = (ListView) findViewById(R.id.lv_parks);
		listView.setOnItemClickListener(this);

		initData();
	}

	private void initData() {
		try {
			if (app.hasData("lsParks")) {
				// The stored history is parsed into a new JSONArray; with no history, array starts
				// empty and no adapter is set.
				array = new JSONArray(app.getData("lsParks").toString());
				lishiAdapter = new AttractionAdapter(this, array);
				listView.setAdapter(lishiAdapter);
			} else {
				array = new JSONArray();
			}
		} catch (Exception e) {
			Log.e("e_initData", e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.headerRight:
			// While results are shown the button cancels back to history; otherwise it starts a
			// search.
			if (isShow) {
				setSerchShow();
			} else {
				// The check does not trim, so spaces-only input passes here and is sent trimmed as
				// the title.
				if (editText.getText().toString().equals("")) {
					app.shortToast("请输入公园名称");
				} else {
					setConcelShow();
				}
			}
			break;
		}
	}

	private void setConcelShow() {
		// The label switches to cancel before any reply; isShow turns true only when the handler
		// gets results.
		headerRight.setText("取消");
		tvLishi.setVisibility(View.GONE);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", editText.getText().toString().trim());
		PostUtils.invoker(getHandler, "park/query", params, this);

	}

	private void setSerchShow() {
		headerRight.setText("搜索");
		tvLishi.setVisibility(View.VISIBLE);
		listView.setAdapter(lishiAdapter);
		isShow = false;
	}

	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0) {
				String value = data.getString("value");
				try {
					JSONObject json = new JSONObject(value);
					jsonArray = json.getJSONArray("rows");
					adapter = new GetParkListAdapter(getApplicationContext(),
							jsonArray, null);
					listView.setAdapter(adapter);
					isShow = true;
				} catch (Exception e) {
					Log.e("e_parklist_getHandler", e.toString());
				}
			} else {
				// On a failed search the view falls back to the history list.
				isShow = false;
				setSerchShow();
				app.shortToast("未找到结果");
			}
		}
	};

	/**
	 * 搜索列表或历史列表 item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject json;
		try {
			Intent intent = new Intent();
			if (isShow) {
				// The position indexes jsonArray directly, because the results list is bound to
				// that array.
				json = jsonArray.getJSONObject(position);
				intent.putExtra("parkId", json.getString("id"));
				intent.putExtra("title", json.getString("title"));
				// When history exists, the park is added only if its parkId is not already saved;
				// otherwise it becomes the first entry.
				if (app.hasData("lsParks")) {
					JSONObject object = new JSONObject();
					object.put("parkId", json.getString("id"));
					object.put("title", json.getString("title"));
					if (!hasLishiPark(object)) {
						array.put(object);
						app.setData("lsParks", array);
					}
				} else {
					JSONObject object = new JSONObject();
					object.put("parkId", json.getString("id"));
					object.put("title", json.getString("title"));
					array.put(object);
					app.setData("lsParks", array);
				}
				setResult(1111, intent);
			} else {
				array = null;
				// History rows are looked up in a fresh parse of the stored list, whose entries
				// use the key "parkId" instead of the search rows' "id".
				array = new JSONArray(app.getData("lsParks").toString());
				json = array.getJSONObject(position);
				intent.putExtra("parkId", json.getString("parkId"));
				intent.putExtra("title", json.getString("title"));
				setResult(1111, intent);

			}
			// Reached only if every step above succeeds; an exception is logged and the screen
			// stays open.
			finish();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	// 判断历史公园列表是否已经保存了 该公园
	private boolean hasLishiPark(JSONObject park) {
		try {
			// Linear scan that returns on the first matching parkId; an exception is logged and
			// treated as no match.
			for (int i = 0; i < array.length(); i++) {
				if (park.optString("parkId").equals(
						array.getJSONObject(i).optString("parkId"))) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("eee", e.toString());
		}
		return false;
	}
}
