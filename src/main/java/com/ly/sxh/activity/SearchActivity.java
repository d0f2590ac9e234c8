/*
 * Shows a search screen whose list header holds the saved search history and hot keywords fetched
 * from "utils/hotWord", while typed or tapped keywords are URL-encoded and sent to "park/query"
 * through LoadDataTask to fill the shared data list. Tapping a result or a history entry goes
 * through toHomeOrIntr: business entries overwrite the park and city in app data, saving the
 * previous values under "last*" keys, and open HomeActivity; other entries open
 * IntroduceVPointActivity. Tapped results are kept in app data under "PARKNAME", newest first, one
 * per title. When the screen comes back, onRestart reloads the history and restores only the city
 * fields.
 */
package com.ly.sxh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicList2Activity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.SearchAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.utils.LineBreakLayout;
import com.ly.sxh.utils.PostUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 搜索页面
 */
public class SearchActivity extends BasicList2Activity implements
		View.OnClickListener {

	/**
	 * Inflated from search_header and added to the list as a header that cannot be selected; it
	 * holds the hisLayout and breakLayout containers.
	 */
	private View headlayout;// 头部布局

	/** listView控件 */
	private ListView listview;
	/**
	 * Reused for two containers: it points at hisLayout while the history is built and at
	 * breakLayout once hot keywords arrive.
	 */
	private LineBreakLayout mLayout;
	/** 搜索框 */
	SearchView searchView;
	/**
	 * In-memory copy of the saved history; getSearchName and saveSearchName both reassign it, and
	 * long-press removal edits it before writing it back.
	 */
	private List<Map<String, Object>> listO;
	/** 本次是否选择了商家结果并切换了城市 */
	private boolean cityChanged;

	/**
	 * Handles the hot-word reply: only code 0 is parsed, and a JSON error is swallowed, so the
	 * hot-keyword area simply stays empty.
	 */
	@SuppressLint("HandlerLeak")
	public Handler hotHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0) {
				String val = data.getString("value");
				try {
					JSONObject jo = new JSONObject(val);
					JSONArray arry = jo.getJSONArray("rows");
					initHotKey(arry);
				} catch (JSONException e) {
				}
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void init() {
		// Pull-to-refresh is turned off, which is why getRefreshListener can return null.
		setMode(PullToRefreshBase.Mode.DISABLED);
		findViewById(R.id.back).setOnClickListener(this);
		// initView must run first because addHeaderView, called from initHeader, uses the listview
		// field that initView assigns.
		initView();
		initHeader();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		addHeaderView();
		initHisName();
		initHotName();
	}

	/**
	 * 初始化热门搜索
	 */
	private void initHotName() {
		PostUtils.invoker(hotHandler, "utils/hotWord",
				null, this);
	}

	/**
	 * 关键字 布局
	 * 
	 * @param array
	 */
	private void initHotKey(JSONArray array) {

		try {
			// Each keyword becomes a TextView wrapped in a LinearLayout whose right and bottom
			// padding of 10 spaces the items apart.
			mLayout = (LineBreakLayout) findViewById(R.id.breakLayout);
			LayoutInflater inflber = getLayoutInflater();
			for (int i = 0; i < array.length(); i++) {
				LinearLayout layout = new LinearLayout(this);
				layout.setPadding(0, 0, 10, 10);
				TextView tv1 = (TextView) inflber.inflate(
						R.layout.item_textview, null);
				final String keyWord = array.getString(i);
				tv1.setText(keyWord);
				tv1.setWidth(getWidth());
				layout.addView(tv1);
				mLayout.addView(layout);
				tv1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the old results and refreshes the adapter before the new search,
						// so stale rows are not shown while the request is running.
						data.clear();
						adapter.notifyDataSetChanged();
						doSearch(keyWord);
					}
				});
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * 初始化历史搜索记录
	 */
	private void initHisName() {
		listO = getSearchName();
		initSearchName(listO);
	}

	/**
	 * 添加头部视图
	 */
	private void addHeaderView() {
		headlayout = LayoutInflater.from(this).inflate(R.layout.search_header,
				null);
		listview.addHeaderView(headlayout, null, false);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 初始化listview
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 减去列表的两个头部视图
				JSONObject jsonObject = (JSONObject) data.get(position - 2);
				try {
					Log.e("jsonObject", jsonObject + "");

					toHomeOrIntr(jsonObject);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", jsonObject.getString("title"));
					map.put("id", jsonObject.getString("id"));
					map.put("city_id", jsonObject.getString("city_id"));
					map.put("city_name", jsonObject.getString("city_name"));
					map.put("is_business", jsonObject.getString("is_business"));
					map.put("city_id", jsonObject.getString("city_id"));
					map.put("city_name", jsonObject.getString("city_name"));
					// Saving rereads history from app data, so a click moves this title to the
					// front, e.g. [A, B, C] after tapping B becomes [B, A, C].
					saveSearchName(map);
				} catch (JSONException e) {
					Log.e("JSONException1", e.toString());
				}
			}
		});

		// 初始化controller
		searchView = (SearchView) findViewById(R.id.search);

		// Looks up the platform's internal query text view inside SearchView by resource name so
		// its text colour, hint colour and size can be styled.
		int id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(getResources().getColor(R.color.black6));// 设置文本颜色
		textView.setHintTextColor(getResources().getColor(R.color.lightgrey));
		textView.setTextSize(14);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// 在这里实现点击搜索按钮后的事件处理
				data.clear();
				adapter.notifyDataSetChanged();
				doSearch(query);
				// Returning false leaves the SearchView's default handling of the submit in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// 在这里实现搜索字符串改变后的事件处理
				if ("".equals(newText.trim())) {
					data.clear();
					adapter.notifyDataSetChanged();
				} else {
					data.clear();
					adapter.notifyDataSetChanged();
					doSearch(newText);
				}
				return false;
			}
		});
	}

	/**
	 * 智能推荐跳转
	 * 
	 * @param json
	 */
	private void toHomeOrIntr(JSONObject json) {

		try {
			Intent intent = new Intent();
			intent.putExtra("id", json.getString("id"));
			// Only the string "1" counts as a business; any other value, including a missing key
			// (which throws), leads away from HomeActivity.
			if (json.getString("is_business").equals("1")) {
				Log.e("JSON", json + "");

				app.setData("isChanged", false);
				// The current park and city are saved under "lastPid", "lastPname", "lastCityId"
				// and "lastCityName" before being overwritten; onRestart later restores only the
				// city pair.
				app.setData("lastPid", app.getData("parkid"));
				app.setData("lastPname", app.getData("parkname"));
				app.setData("parkid", json.getString("id"));
				app.setData("parkname", json.getString("title"));

				app.setData("lastCityId", app.getData("cityid"));
				app.setData("lastCityName", app.getData("cityName"));
				app.setData("cityid", json.getString("city_id"));
				app.setData("cityName", json.getString("city_name"));
				// Set so that onRestart puts the previous city back once this screen is shown
				// again.
				cityChanged = true;
				intent.setClass(SearchActivity.this, HomeActivity.class);
			} else {
				intent.setClass(SearchActivity.this,
						IntroduceVPointActivity.class);
			}
			startActivity(intent);
		} catch (JSONException e) {
			Log.e("JSONException2", e.toString());
		}
	}

	private void doSearch(String query) {
		try {
			// If encoding fails, the query is sent unchanged.
			query = URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		new LoadDataTask(mPullToRefreshListView, adapter, 1)
				.setNotifyDataCallback(callback).execute(
						"park/query?title="+query);
	}

	private NotifyDataCallback callback = new NotifyDataCallback() {

		@Override
		public void done(Object[] data) {
			// Hides the "no results" layout and shows the list again once results arrive.
			findViewById(R.id.llno).setVisibility(View.GONE);
			findViewById(R.id.listview).setVisibility(View.VISIBLE);
		}

		// With no results, the list is hidden and the "llno" layout is shown.
		@Override
		public void empty() {
			((LinearLayout) findViewById(R.id.llno))
					.setVisibility(View.VISIBLE);
			((PullToRefreshListView) findViewById(R.id.listview))
					.setVisibility(View.GONE);
		}

		@Override
		public void noMore() {
		}
	};

	@Override
	protected BasicListViewAdapter initAdapter() {
		// The adapter is built over the inherited data list, which the search handlers clear
		// before each new query.
		return new SearchAdapter(this, data, null);
	}

	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return null;
	}

	/** 保存点击过的搜索记录 */
	public void saveSearchName(Map<String, Object> args) {
		// Removes at most the first entry with the same title and then inserts the new one at
		// index 0, so titles stay unique and the newest is first; the list has no size limit.
		listO = getSearchName();
		for (int i = 0; i < listO.size(); i++) {
			if (listO.get(i).get("title").equals(args.get("title"))) {
				listO.remove(i);
				break;
			}
		}
		listO.add(0, args);
		app.setData("PARKNAME", listO);
	}

	/** 获取已保存的点击过的搜索记录 */
	private List<Map<String, Object>> getSearchName() {
		// Starts empty, so with no "PARKNAME" entry or a parse error the result holds only the
		// entries read before the failure.
		listO = new ArrayList<Map<String, Object>>();
		if (app.hasData("PARKNAME")) {
			try {
				// Parses the string form of the stored value as a JSON array; id is read as an int
				// while the other fields stay strings.
				JSONArray ja = new JSONArray(app.getData("PARKNAME").toString());
				Log.e("PARKNAME", app.getData("PARKNAME") + "");
				for (int i = 0; i < ja.length(); i++) {
					String name = ja.getJSONObject(i).getString("title");
					int id = (ja.getJSONObject(i)).getInt("id");
					String city_name = ja.getJSONObject(i).getString(
							"city_name");
					String city_id = ja.getJSONObject(i).getString("city_id");
					String is_business = ja.getJSONObject(i).getString(
							"is_business");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", name);
					map.put("id", id);
					map.put("is_business", is_business);
					map.put("city_name", city_name);
					map.put("city_id", city_id);
					listO.add(map);
				}
			} catch (JSONException e) {
				Log.e("e222", e.getMessage());
			}
		}
		return listO;
	}

	/**
	 * Draws the history chips; removeAllViews first so that the call from onRestart does not add
	 * duplicates.
	 */
	private void initSearchName(final List<Map<String, Object>> list) {
		final String[] his = new String[list.size()];
		mLayout = (LineBreakLayout) findViewById(R.id.hisLayout);
		LayoutInflater inflber = getLayoutInflater();
		mLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			his[i] = list.get(i).get("title").toString();
			final LinearLayout layout = new LinearLayout(SearchActivity.this);
			layout.setPadding(0, 0, 10, 10);
			final TextView tv1 = (TextView) inflber.inflate(
					R.layout.item_textview, null);
			tv1.setText(his[i]);
			tv1.setWidth(getWidth());
			// The entry's map is stored as the tag; a click rebuilds a JSONObject from its string
			// form and passes it to toHomeOrIntr.
			tv1.setTag(list.get(i));
			layout.addView(tv1);
			mLayout.addView(layout);
			
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject json = new JSONObject(v.getTag().toString());
						Log.e("json", json + "");
						toHomeOrIntr(json);
					} catch (JSONException e) {
						Log.e("JSONException3", e.toString());
					}
				}
			});
			tv1.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press hides the chip at once, removes the first history entry with
					// the same title from listO and writes the list back; returning true stops a
					// click from also firing.
					layout.setVisibility(View.GONE);
					for (int i = 0; i < listO.size(); i++) {
						if (listO.get(i).get("title")
								.equals(tv1.getText().toString())) {
							listO.remove(i);
							break;
						}
					}
					app.setData("PARKNAME", listO);
					return true;
				}
			});

		}
	}

	protected void onRestart() {
		super.onRestart();
		// Reloads history because item clicks on the previous visit may have reordered or added
		// entries.
		initHisName();
		if (cityChanged) {
			cityChanged = false;
			app.setData("cityid", app.getData("lastCityId"));
			app.setData("cityName", app.getData("lastCityName"));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Chip width is a quarter of the screen width minus 16 px, e.g. a 1080 px screen gives 1080 /
	 * 4 - 16 = 254.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		double density = dm.density;
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		int screenWidth = dm.widthPixels;
		int width = screenWidth / 4 - 16;
		return width;
	}
}
