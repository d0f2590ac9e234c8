/*
 * Lists downloaded park resource packages as expandable groups, each with one child row holding
 * update and delete buttons. The FileBean list supplies name, size, local version and id. The JSON
 * array supplies the remote version at the same group index, so both must stay aligned. Update
 * builds a source URL, records the version, id and name in app data and starts LoadUtil.loadSrc.
 * Delete removes the database record and the unpacked folder, then drops the group from the list.
 */
package com.ly.sxh.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.ZipTool;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<FileBean> list;
	private JSONArray array;
	LoaderApp app;

	public DownLoadAdapter(Context context, List<FileBean> list,
			JSONArray array) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.array = array;
		app = (LoaderApp) context.getApplicationContext();
	}

	@Override
	public int getGroupCount() {
		// A null list shows no groups instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the button row; getChild just returns the child
		// index.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id string must parse as a long, or a NumberFormatException is thrown. The same
		// parsed id is the database key used on delete.
		return Long.parseLong(list.get(groupPosition).getId());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {

			FileBean fileBean = list.get(groupPosition);
			// A new view is inflated on every call, so convertView is never reused.
			convertView = inflater.inflate(R.layout.item_down, null);
			JSONObject jsonVer = array.getJSONObject(groupPosition);
			TextView tvNmae = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tvsize = (TextView) convertView.findViewById(R.id.tv_size);
			TextView loadState = (TextView) convertView
					.findViewById(R.id.loadState);
			tvNmae.setText(fileBean.getName());
			tvsize.setText(fileBean.getSize() + "M");
			// 读取远程与本地版本号
			double remote = jsonVer.getDouble("version");
			double local = fileBean.getVersion();
			// Both versions are only logged here; the group always shows the completed state.
			Log.e("remote", remote + "");
			Log.e("local", local + "");
			loadState.setText("下载完成");
			convertView.setTag(fileBean);
		} catch (JSONException e) {

		}
		return convertView;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {

			FileBean fileBean = list.get(groupPosition);
			convertView = inflater.inflate(R.layout.item_down_child, null);
			JSONObject jsonVer = array.getJSONObject(groupPosition);
			// 读取远程与本地版本号
			double remote = jsonVer.getDouble("version");
			double local = fileBean.getVersion();
			Log.e("remote", remote + "");
			Log.e("local", local + "");
			TextView upd = (TextView) convertView.findViewById(R.id.update);
			// The update listener receives the remote JSON and the FileBean, while the delete
			// listener needs only the position.
			upd.setOnClickListener(new MyClickListener(groupPosition, jsonVer,
					fileBean));
			TextView del = (TextView) convertView.findViewById(R.id.delete);
			del.setOnClickListener(new MyClickListener(groupPosition));

			// Equal versions also count as no update, for example remote 1.2 and local 1.2.
			// setClickable(false) must come after setOnClickListener, because setting a listener
			// makes the view clickable again.
			if (remote <= local) {
				upd.setText("暂无更新");
				upd.setTextColor(context.getResources().getColor(R.color.white));
				upd.setBackgroundColor(context.getResources().getColor(
						R.color.gray));
				upd.setClickable(false);
			}
		} catch (JSONException e) {

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class MyClickListener implements View.OnClickListener {
		int groupPosition;
		JSONObject jsonRemote;
		FileBean fileBean;

		public MyClickListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public MyClickListener(int groupPosition, JSONObject jsonRemote,
				FileBean fileBean) {
			this.groupPosition = groupPosition;
			this.jsonRemote = jsonRemote;
			this.fileBean = fileBean;
		}

		@TargetApi(19)
		@Override
		public void onClick(View v) {
			// Both buttons share this listener class and are told apart by view id.
			switch (v.getId()) {
			case R.id.update:
				// 下载
				try {
					String downLoadUrl;
					LoadUtil.showDownloadDialog(context);
					// On the network named LET_FI the request goes to the local address; on any
					// other network it goes to the public API. Both URLs carry parkid, userid, the
					// device IMEI and the last location from app data.
					if (LoadUtil.getWifiName(context).equalsIgnoreCase(
							"LET_FI")) {
						downLoadUrl = "http://192.168.3.1/park/getSource"
								+ "?simple=1&parkid="
								+ app.getData("parkid") + "&userid="
								+ app.userid + "&phone_guid=" + app.IMEI
								+ "&longitude=" + app.getData("lon") + "&latitude="
								+ app.getData("lat");
					} else {
						downLoadUrl = "http://api.travel.example/park/getSource" + "?simple=1&parkid="
								+ app.getData("parkid") + "&userid="
								+ app.userid + "&phone_guid=" + app.IMEI
								+ "&longitude=" + app.getData("lon") + "&latitude="
								+ app.getData("lat");
					}
					String zipPath = ZipTool.getPath(context) + "temp"
							+ File.separator;
					// These values are saved before loadSrc starts, so they describe the package
					// being downloaded.
					app.setData("srcVersion", jsonRemote.getDouble("version"));
					app.setData("loadId", fileBean.getId());
					app.setData("loadName", fileBean.getName());
					LoadUtil.loadSrc(context, downLoadUrl, zipPath,
							"park_simple_");
				} catch (JSONException e) {
					Log.e("Exception", e.toString());
				}
				break;
			case R.id.delete:
				// 删除
				try {
					DbUtils utils = DbUtils.create(context,
							ZipTool.getPath(context, "DB") + "/",
							"LYSS.db");
					// The record is found by the same id that getGroupId parses.
					utils.deleteById(FileBean.class,
							getGroupId(groupPosition));
					FileBean fileBean = list.get(groupPosition);
					String path = ZipTool.getPath(context) + "park"
							+ fileBean.getId();
					File file = new File(path);
					// The park<id> folder is renamed with the millisecond clock value appended, so
					// park12 becomes park12 followed by that number. Deletion then runs on the
					// renamed tree.
					File to = new File(file.getAbsolutePath()
							+ System.currentTimeMillis());
					file.renameTo(to);
					ZipTool.delSrc(to);
					// The group is dropped only after the database and file steps. Any exception
					// before this point leaves the list unchanged.
					list.remove(groupPosition);
					notifyDataSetChanged();
				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
				break;
			}
		}

	}

}
