/*
 * Shows a map route from the user's current position to a parking spot whose coordinates arrive as
 * intent extras, by walking, bus or car, and can hand the trip to the Baidu Maps app for
 * navigation. A repeating location client writes each fix into the shared app data as "lat"/"lon".
 * The route search, the locate button and navigation all read those values back as the start
 * point. Route buttons clear the map and start an asynchronous search, and the result callbacks
 * draw the first walking or driving route. Bus results are instead collected into a list that
 * transit(position) draws from.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.baidu.overlayutil.DrivingRouteOverlay;
import com.ly.sxh.baidu.overlayutil.OverlayManager;
import com.ly.sxh.baidu.overlayutil.TransitRouteOverlay;
import com.ly.sxh.baidu.overlayutil.WalkingRouteOverlay;
import com.ly.sxh.data.BaiduLocationListener;
import com.ly.sxh.utils.CustomProgress;
import com.ly.sxh.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 去停车场
 * 
 */
public class GotoParkMapActivity extends BasicActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener {

	private TextView back;
	private RadioButton rbWalk;
	private ImageView ivLocation;
	private RadioButton rbBus;
	private RadioButton rbCar;
	private MapView mapView;
	private BaiduMap baiduMap;
	private UiSettings mUiSettings = null;
	private RadioButton mRbNavigation;
	/**
	 * Camera updates built by initStatus: first center on a point, then zoom to level 14.
	 */
	private MapStatusUpdate factoryStatus;
	private MapStatusUpdate zoomStatus;
	/**
	 * Spinner shown by SearchButtonProcess; each route result callback must dismiss it on every
	 * outcome.
	 */
	private CustomProgress mCustomProgress;
	private LatLng startPoint = null;
	/**
	 * Destination from the "parkLat"/"parkLon" extras; stays null if the activity was started
	 * without them.
	 */
	private LatLng parkPoint = null;
	// 搜索相关
	private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private PlanNode stNode;
	private PlanNode endNode;
	/**
	 * The overlay currently drawn; it is replaced on each successful result and set to null before
	 * a new search.
	 */
	private OverlayManager routeOverlay = null;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private int nodeIndex;

	/**
	 * Nothing in this class sets this to true, so the start and end marker getters of all three
	 * overlays return null.
	 */
	private boolean useDefaultIcon = false;
	private LatLng latLng = null;

	/**
	 * One map per bus route option, filled by onGetTransitRouteResult and indexed by
	 * transit(position).
	 */
	List<HashMap<String, Object>> transitLinesList;
	PopupWindowUtils popupWindowUtils = null;

	/**
	 * Entry point for other screens: passes the parking coordinates as the "parkLat"/"parkLon"
	 * doubles that initData reads back.
	 */
	public static void actionStart(Activity mContext, double lati, double lon,
			String jd_id) {
		Intent intent = new Intent();
		intent.putExtra("parkLat", lati);
		intent.putExtra("parkLon", lon);
		intent.setClass(mContext, GotoParkMapActivity.class);
		intent.putExtra("id", jd_id);
		mContext.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_park_map);
	}

	@Override
	protected void init() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ivLocation = (ImageView) findViewById(R.id.iv_loc);
		ivLocation.setImageResource(R.drawable.icon_map_location);
		ivLocation.setOnClickListener(this);
		rbWalk = (RadioButton) findViewById(R.id.rbWalk);
		rbWalk.setOnClickListener(this);
		rbBus = (RadioButton) findViewById(R.id.rbBus);
		rbBus.setOnClickListener(this);
		rbCar = (RadioButton) findViewById(R.id.rbCar);
		rbCar.setOnClickListener(this);
		mRbNavigation = (RadioButton) findViewById(R.id.rb_navigation);
		mRbNavigation.setOnClickListener(this);
		initMap();// 初始化地图布局方式
		initData();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		baiduMap.setMyLocationEnabled(true);
		// 路线搜索
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// 定位
		initLocation();
	}

	private void initLocation() {
		// The client keeps running until onDestroy stops it.
		mLocationClient = new LocationClient(this);// 声明LocationClient类
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
		mLocationClient.start();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// Requests a new fix every 5000 ms, so the stored "lat"/"lon" is refreshed about every
		// five seconds.
		int span = 5000;
		option.setScanSpan(span);// // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);
		mLocationClient.setLocOption(option);
	}

	private void initData() {
		// Without the extra the camera is not moved and parkPoint remains null.
		if (getIntent().hasExtra("parkLat")) {
			parkPoint = new LatLng(getIntent().getDoubleExtra("parkLat", 0),
					getIntent().getDoubleExtra("parkLon", 0));
			initStatus(parkPoint);
		}
	}

	/**
	 * 地图状态更新
	 *
	 * @param parkPoint
	 */
	private void initStatus(LatLng parkPoint) {
		// Two separate animations: the map first pans to the point, then zooms to 14.
		factoryStatus = MapStatusUpdateFactory.newLatLng(parkPoint);
		zoomStatus = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.animateMapStatus(factoryStatus);
		baiduMap.animateMapStatus(zoomStatus);
	}

	/**
	 * 发起路线规划搜索
	 *
	 * @param id
	 */
	public void SearchButtonProcess(int id) {
		// Requires the listener to have stored at least one fix in app data, since the start point
		// is parsed from the "lat"/"lon" values.
		startPoint = new LatLng(Double.valueOf(app.getData("lat").toString()),
				Double.valueOf(app.getData("lon").toString()));
		stNode = PlanNode.withLocation(startPoint);
		endNode = PlanNode.withLocation(parkPoint);
		mCustomProgress = CustomProgress.show(this, "加载中...", false, null);

		if (id == R.id.rbCar) { // 开车
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(
					endNode));
		} else if (id == R.id.rbBus) { // 坐公交，
			// Bus routing also needs a city name, taken from the "cityName" app data entry.
			mSearch.transitSearch(new TransitRoutePlanOption().from(stNode)
					.city(app.getData("cityName").toString()).to(endNode));
		} else if (id == R.id.rbWalk) { // 步行
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(
					endNode));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_loc:
			// Recenters on the last stored fix rather than waiting for a new one.
			startPoint = new LatLng(Double.valueOf(app.getData("lat")
					.toString()), Double.valueOf(app.getData("lon").toString()));

			initStatus(startPoint);
			// If a fresh BaiduLocationListener already has location data, that data is also pushed
			// as the map's own-location marker.
			BaiduLocationListener baiduLocationListener = new BaiduLocationListener(
					getApplicationContext());
			if (baiduLocationListener.getLocData() != null) {
				baiduMap.setMyLocationData(baiduLocationListener
						.getLocData());
				Log.e("e:",baiduLocationListener.getLocData().toString());
			}

			break;
		default:
			changeBackgroud(v.getId());
			break;
		}
	}

	private void changeBackgroud(int id) {
		switch (id) {
		case R.id.rbCar:
		case R.id.rbBus:
		case R.id.rbWalk:
			// Drops the old overlay and clears the map before searching, so routes from different
			// modes are never drawn together.
			routeOverlay = null;
			baiduMap.clear();
			SearchButtonProcess(id);
			break;
		case R.id.rb_navigation:
			startNavi();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始导航
	 *
	 */
	public void startNavi() {
		// Starts from the latest fix, which the location listener stores.
		latLng = new LatLng(Double.valueOf(app.getData("lat").toString()),
				Double.valueOf(app.getData("lon").toString()));

		// Goes from the stored position to parkPoint through the external Baidu Maps app.
		NaviParaOption para = new NaviParaOption().startPoint(latLng)
				.endPoint(parkPoint);

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			showDialog();
		}
	}

	/**
	 * 提示未安装百度地图app或app版本过低
	 * 
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(GotoParkMapActivity.this);
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result only dismisses the spinner and toasts. Any error code also toasts and
		// skips drawing. For example, AMBIGUOUS_ROURE_ADDR toasts, dismisses a second time, and
		// draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mCustomProgress.dismiss();
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			mCustomProgress.dismiss();
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			routeOverlay = new MyWalkingRouteOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(routeOverlay);
			WalkingRouteOverlay walkingRouteOverlay = (WalkingRouteOverlay) routeOverlay;
			// Only the first route line is drawn, even when the search returned several.
			walkingRouteOverlay.setData(result.getRouteLines().get(0));// 设置一条默认的步行路线
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
			mCustomProgress.dismiss();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mCustomProgress.dismiss();
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			mCustomProgress.dismiss();
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mCustomProgress.dismiss();
			// 展示本地获取的公交路径的信息
			transitLinesList = new ArrayList<HashMap<String, Object>>();
			// 获取每条线路的信息
			for (int i = 0; i < result.getRouteLines().size(); i++) {
				TransitRouteLine line = result.getRouteLines().get(i);
				int stepCnt = line.getAllStep().size();
				int distance = line.getDistance();
				String content = "";
				String infoTile = "";
				String describeContents = "";
				int stationNum = 0;
				List<TransitRouteLine.TransitStep> steps = line.getAllStep();
				// Step instructions are joined with no separator into "content". Each step that
				// has a vehicle adds " 转 <title>" to the title and its pass-station count to the
				// total. For example, a bus of 5 stops plus a subway of 3 gives stationNum 8.
				for (int j = 0; j < steps.size(); j++) {
					TransitRouteLine.TransitStep step = steps.get(j);
					VehicleInfo vehicleInfo = step.getVehicleInfo();
					String nodeTitle = step.getInstructions();
					content += nodeTitle;
					if (vehicleInfo != null) {
						infoTile += " 转 " + vehicleInfo.getTitle();
						describeContents += vehicleInfo.describeContents()
								+ ":";
						stationNum += vehicleInfo.getPassStationNum();
					}
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("routeLine", line);
				map.put("title", infoTile);
				map.put("content", content);
				map.put("stepCnt", stepCnt);
				map.put("distance", distance);
				map.put("stationNum", stationNum);
				transitLinesList.add(map);
			}
			if (transitLinesList != null) {
				// The list and the value 6 are handed to PopupWindowUtils, which shows the
				// collected options.
				popupWindowUtils = new PopupWindowUtils(
						GotoParkMapActivity.this, transitLinesList,
						6);
			}
		}
	}

	/**
	 * position must index transitLinesList, so this works only after a successful bus search has
	 * filled it.
	 */
	public void transit(int position) {
		// 展示公交路径的详情
		HashMap<String, Object> transit = transitLinesList.get(position);

		nodeIndex = -1;
		routeOverlay = new MyTransitRouteOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(routeOverlay);
		MyTransitRouteOverlay myTransitRouteOverlay = (MyTransitRouteOverlay) routeOverlay;

		// Draws the TransitRouteLine stored under "routeLine" and zooms the camera to fit it.
		myTransitRouteOverlay.setData((TransitRouteLine) transit
				.get("routeLine"));
		routeOverlay.addToMap();
		routeOverlay.zoomToSpan();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same error handling as the walking result: dismiss and toast on null or on any error,
		// and draw only on NO_ERROR.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mCustomProgress.dismiss();
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			mCustomProgress.dismiss();
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			routeOverlay = new MyDrivingRouteOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(routeOverlay);
			DrivingRouteOverlay drivingRouteOverlay = (DrivingRouteOverlay) routeOverlay;
			drivingRouteOverlay.setData(result.getRouteLines().get(0));// 设置一条默认路线
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
			mCustomProgress.dismiss();
		}
	}

	// 覆盖物相关
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	// 定位监听
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// Direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			app.setData("lat", location.getLatitude());
			app.setData("lon", location.getLongitude());
		}
	}

	@Override
	protected void onPause() {
		// The MapView must follow the activity lifecycle, so pause and resume are forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		baiduMap.clear();
		mLocationClient.stop();
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}
}
