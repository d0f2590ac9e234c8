/*
 * Builds a grid of every park feature from intent extras and routes a tapped cell to its screen.
 * init reads the extras and the park JSON, then calls add for nine fixed cells plus up to three
 * conditional ones. add keeps the adapter's map list and items in the same order, so a grid
 * position maps straight to a name, and open dispatches on that name. Most routes fill an Intent
 * that is started at the end of open; 同游 when signed in, and 科普, start their screen themselves and
 * return early.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.LoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every item of a park as a grid (the park home's "全部"); extras parkId, row (the park's JSON),
 * questionnaire (page URL) and maptag. Each item opens what the park home opens for it.
 */
public class MoreGridActivity extends BasicBackActivity {

	/**
	 * Extras and values from the park JSON; mapUrl and animalKnowledge stay null if that JSON
	 * fails to parse.
	 */
	private String parkId, questionnaire, mapUrl, animalKnowledge;
	private int maptag;
	private JSONObject row;
	private List<String> items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_grid);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("全部");
		parkId = getIntent().getStringExtra("parkId");
		questionnaire = getIntent().getStringExtra("questionnaire");
		// Defaults to 1 when the extra is absent, which sends 导览 to LocationMapNewActivity; only 0
		// chooses LocalMapActivity.
		maptag = getIntent().getIntExtra("maptag", 1);
		boolean kepu = false;
		try {
			// A missing or malformed row extra leaves row null and kepu false, so the 科普 cell is
			// hidden and 介绍 opens without the json extra.
			row = new JSONObject(getIntent().getStringExtra("row"));
			mapUrl = row.optString("android_map");
			animalKnowledge = row.optString("animal_knowledge");
			kepu = "1".equals(row.optString("park_class"));
		} catch (Exception e) {
			Log.e("MoreGridActivity", e.toString());
		}
		// names and icons are parallel arrays indexed by the same i, so their lengths must stay
		// equal.
		String[] names = { "介绍", "导览", "景点", "同游", "门票", "特产", "酒店", "美食", "娱乐" };
		int[] icons = { R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_main_jingdian,
				R.drawable.tongyou, R.drawable.gv_app_menpiao, R.drawable.techan, R.drawable.gv_app_jiudian,
				R.drawable.gv_app_meishi, R.drawable.gv_app_yule };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			add(list, names[i], icons[i]);
		}
		if (kepu) {
			add(list, "科普", R.drawable.icon_kepu);
		}
		// String.valueOf turns a null parkid into the text "null", so this comparison cannot
		// throw; the 大赛 cell appears only when the current park id is 2136.
		if ("2136".equals(String.valueOf(app.getData("parkid")))) {
			add(list, "大赛", R.drawable.gv_app_dasai);
		}
		if (!TextUtils.isEmpty(questionnaire)) {
			add(list, "问卷", R.drawable.bangzhu);
		}
		GridView gridView = (GridView) findViewById(R.id.gv_all);
		gridView.setAdapter(new SimpleAdapter(this, list, R.layout.item_gridview, new String[] { "icon", "text" },
				new int[] { R.id.gridview_img, R.id.gridview_text }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position));
			}
		});
	}

	/**
	 * Appends one cell: the map feeds SimpleAdapter's "icon" and "text" keys, and the name goes
	 * into items at the same index for click dispatch.
	 */
	private void add(List<Map<String, Object>> list, String name, int icon) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", icon);
		map.put("text", name);
		list.add(map);
		items.add(name);
	}

	private void open(String name) {
		Intent intent = new Intent();
		if ("介绍".equals(name)) {
			intent.putExtra("id", parkId);
			if (row != null) {
				intent.putExtra("json", row.toString());
			}
			intent.setClass(this, IntroduceVPointActivity.class);
		} else if ("导览".equals(name) || "景点".equals(name)) {
			// Both the map and the spot pages require LoadUtil.isLoad; otherwise LoadUtil's dialog
			// is shown and nothing is started.
			if (!LoadUtil.isLoad(this)) {
				LoadUtil.showDialog(this);
				return;
			}
			if ("景点".equals(name)) {
				intent.setClass(this, ViewSpotActivity.class);
			} else if (maptag == 0) {
				intent.putExtra("parkId", parkId);
				if (!TextUtils.isEmpty(mapUrl)) {
					intent.putExtra("mapurl", mapUrl);
				}
				intent.setClass(this, LocalMapActivity.class);
			} else {
				intent.putExtra("parkId", parkId);
				intent.setClass(this, LocationMapNewActivity.class);
			}
		} else if ("同游".equals(name)) {
			// A signed-out user is sent to UserLoginActivity instead of the shared list.
			if (!app.isLogin) {
				intent.setClass(this, UserLoginActivity.class);
			} else {
				LocalShareListActivity.actionStart(this);
				return;
			}
		} else if ("门票".equals(name)) {
			intent.putExtra("huodong", "门票");
			// Appending an empty string turns a missing parkTicket into the text "null" rather
			// than a null extra.
			intent.putExtra("url", app.getData("parkTicket") + "");
			intent.setClass(this, HuoDongActivity.class);
		} else if ("特产".equals(name)) {
			intent.putExtra("parkId", parkId);
			intent.setClass(this, SpecialtyListActivity.class);
		} else if ("酒店".equals(name) || "美食".equals(name) || "娱乐".equals(name)) {
			// Maps the cell to a flag, for example 美食 gives 2, 酒店 gives 1 and 娱乐 gives 3.
			intent.putExtra("ambFlag", "酒店".equals(name) ? 1 : "美食".equals(name) ? 2 : 3);
			intent.putExtra("parkId", parkId);
			intent.setClass(this, AmbitusActivity.class);
		} else if ("科普".equals(name)) {
			KepuGridActivity.actionStart(this, parkId, animalKnowledge);
			return;
		} else if ("大赛".equals(name)) {
			intent.putExtra("parkid", 2136);
			intent.setClass(this, DasaiListActivity.class);
		} else {
			intent.putExtra("huodong", "问卷调查");
			intent.putExtra("url", questionnaire);
			intent.setClass(this, HuoDongActivity.class);
		}
		startActivity(intent);
	}
}
