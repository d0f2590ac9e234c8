/*
 * Builds the popup dialogs shown when a map item is tapped, each from the item's JSON string.
 * Scenic items offer a tour-guide screen or walking navigation, business items offer an info
 * screen or walking navigation, and other items offer only navigation or cancel. Navigation goes
 * back to LocationMapNewActivity.gotoPoint, so the context must be that activity. If the JSON has
 * no required field, the error is logged and no dialog is set up.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ly.sxh.activity.AmbitusInfoActivity;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.activity.TourGuideActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.view.CAlertMapDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MapGuideDialogUtils {

	private static String TAG = "MapGuideDialogUtils";

	public static void showGuideDialog(final Context context, String jsonStr,
			String parkId) {

		try {
			// The JSON object is final because both button listeners read it later.
			final JSONObject json = new JSONObject(jsonStr);
			final String title = json.getString("title");
			String msg = json.getString("content");
			CAlertMapDialog adb = new CAlertMapDialog(
					(LocationMapNewActivity) context, 0);
			adb.setTitle(title);
			// The picture is a local file: the park's source path plus the "album1" value.
			String picPath = ZipTool.getSrcPath(context, parkId)
					+ json.getString("album1");
			adb.setImg(picPath);
			adb.setMsg(msg);
			adb.setOkButton("景点导览", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent();
					try {
						LoaderApp app = (LoaderApp) context
								.getApplicationContext();
						// "openFlag" is set to "spot" in app data before the tour-guide activity
						// starts.
						app.setData("openFlag", "spot");
						Log.e("spotId", "baiduMap-spotId:" + json.getInt("id")
								+ "openFlag:" + app.getData("openFlag").toString());
						// If "id" is missing, the intent has no spotId, but the activity is still
						// started.
						intent.putExtra("spotId", json.getInt("id"));
					} catch (JSONException e) {

					}

					intent.setClass(context, TourGuideActivity.class);

					context.startActivity(intent);

				}
			});
			adb.setCancelButton("步行导航", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					((LocationMapNewActivity) context).gotoPoint(json);
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}

	public static void showBusiDialog(final Context context, int index,
			String jsonStr,String cityName) {
		try {
			final JSONObject json = new JSONObject(jsonStr);
			String title = json.getString("title");
			// The title is used as the body text when "content" is absent.
			String content = title;
			if (json.has("content")) {
				content = json.getString("content");
			}
			String album = json.getString("album");
			// The button caption comes from StaticCode.text at the caller's index, and the same
			// caption is passed to the info screen.
			final String dialogTitle = StaticCode.text[index];
			final String busiId = json.getString("business_id");
			CAlertMapDialog adb = new CAlertMapDialog(
					(LocationMapNewActivity) context, 0);
			adb.setTitle(title);
			// Unlike showGuideDialog, the image is given as the raw "album" value rather than a
			// park-local path.
			adb.setImgUrl(context, album);
			adb.setMsg(content);
			adb.setOkButton(dialogTitle, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AmbitusInfoActivity.actionStart(context, dialogTitle,
							busiId);
				}
			});
			adb.setCancelButton("步行导航", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((LocationMapNewActivity) context).gotoPoint(json);
				}
			});
		} catch (Exception e) {
			Log.e("showBusiDialog", e.toString());
		}
	}

	public static void showOtherDialog(final Context context, String jsonStr) {

		try {
			final JSONObject json = new JSONObject(jsonStr);

			String title = json.getString("title");
			String msg = "导航到选中位置";
			CAlertMapDialog adb = new CAlertMapDialog(
					(LocationMapNewActivity) context, 1);
			adb.setTitle(title);
			adb.setMsg(msg);
			adb.setOkButton("步行导航", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					((LocationMapNewActivity) context).gotoPoint(json);
				}
			});
			// The cancel listener does nothing here.
			adb.setCancelButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}
}
