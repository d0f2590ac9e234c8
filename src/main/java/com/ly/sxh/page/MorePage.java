/*
 * Builds the "more" settings page: a title bar with a back button, a list of five fixed entries
 * with a version footer row, and a version check against the "about/update" endpoint. init starts
 * the silent version request first, then sets up the title and the list. The reply arrives in
 * MyHandler, which writes into tv_version; that view belongs to the footer that initListView
 * inflates. Tapping the footer sends the same request again, this time with a flag that picks a
 * different UpdateManager check.
 */
package com.ly.sxh.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.ly.sxh.activity.FeedbackActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.page.basic.BasicFragment;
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

public class MorePage extends BasicFragment implements View.OnClickListener {

	/**
	 * Footer row holding tv_version; it sits after the five adapter rows, so its list position is
	 * 5.
	 */
	private View footerlayout;
	TextView tv_version;
	/**
	 * Recreated on every checkVersion call, so MyHandler works with whichever instance was made
	 * last.
	 */
	UpdateManager updateManager;
	String versionName;
	@Override
	public int getContentView() {
		return R.layout.page_more;
	}

	@Override
	protected void init() {
		checkVersion(false);
		initView();
		initListView();
	}

	/**
	 * tag is false for the check at start-up and true when the user taps the footer; it is carried
	 * into MyHandler, where it picks checkUpdate2 or checkUpdate.
	 */
	private void checkVersion(boolean tag) {
		updateManager = new UpdateManager(getActivity());
		HashMap<String, Object> datas = new HashMap<>();
		// The "id" value depends on the stored app tag: the string "7" when the tag equals "2",
		// and the integer 2 otherwise.
		if (app.getData("app_tag").equals("2"))
		{
			datas.put("id", "7");
		} else {
			datas.put("id", 2);
		}
		PostUtils.invoker(new MyHandler(tag), "about/update", datas,getActivity());
	}

	private void initListView() {
		footerlayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_version, null);
		tv_version = ((TextView) footerlayout.findViewById(R.id.version));
		ListView listview = (ListView) findViewById(R.id.listview);
		List<Map<String,Object>> maps = new ArrayList<>();
		// icon and contenxt are parallel arrays; the loop runs over icon.length, so contenxt must
		// have at least as many entries.
		for(int i=0;i<icon.length;i++)
		{
			Map<String,Object> map = new HashMap<>();
			map.put("img", icon[i]);
			map.put("context", contenxt[i]);
			maps.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				maps, R.layout.item_morelist, new String[] { "img",
				"context" }, new int[] { R.id.img,
				R.id.context });
		listview.addFooterView(footerlayout);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent();
				Map<String, Object> data = new HashMap<>();
				// Positions 0 to 4 follow the order of icon and contenxt, and position 5 is the
				// footer row.
				switch (position) {
				case 0:
					it.putExtra("url", "http://api.app-host.example/about/fnIntroduce");
					it.putExtra("huodong", "功能介绍");
					it.setClass(getActivity(), HuoDongActivity.class);
					startActivity(it);
					break;
				case 1:
					data.put("title", "乐游山水APP");
					data.put("content", "乐游山水APP-您口袋里的智能语音导览助手");
					data.put("filePath", "");
					ShareUtil.share(getActivity(), data);
					break;
				case 2:
					it.setClass(getActivity(), FeedbackActivity.class);
					startActivity(it);
					break;
				case 4:
					// The toast appears only when clear reports success; a clear that returns
					// false shows nothing.
					if (FileUtil.getInstance(getActivity()).clear(getActivity())) {
						app.shortToast("清除缓存成功");
					}
					break;
				case 5:
					// footer item: check for a new version
					checkVersion(true);
					break;
				}

			}

		});
	}
	private void initView() {
		((TextView) findViewById(R.id.title)).setText("更多");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}

		});
	}
	private int []icon = {R.drawable.bangzhu,R.drawable.tuijian,R.drawable.yijian,R.drawable.pinfen,R.drawable.iv_clear};
	private String []contenxt = {"功能介绍","推荐给好友","意见反馈","去评分","清除缓存"};

	@Override
	public void onClick(View view) {

	}
	/**
	 * Handles the update reply for one checkVersion call; the tag it was built with decides which
	 * UpdateManager check runs on the returned "row" object.
	 */
	class MyHandler extends Handler
	{
		boolean tag;
		public MyHandler(boolean tag)
		{
			this.tag = tag;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// a reply that comes after the page has left its activity is dropped
			if (getActivity() == null)
				return;
			final Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			Log.e("data",bundle+"");
			// Only code 0 is handled; any other code leaves the footer text as it was.
			switch (code) {
			case 0:
				try {
					String data = bundle.getString("value");
					JSONObject json = new JSONObject(data);
					JSONObject js = json.getJSONObject("row");
					boolean updateTag;
					if(!tag)
					{
						updateTag = updateManager.checkUpdate2(js);
					} else {
						updateTag = updateManager.checkUpdate(js);
					}
					try {
						versionName = getActivity().getPackageManager().getPackageInfo(
								"com.ly.sxh", 0).versionName;
						if(updateTag)
						{
							tv_version.setText("检测到新版本");
							tv_version.setGravity(Gravity.CENTER_HORIZONTAL);
							// setCompoundDrawables draws each drawable within its own bounds, so
							// the bounds are first set to the minimum size; without this the icons
							// would have zero size.
							Drawable drawable= getResources().getDrawable(R.drawable.new_03);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							Drawable drawable02 = getResources().getDrawable(R.drawable.enter);
							drawable02.setBounds(0, 0, drawable02.getMinimumWidth(), drawable02.getMinimumHeight());
							tv_version.setCompoundDrawables(drawable, null, drawable02, null);
						} else {
							// When no update is found, the footer shows "V. " followed by the
							// versionName of the installed package.
							tv_version.setText("V. " + versionName);
						}
					} catch (PackageManager.NameNotFoundException e) {
						Log.e("NameNotFoundException", e.toString());
					}
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
				break;
			}
		}

	}

}
