/*
 * Turns each location fix into app-wide state. The last fix is kept in a static field shared by
 * every instance. Coordinates, and then the city id and name, are written to LoaderApp. The city
 * label work runs only for instances built with a label, and only on the first fix that names a
 * city.
 */
package com.ly.sxh.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.ly.sxh.activity.HomeMainActivity;

/**
 * 定位回调：保存经纬度与定位城市（dinweiId、dinweiName），首页上显示城市并在与所选城市不同时提示切换
 */
public class BaiduLocationListener implements BDLocationListener {
	private static MyLocationData locData;
	private LoaderApp app;
	private HomeMainActivity context;
	private TextView tv_city;
	// 每个首页只提示一次
	private boolean alerted = false;

	public BaiduLocationListener(Context context) {
		app = (LoaderApp) context.getApplicationContext();
	}

	public BaiduLocationListener(HomeMainActivity context, TextView tv_city) {
		this(context);
		this.context = context;
		this.tv_city = tv_city;
	}

	/**
	 * 最近一次定位结果，尚未定位时为 null
	 */
	public MyLocationData getLocData() {
		return locData;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, so the previous locData and the stored coordinates stay in place.
		if (location == null)
			return;
		locData = new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		app.setData("lat", location.getLatitude());
		app.setData("lon", location.getLongitude());

		String cName = location.getCity();
		// Coordinates are saved before this check, so a fix without a city still updates lat and
		// lon but not dinweiId or dinweiName.
		if (TextUtils.isEmpty(cName))
			return;
		int dwId = app.getCityId(cName);
		app.setData("dinweiId", dwId);
		app.setData("dinweiName", cName);
		if (tv_city != null && !alerted) {
			// Set before branching, so later fixes never prompt or relabel again, even if the city
			// changes.
			alerted = true;
			if (app.hasData("cityName")) {
				app.showAlertDialog(context, tv_city, cName, dwId);
			} else {
				tv_city.setText(cName);
			}
		}
	}
}
