/*
 * Plays a guide when the visitor enters the circle of a guide point. jary holds points with
 * latitude, longitude and radius. getAtGuide tests each point against the position in app data
 * ("lat"/"lon") and records the indices that contain it. openPlay acts only when that set of
 * indices differs from the previous call: several hits open a popup list, and a single hit plays
 * through LocationMapNewActivity.showPlayingView. Call destroy to dismiss any open popup.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.data.LoaderApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayGuideDataUtils {
	private Context context;
	private boolean isPlaying = false;
	private JSONArray jary;
	private int guideIndex;
	private LoaderApp app;
	private boolean isFirst = true;
	private PopuWindowUtils popuWindowUtils = null;

	/**
	 * Indices of the points containing the position on the latest check (now) and on the check
	 * that last triggered an action (old).
	 */
	private List<Integer> nowList = new ArrayList<Integer>();
	private List<Integer> oldList = new ArrayList<Integer>();

	/**
	 * The index set the current popup was built for, so the popup is rebuilt only when that set
	 * changes.
	 */
	private List<Integer> popNowList = new ArrayList<Integer>();
	private List<Integer> popOldList = new ArrayList<Integer>();

	public PlayGuideDataUtils(Context context, JSONArray jary) {

		this.context = context;
		this.jary = jary;
		app = ((LoaderApp) context.getApplicationContext());
	}

	public void openPlay() {
		JSONArray playArray = getAtGuide();
		if (playArray != null) {

			try {
				if (playArray.length() > 0) {

					// When compare reports the sets the same, nothing happens, so staying inside
					// the same circles does not replay anything.
					if (DataConversionUtils.compare(nowList, oldList)) {
						Log.e("compare", "当前与之前数据相同");
					} else {
						Log.e("compare", "当前与之前数据bu相同---");

						oldList.clear();
						oldList.addAll(nowList);
						// Several overlapping points open a selection popup instead of playing
						// one.
						if (playArray.length() > 1) {

							popNowList.clear();
							popNowList.addAll(nowList);
							if (popuWindowUtils == null) {
								popOldList.clear();
								popOldList.addAll(popNowList);
								popuWindowUtils = new PopuWindowUtils(context,
										((LocationMapNewActivity) context).radioGroup,
										playArray, 2);

							} else {
								if (!DataConversionUtils.compare(popNowList,
										popOldList)) {
									popOldList.clear();
									// Here popNowList equals nowList, so this records the set the
									// new popup is built from.
									popOldList.addAll(nowList);
									popuWindowUtils.dismissPopu();
									popuWindowUtils = null;
									popuWindowUtils = new PopuWindowUtils(
											context,
											((LocationMapNewActivity) context).radioGroup,
											playArray, 2);
								}
							}

						} else {
							JSONObject json = playArray.getJSONObject(0);

							// guideIndex starts at 0, so a first single hit on point 0 would match
							// and be skipped; isFirst lets it play once.
							if (guideIndex != json.getInt("index")) {

								playGuideContent(json);
							} else {
								if(isFirst)
								{
									playGuideContent(json);
									isFirst=false;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("run", e.toString());
			}

		}
	}
	public void openLocPlay() {
		// Refreshes nowList and the stored indices without triggering playback.
		getAtGuide();
	}
	private JSONArray getAtGuide() {

		JSONArray playArray = null;
		nowList.clear();
		try {
			playArray = new JSONArray();

			for (int i = 0; i < jary.length(); i++) {
				JSONObject json = jary.getJSONObject(i);
				// Writes its position into each shared object in jary, which playGuideContent
				// later reads back as "index".
				json.put("index", i);
				double lat = json.getDouble("latitude");
				double lon = json.getDouble("longitude");
				LatLng pCenter = new LatLng(lat, lon);
				// radius is read as a number and truncated to an integer, so a decimal value is accepted.
				int radius = (int) json.getDouble("radius");
				if (SpatialRelationUtil.isCircleContainsPoint(pCenter, radius,
						currentPosition())) {
					playArray.put(json);
					nowList.add(i);
				}
			}

			// Stores the whole array, with the new indices, in app data under "jo".
			app.setData("jo",jary);

		} catch (JSONException e) {
			Log.e("getAtGuide", e.toString());
		}

		return playArray;
	}

	public void playGuideContent(JSONObject json) {
		try {
			isPlaying = true;
			guideIndex = json.getInt("index");

			((LocationMapNewActivity) context).showPlayingView(json);

		} catch (Exception e) {
			Log.e("playGuideContent", e.toString());
		}
	}
	public void playLocGuideContent(JSONObject json,int index) {
		try {
			isPlaying = true;
			// Uses the caller's index rather than the object's "index" field.
			guideIndex = index;

			((LocationMapNewActivity) context).showPlayingView(json);

		} catch (Exception e) {
			Log.e("playGuideContent", e.toString());
		}
	}

	private LatLng currentPosition() {

		// Needs "lat" and "lon" in app data as numeric strings; a missing or bad value throws, and
		// getAtGuide does not catch it.
		double nowLat = Double.valueOf(app.getData("lat").toString());
		double nowLon = Double.valueOf(app.getData("lon").toString());

		LatLng latLng = new LatLng(nowLat, nowLon);
		return latLng;
	}

	public int getGuideIndex() {

		return guideIndex;
	}

	public boolean getIsPlaying() {

		return isPlaying;
	}
	public void setIsPlaying(boolean bPlaying) {
		// When "MusicIsStop" exists, playback is set on only if that flag is false and bPlaying is
		// true. Otherwise it is set off and the flag is forced to true, so passing false once
		// keeps it off until the flag is reset: flag false with bPlaying false gives isPlaying
		// false and flag true.
		if (app.hasData("MusicIsStop"))
		{
			if(!Boolean.valueOf(app.getData("MusicIsStop").toString())&&bPlaying)
			{
				isPlaying=true;
			}else
			{
				isPlaying=false;
				app.setData("MusicIsStop", true);
			}
		}
		else {
			isPlaying=bPlaying;
		}
	}
	public void destroy() {
		if (popuWindowUtils != null) {
			popuWindowUtils.dismissPopu();
		}
	}
}
