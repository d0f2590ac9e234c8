/*
 * Builds a bottom-anchored list popup over a map screen and shows it at once, choosing its layout,
 * height, title and adapter from an index mode. Modes 1, 3 and 4 list the given JSON rows, with
 * modes 3 and 4 putting the device's current position first; mode 2 lists guide points. Tapping a
 * row marks it in the adapter and hands its JSON to clickFunction, which calls back into the
 * hosting LocationMapNewActivity to draw a route, play a guide or set the start or end point. The
 * context must be that activity, because several paths cast to it.
 */
package com.ly.sxh.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ly.sxh.R;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.adapter.BasicPopuListAdapter;
import com.ly.sxh.adapter.GuidePupuAdapter;
import com.ly.sxh.adapter.GuidePupupLocAdapter;
import com.ly.sxh.adapter.RoutePupuAdapter;
import com.ly.sxh.data.LoaderApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopuWindowUtils implements OnClickListener {
	/**
	 * Application object, read only for the stored "lat" and "lon" values that build the
	 * current-position row in modes 3 and 4.
	 */
	private LoaderApp app;
	/**
	 * Set true once the popup is shown; only dismissPopu sets it back to false.
	 */
	public boolean bShowing = false;
	
	private BasicPopuListAdapter adapter;
	private PopupWindow popupWindow;
	private JSONArray jsonArray;
	private View view;
	private Context context;
	private static String TAG = PopuWindowUtils.class.getSimpleName();
	/**
	 * Shared instance: the first getInstance call builds and shows it, and every later call
	 * returns it unchanged, ignoring its new arguments.
	 */
	public static PopuWindowUtils instance = null;
	private TextView tvClose;

	public static PopuWindowUtils getInstance(Context context, View view, JSONArray jsonArray, int index) {
		if (instance == null) {
			instance = new PopuWindowUtils(context, view, jsonArray, index);
		}
		return instance;
	}

	/**
	 * Building the object also shows the popup. The context must be an Activity so the screen size
	 * can be read, and its application must be a LoaderApp.
	 */
	public PopuWindowUtils(Context context, View view, JSONArray jsonArray, int index) {
		this.context = context;
		this.view = view;
		this.jsonArray = jsonArray;
		app = (LoaderApp) context.getApplicationContext();
		initPopuWindow(index);
	}

	/**
	 * index: 1:路线选择 2.讲解点 3.选择起点 4.选择终点
	 */
	private void initPopuWindow(final int index) {
		int layoutID;
		if (index == 2) {
			layoutID = R.layout.layout_popupwindow_guide;
		} else {
			layoutID = R.layout.layout_popupwindow;
		}
		View contentView = LayoutInflater.from(context).inflate(layoutID, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_files);
		tvClose = (TextView) contentView.findViewById(R.id.tvClose);
		tvClose.setVisibility(View.VISIBLE);
		tvClose.setOnClickListener(this);
		// Guide mode uses a height of 60% of the screen width, so a 1080 px wide screen gives 648
		// px; every other mode uses the screen height minus 20 px.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, getScreenWidth(), index == 2 ? (int) (getScreenWidth() * 0.6) : getScreenHeight());
		}
		switch (index) {
		case 1:// 路线选择
			tvClose.setText("推荐路线");
			popupWindow.setFocusable(true);
			adapter = new RoutePupuAdapter(context, jsonArray);
			break;
		case 2:// 讲解点
			popupWindow.setFocusable(false);
			((LocationMapNewActivity) context).showPlayingView(null);
			adapter = new GuidePupuAdapter(context, jsonArray);
			break;
		case 3:
		case 4:// 终点
			tvClose.setText(index == 3 ? "选择起点" : "选择终点");
			popupWindow.setFocusable(true);
			// The current location becomes row 0 and each given row follows it, so list position i
			// holds jsonArray entry i-1. Any exception here is only logged, which leaves the
			// adapter unset.
			try {
				JSONArray ja = new JSONArray();
				JSONObject locJson = new JSONObject();
				locJson.put("title", "当前位置");
				locJson.put("latitude", app.getData("lat").toString());
				locJson.put("longitude", app.getData("lon").toString());
				ja.put(locJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ja.put(json);
				}
				adapter = new GuidePupupLocAdapter(context, ja);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			break;
		}

		// Any touch that reaches the content view closes a showing popup and consumes the event.
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					Log.e("dismiss", "============");
					popupWindow.dismiss();
					return true;
				} else {
					Log.e("dismiss", "----------------" + popupWindow + popupWindow.isShowing());
					return false;
				}
			}
		});
		listView.setAdapter(adapter);
		// The tapped position is stored and the list is invalidated so the adapter can redraw the
		// selected row. The item is then cast to JSONObject for clickFunction, and failures are
		// only logged.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();
					JSONObject object = (JSONObject) adapter.getItem(position);
					clickFunction(index, object);
				} catch (Exception e2) {
					Log.e("e22", e2.toString());
				}
			}
		});
		bShowing = true;
		
		// 动画
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// The popup is shown along the bottom edge with no offset.
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Fills the metrics from the activity's default display and returns its width in pixels.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		double density = dm.density;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	private int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 20 px is taken off the display height, so 1920 gives 1900.
		int screenWidth = dm.heightPixels - 20;
		return screenWidth;
	}

	/**
	 * Mode 1 passes the row's "point" string to the activity and leaves the popup open. Modes 2, 3
	 * and 4 close it afterwards, and modes 3 and 4 close it even when reading the title or parsing
	 * the coordinate strings failed.
	 */
	public void clickFunction(int index, JSONObject json) {
		switch (index) {
		case 1:// 路线选择
			try {
				String strPoint = json.getString("point");
				((LocationMapNewActivity) context).initRoadLineForPoint(strPoint);
			} catch (Exception e) {
				Log.e("clickFunction", e.toString());
			}

			break;
		case 2:// 讲解点
			((LocationMapNewActivity) context).playGuideDataUtils.playGuideContent(json);
			dismissPopu();
			break;
		case 3:// 起点位置 选择
			try {
				((LocationMapNewActivity) context).spStart.setText(json.getString("title"));
				((LocationMapNewActivity) context).setsPoint(new LatLng(Double.valueOf(json.getString("latitude")), Double.valueOf(json.getString("longitude"))));
			} catch (Exception e) {
				Log.e("initPop", e.toString());
			}
			dismissPopu();
			break;

		case 4:// 终点位置选择
			try {
				((LocationMapNewActivity) context).spEnd.setText(json.getString("title"));
				((LocationMapNewActivity) context).setePoint(new LatLng(Double.valueOf(json.getString("latitude")), Double.valueOf(json.getString("longitude"))));
			} catch (Exception e) {
				Log.e("initPop", e.toString());
			}
			dismissPopu();

			break;

		}
	}

	/**
	 * Returns true only when a showing popup was closed. Clearing the field means any later call
	 * on this object does nothing and returns false.
	 */
	public boolean dismissPopu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			bShowing = false;
			return true;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvClose:
				dismissPopu();
				break;
		}
	}
}
