/*
 * Started service that runs a repeating job one second after creation and then every 30 minutes.
 * The job posts the stored latitude and longitude to a park lookup, and the reply handler passes
 * the returned park_id to the app's xgSetTag. Both Handlers are created with the service, so they
 * run on the thread that created it, and both use the app reference set in onCreate.
 */
package com.ly.sxh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {

	Handler handler = new Handler();
	LoaderApp app;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (LoaderApp) getApplication().getApplicationContext();
		handler.postDelayed(runnable, 1 * 1000);
	}

	Runnable runnable = new Runnable() {
		public void run() {
			try {

				// Rescheduling first keeps the 30-minute cycle (1000*60*30 = 1,800,000 ms) going
				// even if the request below throws.
				handler.postDelayed(this, 1000 * 60 * 30);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("latitude", app.getData("lat").toString());
				map.put("longitude", app.getData("lon").toString());
				PostUtils.invoker(upHandler, "park/getParkId_long_lat", map,
						app.getApplicationContext(), null, false);
				
			} catch (Exception e) {
				System.out.println("exception...");
			}
		}
	};

	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			// Only code 0 replies are parsed; any other code leaves the current tag unchanged.
			if (code == 0) {
				String val = data.getString("value");
				try {
					JSONObject jsonObject = new JSONObject(val);
					String tag = "0";
					if (jsonObject.getString("park_id") != null) {
						tag = jsonObject.getString("park_id");
					}
					app.xgSetTag(tag);
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
			}
		}
	};
}
