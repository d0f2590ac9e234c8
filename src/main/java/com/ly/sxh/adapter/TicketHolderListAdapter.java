package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.EditTicketHolderActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 取票人列表：每行显示姓名、手机号和“编辑”，点编辑打开该取票人的编辑页（请求码 2211）。
 */
public class TicketHolderListAdapter extends BasicListViewAdapter {

	public TicketHolderListAdapter(Context context, List<JSONObject> jary, OnClickListener listener) {
		super(context, jary, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ticket_holder, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final JSONObject json = data.get(position);
			holder.tvName.setText(json.getString("nickname"));
			holder.tvPhone.setText(json.getString("phone"));
			holder.tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list reloads when the editor answers 2212 to request 2211.
					EditTicketHolderActivity.actionStart((Activity) context, json.toString(), 2211);
				}
			});
		} catch (Exception e) {
			Log.e("TicketHolderListAdapter", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvEdit;
	}
}
