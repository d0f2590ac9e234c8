/*
 * Shows the parks of the chosen city as clustered markers on a Baidu map and opens a park screen
 * when a marker is tapped. init binds views, sets up the map and starts location updates, then
 * initData picks the city from app storage. Online, it posts a request whose reply reaches
 * mHomeHandler; offline, it reads a cached reply from a file. Either way fillData records the
 * first park as current, stores the rows, and fillMapMarker builds cluster items and positions the
 * camera. The forest-park checkbox sends a second query through mForestParkHandler, and location
 * fixes keep centerLatLng current for the locate button.
 */
package com.ly.sxh.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ly.sxh.R;
import com.ly.sxh.activity.AdvertisementActivity;
import com.ly.sxh.activity.ClusterListActivity;
import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.SearchActivity;
import com.ly.sxh.adapter.TianqiAdapter;
import com.ly.sxh.baidu.MyItem;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterManager;
import com.ly.sxh.baidu.location.GPSUtils;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.sortlist.SortListActivity;
import com.ly.sxh.utils.FileUtil;
import com.ly.sxh.utils.PostUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页的map 第一个fragment
 */
public class HomeMainPage extends BasicFragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMarkerClickListener {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private ImageView iv_loc;
	/** 右上角的推荐图标 */
	private ImageView mAdvertisementIcon;
	private TextView mTvCity, mTvSearch;
	/** 国森公园icon */
	private CheckBox mIvSlgy;
	/** 地图上景点的地址数组列表 */
	List<MyItem> mItems = null;

	private DisplayMetrics dm = null;

	private UiSettings mUiSettings = null;
	/**
	 * Starts at a fixed point, then is replaced by the first park of each drawn list and by every
	 * location fix; the locate button and onMapLoaded read it.
	 */
	private LatLng centerLatLng = new LatLng(32.0, 119.0);
	/**
	 * Rebuilt by each initCluster call and set to null by mapClear, so clearMaker checks it for
	 * null before use.
	 */
	private ClusterManager<MyItem> mClusterManager;
	MapStatus ms;

	// PopupWindow
	PopupWindow popupWindow;
	View popuView;
	ListView popListView;
	TianqiAdapter tqAdapter;

	/** 百度地图定位 */
	public LocationClient mLocationClient = null;
	/**
	 * Created with the fragment so that initLocation can register it on the location client.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/** 上个城市的ID */
	private int lastCityID = -1;
	/**
	 * Rows of the last drawn list; gotoGuide opens nothing while this is null or empty.
	 */
	private JSONArray mParkJsonRows;

	private BitmapUtils bitmapUtils;
	private ImageView ivTest, ivZoomUp, ivZoomDown;

	/**
	 * Row shared by the thumbnail loop in fillMapMarker and ImageBack; a failure callback uses
	 * whatever row it holds when the callback runs.
	 */
	JSONObject json;

	/**
	 * Set only by the city-list result (or the defaults in initData()); initData with tag true
	 * changes its local arguments, not these fields.
	 */
	private int mCityId;
	private String mCityName;

	/**
	 * PostUtils replies with a Bundle holding code and value, where code 0 means success. The
	 * reply is written to the cache file for lastCityID before drawing, so an offline initData for
	 * the same city can read it back.
	 */
	private Handler mHomeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				if (code == 0) {
					String value = bundle.getString("value");
					JSONObject jsonObject = new JSONObject(value);

					FileUtil.getInstance(getActivity()).writeFileToSD("last_spot_list_" + lastCityID,
							jsonObject.toString().getBytes(), false);

					fillData(jsonObject, true);
				} else {
					app.toastError(code, getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same Bundle shape for the forest-park query. Code 1 means the city has none, and the empty
	 * array makes fillMapMarker clear all markers. Results are drawn with isCityData false, so the
	 * first park is framed at zoom 4 instead of 14.
	 */
	private Handler mForestParkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			try {
				int code = bundle.getInt("code");
				if (code == 0) {
					String value = bundle.getString("value");
					JSONObject jsonObject = new JSONObject(value);
					fillData(jsonObject, false);
				} else if (code == 1) {
					app.shortToast("该城市没有国家森林公园");
					fillMapMarker(new JSONArray(), false);
				} else {
					app.toastError(code, getActivity());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public int getContentView() {
		return R.layout.page_home_map;
	}

	@Override
	protected void init() {
		// GPS is only requested here, not awaited; initView must run before initData writes
		// mTvCity, and initMap must create mBaiduMap before any marker is added.
		if (!GPSUtils.isOPen(getActivity())) {
			GPSUtils.openGPS(getActivity());
		}

		bitmapUtils = new BitmapUtils(getActivity());
		initView();
		initMap();
		initData();

		app.initLocation((HomeMainActivity) getActivity(), mTvCity);
	}

	/**
	 * Callback for thumbnail loads into ivTest. On failure it looks up the album_thumb of the
	 * current json row in the disk cache and shows that file, otherwise it starts the same load
	 * again with a new ImageBack, so each failure triggers another attempt.
	 */
	public class ImageBack extends BitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			container.setImageBitmap(bitmap);
			container.invalidate();
		}

		@Override
		public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
			Log.e("onLoadFailed===", uri);
			File file_img = null;
			try {
				file_img = bitmapUtils.getBitmapFileFromDiskCache("http://upload.parkguide.example/"
						+ json.getString("album_thumb"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (file_img != null && file_img.isFile()) {
				imageView.setImageURI(Uri.fromFile(file_img));
			} else {
				// 缓存中没有图片时重新加载
				try {
					bitmapUtils.display(imageView, "http://upload.parkguide.example/" + json.getString("album_thumb"),
							new ImageBack());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void initData() {
		// Fallback city, used only when app storage holds no city; tag true lets stored values
		// override it.
		mCityId = 1;
		mCityName = "北京";
		initData(mCityId, mCityName, true);
	}

	/**
	 * 加载已选择的城市的旅游景点点标
	 */
	public void initData(int cityId, String cityName, boolean tag) {

		// With tag true the stored cityid beats the located dinweiId, and cityName beats
		// dinweiName; the arguments stay only when neither is stored. With tag false the arguments
		// are used as given and the map is emptied first. The chosen city is written back to
		// storage in both cases.
		if (tag) {
			if (app.hasData("cityid")) {

				cityId = Integer.valueOf(app.getData("cityid").toString());
			} else if (app.hasData("dinweiId")) {
				cityId = Integer.valueOf(app.getData("dinweiId").toString());
			}
			if (app.hasData("cityName")) {
				cityName = app.getData("cityName").toString();
			} else if (app.getData("dinweiName") != null) {
				cityName = app.getData("dinweiName").toString();
			}
		} else {
			mapClear();
		}
		mTvCity.setText(cityName);
		app.setData("cityid", cityId);
		app.setData("cityName", cityName);

		// When the city changes, the previous city's cache is deleted, so the cache follows the
		// current city; on the first call the target is last_spot_list_-1.
		if (lastCityID != cityId) {
			FileUtil.getInstance(getActivity()).deleteFile("last_spot_list_" + lastCityID, false);
		}
		lastCityID = cityId;
		// If the cached text fails to parse as JSON, only a log line is written and the map keeps
		// what it showed.
		if (isNetworkAvailable()) {
			Log.i("album_thumb", "-------loadHomeData");
			loadHomeData(cityId);
		} else {
			Log.i("album_thumb", "-------FileUtil");
			String _str = FileUtil.getInstance(getActivity()).readTextFile("last_spot_list_" + cityId, false);
			try {
				JSONObject _json = new JSONObject(_str);
				fillData(_json, true);
			} catch (JSONException e) {
				Log.e("fillData", e.toString());
			}
		}
	}

	/**
	 * 初始化国森公园类别
	 */
	private void initSlgy() {

		// Asks for the first page of at most 100 parks with park_class 1 in the stored city, so a
		// city with more than 100 gets only the first 100.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("park_class", 1);
		map.put("page", 1);
		map.put("limit", 100);
		map.put("city_id", app.getData("cityid").toString());

		PostUtils.invoker(mForestParkHandler, "park/queryByPClass", map, getActivity());
	}

	private void initCluster() {
		// Each call makes a new item list and a new ClusterManager, then points the map's
		// status-change and marker-click listeners at them, so the previous manager gets no more
		// camera changes.
		mItems = new ArrayList<MyItem>();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		mClusterManager = new ClusterManager<MyItem>(getActivity(), mBaiduMap);
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mBaiduMap.setOnMarkerClickListener(this);
	}

	private void loadHomeData(int cityID) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cityid", cityID);
		// The reply arrives on mHomeHandler.
		PostUtils.invoker(mHomeHandler, "home", map, getActivity());
	}

	private void fillData(JSONObject json, boolean isCityData) {
		try {
			// parkRows[0] becomes the current park in app storage. An empty or missing parkRows
			// throws JSONException here, so nothing is drawn and the old markers stay.
			JSONObject objs = json.getJSONArray("parkRows").getJSONObject(0);
			app.setData("parkid", objs.getString("id"));
			app.setData("parkname", objs.getString("title"));

			if (mParkJsonRows != null) {
				mParkJsonRows = null;
			}
			// Must be set before fillMapMarker, because its thumbnail loop reads this field rather
			// than its argument.
			mParkJsonRows = json.getJSONArray("parkRows");
			fillMapMarker(json.getJSONArray("parkRows"), isCityData);

		} catch (JSONException e) {
			Log.e("fillData", e.toString());
		}
	}

	private void fillMapMarker(JSONArray parkRows, boolean isCityData) {
		try {
			// An empty list removes every marker and forgets the rows, so gotoGuide will not open
			// a park.
			if (parkRows.length() <= 0) {
				clearMaker();
				mParkJsonRows = null;
			} else {
				initCluster();

				ivTest = (ImageView) findViewById(R.id.ivTest);
				for (int i = 0; i < mParkJsonRows.length(); i++) {
					json = mParkJsonRows.getJSONObject(i);

					// Every thumbnail is requested for the same ivTest view, one row after
					// another.
					bitmapUtils.display(ivTest, "http://upload.parkguide.example/" + json.getString("album_thumb"),
							new ImageBack());
				}

				for (int i = 0; i < parkRows.length(); i++) {
					final JSONObject json = parkRows.getJSONObject(i);

					// Coordinates arrive as strings; a value that is not a number throws
					// NumberFormatException, which the JSONException handler below does not catch.
					LatLng latLng = new LatLng(Double.valueOf(json.getString("latitude")),
							Double.valueOf(json.getString("longitude")));

					MyItem item = new MyItem(getActivity(), latLng, json);

					mItems.add(item);

					// Only the first park moves the camera. City data is set to zoom 14 and forest
					// parks to 4, then initCityStatus pans there and zooms one level in from the
					// current value, so 14 becomes 15 and 4 becomes 5.
					if (i == 0) {
						initCenterStatus(latLng, isCityData ? 14 : 4);
						// 移动地图到所搜索的某个景点
						initCityStatus(latLng, 1);

					}
				}

				// The first park also becomes the locate-button target until the next location fix
				// replaces it.
				centerLatLng = new LatLng(mItems.get(0).getPosition().latitude,
						mItems.get(0).getPosition().longitude);

				// Items are added once the list is complete, and cluster() then draws them.
				mClusterManager.addItems(mItems);
				mClusterManager.cluster();

			}
		} catch (JSONException e) {
			Log.e("fillMapMarker", e.toString());
		}
	}

	private void clearMaker() {
		// The null checks let this run before any cluster manager or item list exists.
		if (mItems != null) {
			mItems.clear();
		}
		mBaiduMap.clear();
		if (mClusterManager != null) {
			mClusterManager.clearItems();
			mClusterManager.clear();
		}
	}

	private void initView() {

		// Screen width is kept for the popup width in initPopuWindow.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvCity.setOnClickListener(this);
		mTvSearch = (TextView) findViewById(R.id.search_view);
		mTvSearch.setOnClickListener(this);

		mAdvertisementIcon = (ImageView) findViewById(R.id.phone);
		mAdvertisementIcon.setImageResource(R.drawable.activity_recomand);
		mAdvertisementIcon.setOnClickListener(this);

		iv_loc = (ImageView) findViewById(R.id.iv_loc);
		iv_loc.setOnClickListener(this);

		mIvSlgy = (CheckBox) findViewById(R.id.iv_slgy);
		mIvSlgy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checking shows only forest parks; unchecking clears them and reloads the city
				// list with tag true, so the saved city is used.
				if (isChecked) {
					mBaiduMap.clear();
					initSlgy();
				} else {
					mBaiduMap.clear();
					initData(mCityId, mCityName, true);
				}
			}
		});

		ivZoomUp = (ImageView) findViewById(R.id.ivZoomUp);
		ivZoomUp.setOnClickListener(this);
		ivZoomDown = (ImageView) findViewById(R.id.ivZoomDown);
		ivZoomDown.setOnClickListener(this);
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mapView.getMap();

		mUiSettings = mBaiduMap.getUiSettings();
		// The compass stays on, while hideControl below removes the built-in image and zoom
		// children.
		mUiSettings.setCompassEnabled(true);

		// 初始化中心位置
		initCenterStatus(centerLatLng, 14);

		/** 去掉缩放控件和自带的缩放比例尺 */
		hideControl();

		// Starts location updates, which refresh centerLatLng.
		initLocation();
	}

	private void initLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocationClient = new LocationClient(getActivity());
		// The listener is registered before start so it receives the first fix.
		mLocationClient.registerLocationListener(myListener);

		mLocationClient.start();

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		// Options are applied after start; fixes come every 5000 ms in bd09ll, the map's own
		// coordinate system.
		mLocationClient.setLocOption(option);
	}

	/**
	 * 去掉缩放控件和自带的缩放比例尺
	 */
	private void hideControl() {
		// Only direct children of the map view are checked; every ImageView and ZoomControls among
		// them is hidden.
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = mapView.getChildAt(i);
			if (view instanceof ImageView) {
				view.setVisibility(View.GONE);
			}
			if (view instanceof ZoomControls || view instanceof ImageView) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化中心位置（进入地图的所显示的范围的中心位置范围）
	 * 
	 * @param latLng
	 *            某个经纬度
	 * @param zoomIndex
	 *            缩放程度
	 */
	public void initCenterStatus(LatLng latLng, int zoomIndex) {
		// 参数1 地图中心点（所设置的某个经纬度为地图中心位置），参数2 缩放比例
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(zoomIndex).build();
		// 把定义好的地图状态转换成地图状态更新
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		/** 改变地图状态 **/
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * 移动地图到所搜索的某个景点
	 * 
	 * @param latLng
	 *            某个经纬度
	 * @param parm
	 *            地图缩放完成后在缩放比例上的加减
	 */
	public void initCityStatus(LatLng latLng, int parm) {
		/** 此方法就是把一个经纬度坐标转换成一个地理坐标（中心点）。 **/
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
		/** 以动画方式更新地图状态 **/
		mBaiduMap.animateMapStatus(status);
		// Runs after the pan animation starts, so the zoom step is measured from the zoom at call
		// time.
		setMapZoom(parm);
	}

	/**
	 * 设置地图放大或缩小
	 * 
	 * @param pram
	 *            +:放大 ;-:缩小
	 */
	private void setMapZoom(int pram) {
		Log.e("zoom", getZoom() + "\n");
		// The step is relative: from zoom 14, +1 asks for 15 and -1 for 13.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(getZoom() + pram);
		mBaiduMap.animateMapStatus(msu);
	}

	private float getZoom() {
		MapStatus ms = mBaiduMap.getMapStatus();
		return ms.zoom;
	}

	@Override
	public void onMapLoaded() {

		if (centerLatLng != null) {
			// When the map first loads, pans to centerLatLng and zooms out one level, so 14
			// becomes 13.
			initCityStatus(centerLatLng, -1);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// The cluster manager's marker handling runs first. A json key then means a single park
		// and an array key means a cluster, whose members are listed in ClusterListActivity.
		// Returning true consumes the click.
		mClusterManager.getMarkerManager().onMarkerClick(marker);

		Bundle bundle = marker.getExtraInfo();
		if (bundle != null && bundle.containsKey("json")) {
			gotoGuide(bundle.getString("json"));
		} else if (bundle != null && bundle.containsKey("array")) {
			Log.e("bundle_array", bundle.getString("array"));
			ClusterListActivity.actionStart(getActivity(), bundle.getString("array"));
		}

		return true;
	}

	/**
	 * 跳转景区
	 * 
	 * @param str
	 *            得到json对象的字符串
	 */
	private void gotoGuide(String str) {
		// Business parks (is_business 1) open HomeActivity, also store the park as the last and
		// load park, and pass use_baidumap as mapTag; all other parks open IntroduceVPointActivity
		// with only the id. Nothing opens while no rows are loaded, and text that is not JSON is
		// only logged.
		try {
			Intent intent = new Intent();
			JSONObject jsonObject = new JSONObject(str);
			if (mParkJsonRows != null && mParkJsonRows.length() != 0 && jsonObject != null && str != null
					&& !str.equals("")) {
				if (jsonObject.getInt("is_business") == 1) {
					Log.e("e", jsonObject.getString("id"));
					intent.putExtra("id", jsonObject.getString("id"));
					app.setData("parkid", jsonObject.getString("id"));
					app.setData("parkname", jsonObject.getString("title"));

					app.setData("lastPid", jsonObject.getString("id"));
					app.setData("lastPname", jsonObject.getString("title"));

					app.setData("loadId", jsonObject.getString("id"));
					app.setData("loadName", jsonObject.getString("title"));

					intent.putExtra("mapTag", jsonObject.getInt("use_baidumap"));
					intent.setClass(getActivity(), HomeActivity.class);
					startActivity(intent);
				} else {
					intent.putExtra("id", jsonObject.getString("id"));
					app.setData("parkid", jsonObject.getString("id"));
					app.setData("parkname", jsonObject.getString("title"));

					intent.setClass(getActivity(), IntroduceVPointActivity.class);
					startActivity(intent);
				}
			} else {
				app.shortToast("未加载到数据");
			}
		} catch (JSONException e) {
			Log.e("HomeMainPage", e.toString());
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_loc:// 定位当前位置

			if (!GPSUtils.isOPen(getActivity())) {
				GPSUtils.openGPS(getActivity());
			}

			// Re-centers on the latest fix, or on the first park if no fix has come yet, at zoom
			// 14 without asking for a new fix.
			initCenterStatus(centerLatLng, 14);

			break;
		case R.id.ivZoomUp:
			setMapZoom(1);
			break;
		case R.id.ivZoomDown:
			setMapZoom(-1);
			break;
		case R.id.phone: // 推荐
			intent.setClass(getActivity(), AdvertisementActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_city: // 城市列表

			intent.setClass(getActivity(), SortListActivity.class);
			intent.putExtra("cityName", mTvCity.getText().toString());
			// Request code 2000 is answered in onActivityResult.
			startActivityForResult(intent, 2000);

			break;
		case R.id.search_view: // 搜索

			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);

			break;
		case R.id.iv_slgy:
			mBaiduMap.clear();
			initSlgy();
			break;

		default:
			break;
		}
	}

	private void initPopuWindow() {
		// The view and window are created once and reused. The window spans the screen width, is
		// 360 pixels high, and drops below radiogroup; touching its content dismisses it.
		if (popuView == null) {
			popuView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_popupwindow, null);
			popuView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			popListView = (ListView) popuView.findViewById(R.id.lv_files);
			// The adapter is bound only at first inflation, so a later tqAdapter is not picked up.
			popListView.setAdapter(tqAdapter);
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popuView, dm.widthPixels, 360);

		}

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(getActivity().findViewById(R.id.radiogroup), 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A chosen city (2000/2001) wipes the map, takes cityId (default 1) and cityName, stores
		// them, reloads the markers, and runs the specialty fragment's init again.
		if (requestCode == 2000 && resultCode == 2001) {

			mapClear();
			mCityId = data.getIntExtra("cityId", 1);
			mCityName = data.getStringExtra("cityName");

			app.setData("cityid", mCityId);
			app.setData("cityName", mCityName);

			initData(mCityId, mCityName, true);

			((SpecialtyFragment) ((HomeMainActivity) getActivity()).fragSpecialty).init();

		}

		// Result 2030/2031 switches the host activity to fragment index 2.
		if (requestCode == 2030 && resultCode == 2031) {
			((HomeMainActivity) getActivity()).resultSwitcchFramgmet(2);
		}

	}

	private void mapClear() {
		// References are dropped rather than cleared, so the next fillMapMarker builds a new
		// manager through initCluster, while clearing the map removes the drawn markers.
		mClusterManager = null;
		mItems = null;
		mParkJsonRows = null;

		mBaiduMap.clear();
	}

	@Override
	public void onPause() {
		// MapView must get the fragment's lifecycle calls forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pending replies are removed first so that no handler draws after teardown; the location
		// client is stopped before the map view is destroyed.
		mHomeHandler.removeCallbacksAndMessages(null);
		mForestParkHandler.removeCallbacksAndMessages(null);
		mLocationClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mapView == null)
				return;
			// Accuracy comes from the fix radius, while the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Published in app storage as lat, lon and address.
			app.setData("lat", location.getLatitude());
			app.setData("lon", location.getLongitude());

			app.setData("address", location.getAddrStr());

			// Only the recenter target changes; the camera stays put until the locate button or
			// onMapLoaded reads it.
			centerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}

	}
}
