/*
 * Loads the map image from the park's downloaded pack when that file decodes, and otherwise from
 * the image host through BitmapUtils. Spots come from attraction_json.txt in the pack or, when the
 * file is missing, from attraction/queryByPType. initPoints turns each spot's longitude and
 * latitude into fractions of the image size and adds a TextView marker to mapLayer. placeMarkers
 * turns those fractions into margins each time the map lays out. A marker tap shows the popup
 * beside it, and a tap on the map hides it. points and markers are parallel lists: index i of one
 * belongs to index i of the other.
 */
package com.ly.sxh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.model.MapObjectModel;
import com.ly.sxh.model.Popup;
import com.ly.sxh.utils.KeyUrl;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.TxtTool;
import com.ly.sxh.utils.ZipTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The park's own map image (extra "mapurl": a path in the downloaded pack, else on the image host)
 * with its spots placed on it by longitude and latitude; a tapped spot shows its Popup.
 */
public class LocalMapActivity extends BasicBackActivity {

	private String parkId;
	private FrameLayout mapLayer;
	private ImageView ivMap;
	private Popup popup;
	private List<MapObjectModel> points = new ArrayList<MapObjectModel>();
	private List<TextView> markers = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_map);
	}

	@Override
	protected void init() {
		// Without the extra, the park id is the app's stored "parkid" turned into text by
		// concatenation.
		parkId = getIntent().hasExtra("parkId") ? getIntent().getStringExtra("parkId") : app.getData("parkid") + "";
		Object parkName = app.getData("parkname");
		((TextView) findViewById(R.id.title)).setText(parkName == null ? "导览地图" : parkName.toString());
		mapLayer = (FrameLayout) findViewById(R.id.map_layer);
		ivMap = (ImageView) findViewById(R.id.iv_map);
		ivMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.hide();
			}
		});
		// Margins depend on the map view's size, which is known only after layout, so every layout
		// change repositions the markers.
		ivMap.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Placed after this layout pass, as moving a marker asks for another one.
				v.post(new Runnable() {
					@Override
					public void run() {
						placeMarkers();
					}
				});
			}
		});
		View popupView = LayoutInflater.from(this).inflate(R.layout.layout_map_popup, null);
		popup = new Popup(this, popupView, mapLayer);
		String mapUrl = getIntent().getStringExtra("mapurl");
		if (!TextUtils.isEmpty(mapUrl)) {
			// mapUrl is used as a path relative to the pack directory here, and relative to the
			// image host in the fallback.
			String mapPath = ZipTool.getSrcPath(this, parkId) + mapUrl;
			// The network fallback is used when the file is missing or does not decode.
			Bitmap bitmap = ZipTool.isFileExist(mapPath) ? BitmapFactory.decodeFile(mapPath) : null;
			if (bitmap != null) {
				ivMap.setImageBitmap(bitmap);
			} else {
				new BitmapUtils(this).display(ivMap, KeyUrl.IMAGE_URL + mapUrl);
			}
		}
		String txtPath = ZipTool.getSrcPath(this, parkId) + "attraction_json.txt";
		// A pack file, when present, is used instead of a request.
		if (ZipTool.isFileExist(txtPath)) {
			try {
				initPoints(new JSONArray(TxtTool.readTxt(txtPath)));
			} catch (JSONException e) {
				Log.e("LocalMapActivity", e.toString());
			}
		} else {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("parkid", parkId);
			args.put("ptype", 1);
			PostUtils.invoker(spotHandler, "attraction/queryByPType", args, this);
		}
	}

	private Handler spotHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int code = b.getInt("code");
			if (code == 0) {
				try {
					initPoints(new JSONObject(b.getString("value")).getJSONArray("rows"));
				} catch (JSONException e) {
					Log.e("LocalMapActivity", e.toString());
				}
			} else {
				app.toastError(code, b, LocalMapActivity.this);
			}
		}
	};

	/** Spots without a position are left off; the others span the map with a tenth margin. */
	private void initPoints(JSONArray rows) throws JSONException {
		// Keeps all rows, including those without a position, in app data under "attRows" plus the
		// park id.
		app.setData("attRows" + app.getData("parkid"), rows);
		double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE, minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		List<JSONObject> spots = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject json = rows.getJSONObject(i);
			// A missing or zero coordinate counts as having no position.
			if (json.optDouble("longitude", 0) == 0 || json.optDouble("latitude", 0) == 0) {
				continue;
			}
			spots.add(json);
			minLon = Math.min(minLon, json.getDouble("longitude"));
			maxLon = Math.max(maxLon, json.getDouble("longitude"));
			minLat = Math.min(minLat, json.getDouble("latitude"));
			maxLat = Math.max(maxLat, json.getDouble("latitude"));
		}
		for (JSONObject json : spots) {
			// For longitudes 120.0 to 120.4, a spot at 120.1 gets x = 0.1 + 0.8 × 0.25 = 0.3.
			// Latitude is inverted, so the northernmost spot gets y = 0.1 at the top. If all spots
			// share a value, that axis uses the centre, 0.5.
			double x = maxLon > minLon ? 0.1 + 0.8 * (json.getDouble("longitude") - minLon) / (maxLon - minLon) : 0.5;
			double y = maxLat > minLat ? 0.1 + 0.8 * (maxLat - json.getDouble("latitude")) / (maxLat - minLat) : 0.5;
			// A row without "id" or "title" throws here. That ends the loop, the caller logs it,
			// and markers already added remain.
			final MapObjectModel model = new MapObjectModel(json.getInt("id"), json.getString("title"), x, y);
			final TextView marker = new TextView(this);
			marker.setText(model.getCaption());
			marker.setTextColor(0xFFFFFFFF);
			marker.setTextSize(12);
			marker.setGravity(Gravity.CENTER);
			marker.setPadding(8, 4, 8, 4);
			marker.setBackgroundColor(0xCC2E8B57);
			marker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.setInfo(model, model.getCaption(), model.getId(), 0);
					// The marker's left and bottom are relative to mapLayer, so the popup opens
					// just below the marker's lower-left corner.
					popup.show(marker.getLeft(), marker.getBottom());
				}
			});
			points.add(model);
			markers.add(marker);
			mapLayer.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		// Placement runs at once in case the map already has a size; otherwise the layout listener
		// places the markers later.
		placeMarkers();
	}

	private void placeMarkers() {
		int width = ivMap.getWidth(), height = ivMap.getHeight();
		// Before the first layout the size is 0. Returning here leaves the markers at the corner
		// until the listener runs.
		if (width == 0 || height == 0) {
			return;
		}
		for (int i = 0; i < markers.size(); i++) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) markers.get(i).getLayoutParams();
			int left = (int) (points.get(i).getX() * width), top = (int) (points.get(i).getY() * height);
			// setLayoutParams is called only for changed margins because it requests another
			// layout. With the map's size unchanged, the posted pass then changes nothing, and the
			// layout → post → layout cycle stops.
			if (lp.leftMargin != left || lp.topMargin != top) {
				lp.leftMargin = left;
				lp.topMargin = top;
				markers.get(i).setLayoutParams(lp);
			}
		}
	}
}
