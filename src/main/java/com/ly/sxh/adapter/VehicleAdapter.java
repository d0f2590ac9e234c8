package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.sxh.R;

import java.util.HashMap;
import java.util.List;

/**
 * 公交换乘方案列表：每行显示换乘线路（title）、步骤说明（content）以及距离、站数。
 */
public class VehicleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> list;

	public VehicleAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_vehicle, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		// The title starts with " 转 " before the first vehicle, so that prefix is cut off.
		String title = String.valueOf(map.get("title")).trim();
		if (title.startsWith("转")) {
			title = title.substring(1).trim();
		}
		holder.tvTitle.setText("方案" + (position + 1) + "：" + title);
		holder.tvContent.setText(String.valueOf(map.get("content")));
		int distance = (Integer) map.get("distance");
		String strDistance = distance >= 1000 ? String.format("%.1f公里", distance / 1000.0) : distance + "米";
		holder.tvInfo.setText(strDistance + " | 共" + map.get("stationNum") + "站");
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvInfo;
	}
}
