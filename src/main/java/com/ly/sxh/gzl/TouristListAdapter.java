/*
 * Shows a list of traveller JSON records as rows with a type label, name and document number, and
 * lets the user tick rows within per-type quotas given at construction. Ticked rows are stored as
 * stringified positions in five lists, one per "identity" value 1 to 5. getView reads these lists
 * to restore each checkbox when a row view is reused, and the getters hand the same lists to the
 * caller. A tick is checked first against the combined quota and then against the row's own type
 * quota; if either is full, the box is unticked again and a toast is shown.
 */
package com.ly.sxh.gzl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.data.LoaderApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TouristListAdapter extends BasicListViewAdapter {

	private static String TAG = "TouristListAdapter";
	/**
	 * Positions are kept as decimal strings, so row 3 is stored as "3"; this list takes identity
	 * 4, manSelected takes 1, oldManSelected 2, childNoSiteSelected 3 and babySelected 5.
	 */
	private List<String> childSelected = new ArrayList<String>();
	private List<String> manSelected = new ArrayList<String>();
	private List<String> childNoSiteSelected = new ArrayList<String>();
	private List<String> oldManSelected = new ArrayList<String>();
	private List<String> babySelected = new ArrayList<String>();
	private LoaderApp app;

	/**
	 * These are per-type caps, and their sum is the overall cap tested before any per-type cap.
	 */
	private int manCnt;
	private int oldmanCnt;
	private int childNoSiteCnt;
	private int childCnt;
	private int babyCnt;

	public TouristListAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener onClick, int manCnt, int oldmanCnt,
			int childNoSiteCnt, int childCnt, int babyCnt) {
		super(context, jary, onClick);
		this.manCnt = manCnt;
		this.oldmanCnt = oldmanCnt;
		this.childNoSiteCnt = childNoSiteCnt;
		this.childCnt = childCnt;
		this.babyCnt = babyCnt;
		app = ((LoaderApp) context.getApplicationContext());
	}

	@Override
	public View getView(int position, View myConvertView, ViewGroup paramViewGroup) {
		// 页面
		ViewHolder holder = null;
		View convertView = myConvertView;
		// A new view is inflated only when there is none to reuse; a reused view brings its cached
		// holder through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tourist, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox is looked up on every bind because it is not cached in the holder.
		final CheckBox cbSelect = (CheckBox) convertView
				.findViewById(R.id.cbSelect);

		try {
			final int child;
			final JSONObject json = data.get(position);
			Log.e("json", json.toString());
			// A missing or non-numeric identity throws, and control jumps to the catch, so no text
			// or listeners are set for this row.
			child = Integer.valueOf(json.getString("identity"));
			// Identity values outside 1 to 5 keep the adult label, and no list ever counts them.
			String strType = "成人";
			if (child == 1) {
				strType = "成人";
			} else if (child == 2) {
				strType = "老人";
			} else if (child == 3) {
				strType = "儿童（不占床）";
			} else if (child == 4) {
				strType = "儿童（占床）";
			} else if (child == 5) {
				strType = "婴儿";
			}
			holder.tvType.setText(strType);
			holder.tvName.setText(json.getString("title"));
			holder.tvPhone.setText(json.getString("document_num"));
			holder.ivEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The whole record goes to the edit screen as a JSON string with request code
					// 2211.
					EditTouristActivity.actionStart((Activity)context,
							json.toString(), 2211);
				}
			});
			// The checked state is rebuilt from the lists so that a reused view does not show the
			// tick of the row it last displayed.
			cbSelect.setChecked(childSelected.contains(String.valueOf(position))
					|| manSelected.contains(String.valueOf(position))
					|| childNoSiteSelected.contains(String.valueOf(position))
					|| babySelected.contains(String.valueOf(position))
					|| oldManSelected.contains(String.valueOf(position)));

			// The listener is replaced on each bind and captures this binding's position and
			// identity.
			cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					// By the time onClick runs, isChecked already reports the new state, so true
					// means the user has just ticked the box.
					if (cbSelect.isChecked()) {
						// Example: with caps of 2 adults, 1 child and 0 for the rest, the total is
						// 3; once 3 rows are ticked, any further tick is rejected here before the
						// type check.
						if (manSelected.size() + childSelected.size()
								+ oldManSelected.size()
								+ childNoSiteSelected.size()
								+ babySelected.size() >= (manCnt + childCnt
								+ oldmanCnt + childNoSiteCnt + babyCnt)) {
							// When a cap is hit the position is not recorded and the checkbox
							// is unchecked again.
							app.shortToast("超出最大数量");
							cbSelect.setChecked(false);
						} else {
							switch (child) {
							case 1:
								if (manSelected.size() >= manCnt) {
									app.shortToast("成人数量超出");
									cbSelect.setChecked(false);
								} else {
									manSelected.add(String.valueOf(position));
								}
								break;
							case 2:
								if (oldManSelected.size() >= oldmanCnt) {
									app.shortToast("老人数量超出");
									cbSelect.setChecked(false);
								} else {
									oldManSelected.add(String.valueOf(position));
								}

								break;
							case 3:
								if (childNoSiteSelected.size() >= childNoSiteCnt) {
									app.shortToast("儿童(不占床)数量超出");
									cbSelect.setChecked(false);
								} else {
									childNoSiteSelected.add(String.valueOf(position));
								}
								break;
							case 4:
								if (childSelected.size() >= childCnt) {
									app.shortToast("儿童(占床)数量超出");
									cbSelect.setChecked(false);
								} else {
									childSelected.add(String.valueOf(position));
								}
								break;
							case 5:
								if (babySelected.size() >= babyCnt) {
									app.shortToast("婴儿数量超出");
									cbSelect.setChecked(false);
								} else {
									babySelected.add(String.valueOf(position));
								}
								break;
							default:
								break;
							}
						}
					} else if (!cbSelect.isChecked()) {
						// List.remove(Object) removes by string value, not by index; a value that
						// is absent leaves the list unchanged.
						switch (child) {
						case 1:
							manSelected.remove(String.valueOf(position));
							break;
						case 2:
							oldManSelected.remove(String.valueOf(position));
							break;
						case 3:
							childNoSiteSelected.remove(String
									.valueOf(position));
							break;
						case 4:
							childSelected.remove(String.valueOf(position));
							break;
						case 5:
							babySelected.remove(String.valueOf(position));
							break;
						default:
							break;
						}
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return convertView;
	}

	/**
	 * The getters return the live lists, so later ticks and unticks show up in what callers
	 * already hold.
	 */
	public List<String> getChildSelected() {
		return childSelected;
	}

	public List<String> getOldManSelected() {
		return oldManSelected;
	}

	public List<String> getChildNoSiteSelected() {
		return childNoSiteSelected;
	}

	public List<String> getBabySelected() {
		return babySelected;
	}

	public List<String> getManSelected() {
		return manSelected;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvType;
		private ImageView ivEdit;
	}
}
