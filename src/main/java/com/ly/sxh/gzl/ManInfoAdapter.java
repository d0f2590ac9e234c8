/*
 * Renders a JSONArray of tourist objects as list rows showing the name and document number, each
 * with a close icon. Ids of rendered rows are collected in listIds for callers via getListIds. The
 * close icon removes the row from both the array and listIds, then asks the hosting
 * SubOrderActivity to refresh. setData swaps in a new array and empties listIds.
 */
package com.ly.sxh.gzl;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * One holder field is reassigned on every getView call, so it only describes the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private LoaderApp app;
	private JSONArray jary;
	/**
	 * Ids are added only as rows are rendered, so a row never scrolled into view is absent. The
	 * contains check keeps each id once.
	 */
	private List<String> listIds = new ArrayList<String>();

	public ManInfoAdapter(Context context, JSONArray jary) {
		this.context = context;
		this.jary = jary;
		app = (LoaderApp) context.getApplicationContext();
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jary.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position is out of range or the entry is not an object.
		JSONObject json = null;
		try {
			json = jary.getJSONObject(position);
		} catch (Exception e) {
		}
		return json;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows get a holder stored as the tag. Recycled rows reuse it instead of searching the
		// view again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_man_info, null);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = jary.getJSONObject(position);
			final String id = json.getString("id");
			// Repeated getView calls for the same row do not add its id twice.
			if (!listIds.contains(id)) {
				listIds.add(id);
			}
			String name = json.getString("title");
			// The offsets are the name length and the full length. For "Li\n123" they are 2 and 6,
			// so the number line gets the second style.
			String content = name + "\n" + json.getString("document_num");
			SpannableString ss = WindowUtils.setSpanable(context, content,
					new int[] { name.length(), content.length() }, new int[] {
							R.style.textColorBlack, R.style.textColorBlack6 });
			holder.tvText.setText(ss);

			holder.ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is removed from the array by position and from the id list by its id,
					// since the id list need not follow the array order.
					jary.remove(position);
					// The context must be a SubOrderActivity, since the click casts it to call
					// notifi.
					listIds.remove(id);
					((SubOrderActivity) context).notifi();// 由Activity刷新列表
				}
			});

		} catch (Exception e) {
		}

		return convertView;
	}

	public List<String> getListIds() {
		return listIds;
	}

	public void setData(JSONArray data) {
		jary = null;
		jary = data;
		// listIds restarts empty and refills as getView renders the new array.
		listIds.clear();
	}

	private class ViewHolder {
		private TextView tvText;
		private ImageView ivClose;
	}
}
