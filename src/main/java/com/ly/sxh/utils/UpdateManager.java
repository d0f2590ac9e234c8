/*
 * Compares the version name in an update response with the installed app's version name. When the
 * server's is higher, it shows a dialog whose confirm button opens the package URL with
 * ACTION_VIEW. checkUpdate wraps checkUpdate2 and adds a toast when nothing newer exists; both
 * return whether a newer version was found.
 */
package com.ly.sxh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 版本检查：about/update 返回的 row 含 version（版本名）、url（安装包地址）、content（更新说明）
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 用户手动检查：有新版本时弹框提示下载，否则提示已是最新版本
	 */
	public boolean checkUpdate(JSONObject row) {
		boolean hasNew = checkUpdate2(row);
		if (!hasNew) {
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
		return hasNew;
	}

	/**
	 * 静默检查：已是最新版本时不提示；服务器版本较新时弹框提示下载并返回 true
	 */
	public boolean checkUpdate2(JSONObject row) {
		String serverVersion = row.optString("version");
		try {
			String localVersion = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName;
			// Only a strictly higher server version counts; an equal or lower one returns false
			// and shows no dialog.
			boolean hasNew = compareVersion(serverVersion, localVersion) > 0;
			if (hasNew) {
				showNoticeDialog(row);
			}
			return hasNew;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateManager", e.toString());
			return false;
		}
	}

	/**
	 * 按点分数字比较版本名，如 1.10.0 > 1.9.2
	 */
	private static int compareVersion(String a, String b) {
		// Missing parts count as 0, so 1.2 equals 1.2.0. For 1.10.0 against 1.9.2 it compares 1
		// with 1, then 10 with 9, and returns 1.
		String[] as = a == null ? new String[0] : a.split("\\.");
		String[] bs = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? parse(as[i]) : 0;
			int y = i < bs.length ? parse(bs[i]) : 0;
			if (x != y)
				return x - y;
		}
		return 0;
	}

	/**
	 * A part that is not a plain integer, such as "2b", reads as 0 instead of throwing.
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog(final JSONObject row) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + row.optString("version"))
				.setMessage(row.optString("content"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The URL is handed to whatever app handles ACTION_VIEW for it; nothing is
						// downloaded here.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(row.optString("url")));
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
