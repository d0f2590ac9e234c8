/*
 * Builds a settings screen with a six-entry list made from the parallel icon and contenxt arrays
 * and a footer that shows version status. On init it sends a version check to "about/update";
 * MyHandler passes the returned row to UpdateManager and sets the footer text to either a
 * new-version notice with icons or the installed version name. Tapping the entries opens the
 * feature introduction page, sharing, feedback, the market rating page, cache clearing or account
 * binding/login, and tapping the footer repeats the version check as a user request.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.page.basic.BasicFragmentActivity;
import com.ly.sxh.utils.FileUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.UpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */

public class SettingActivity extends BasicFragmentActivity implements
		View.OnClickListener {
	TextView tv_version;
	private View footerlayout;
	UpdateManager updateManager;
	/**
	 * Read in parallel with contenxt by index, so both arrays must keep the same length and order;
	 * the loop uses icon's length.
	 */
	private int[] icon = { R.drawable.bangzhu, R.drawable.tuijian,
			R.drawable.yijian, R.drawable.pinfen, R.drawable.iv_clear,
			R.drawable.other_login_icon };
	private String[] contenxt = { "功能介绍", "推荐给好友", "意见反馈", "去评分", "清除缓存",
			"账号绑定" };
	String versionName;

	@Override
	protected void init() {

		checkVersion(false);
		initView();
		initListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_more);
	}

	/**
	 * When tag is false, the background check at start-up updates the version label through
	 * checkUpdate2, which speaks only of a newer version. When tag is true, the check was asked for by the user and goes through
	 * checkUpdate.
	 */
	private void checkVersion(boolean tag) {
		// A fresh UpdateManager is created for each check; MyHandler reads this field when the
		// reply arrives.
		updateManager = new UpdateManager(SettingActivity.this);
		Map<String, Object> args = new HashMap<String, Object>();
		// The request id depends on the stored "app_tag" value.
		if (app.getData("app_tag").equals("2")) {
			args.put("id", "7");
		} else {
			args.put("id", 2);
		}
		PostUtils.invoker(new MyHandler(tag), "about/update",
				args, SettingActivity.this);

	}

	/**
	 * Carries the tag of its own request, so a reply is handled according to the check that sent
	 * it even when several are in flight.
	 */
	class MyHandler extends Handler {

		boolean tag;

		public MyHandler(boolean tag) {
			this.tag = tag;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();

			int code = data.getInt("code");
			Log.e("data", data + "");
			boolean verTag = false;
			// Only code 0 updates the label; any other code leaves the footer text as it was.
			switch (code) {
			case 0:
				try {
					String val = data.getString("value");
					JSONObject jo = new JSONObject(val);
					JSONObject ver = jo.getJSONObject("row");
					// The tag chooses between checkUpdate2 for the start-up check and checkUpdate
					// for a user request; both return whether a newer version exists.
					if (!tag) {
						verTag = updateManager.checkUpdate2(ver);
					} else {
						verTag = updateManager.checkUpdate(ver);
					}

					try {
						versionName = getPackageManager().getPackageInfo(
								"com.ly.sxh", 0).versionName;
						if (verTag) {
							tv_version.setText("检测到新版本");
							tv_version.setGravity(Gravity.CENTER_HORIZONTAL);
							Drawable topDrawable = getResources().getDrawable(
									R.drawable.new_03);
							// setCompoundDrawables draws with each drawable's own bounds, so
							// bounds are set to the minimum size first or the icons would not
							// appear.
							topDrawable.setBounds(0, 0,
									topDrawable.getMinimumWidth(),
									topDrawable.getMinimumHeight());
							Drawable rightDrawable = getResources()
									.getDrawable(R.drawable.enter);
							rightDrawable.setBounds(0, 0,
									rightDrawable.getMinimumWidth(),
									rightDrawable.getMinimumHeight());
							tv_version.setCompoundDrawables(topDrawable, null,
									rightDrawable, null);
						} else {
							tv_version.setText("V. " + versionName);
						}
					} catch (PackageManager.NameNotFoundException e) {
						Log.e("NameNotFoundException", e.toString());
					}

				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
				break;
			default:
				break;
			}
		}
	}

	private void initListView() {
		footerlayout = LayoutInflater.from(this).inflate(R.layout.item_version,
				null);// 添加布局
		// The footer is inflated before the list is built so that MyHandler can write to
		// tv_version when the reply comes.
		tv_version = (TextView) footerlayout.findViewById(R.id.version);
		ListView listView = (ListView) findViewById(R.id.listview);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", icon[i]);
			map.put("context", contenxt[i]);
			list.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_morelist, new String[] { "img", "context" },
				new int[] { R.id.img, R.id.context });
		// The footer is added before setAdapter; older platform versions reject addFooterView once
		// an adapter is set.
		listView.addFooterView(footerlayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions 0-5 follow the order of the icon and contenxt arrays; position 6 is
				// the version footer.
				switch (position) {
				case 0:
					intent.putExtra("url", "http://api.tourguide.example/about/fnIntroduce");
					intent.putExtra("huodong", "功能介绍");
					intent.putExtra("introduce", "乐游山水APP-您口袋里的智能语音导览助手");
					intent.setClass(SettingActivity.this, HuoDongActivity.class);
					startActivity(intent);
					break;
				case 1:
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", "乐游山水APP");
					map.put("content", "乐游山水APP-您口袋里的智能语音导览助手");
					map.put("filePath", "");
					ShareUtil.share(SettingActivity.this, map);
					break;
				case 2:
					intent.setClass(SettingActivity.this,
							FeedbackActivity.class);
					startActivity(intent);
					break;
				case 3:
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					// The flag lets the market app's activity run in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 4:
					if (FileUtil.getInstance(SettingActivity.this).clear(
							SettingActivity.this)) {
						// A toast is shown only when clearing reports success; failure is silent.
						app.shortToast("清除缓存成功");
					}
					break;
				case 5:
					// Without a login, the user is sent to the login screen instead of account
					// binding.
					if (app.isLogin) {
						intent.setClass(SettingActivity.this,
								AccountBindActivity.class);
					} else {
						intent.setClass(SettingActivity.this,
								UserLoginActivity.class);
					}
					startActivity(intent);
					break;
				case 6:
					checkVersion(true);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Does nothing; the back button has its own listener set in initView.
	 */
	@Override
	public void onClick(View v) {

	}
}
