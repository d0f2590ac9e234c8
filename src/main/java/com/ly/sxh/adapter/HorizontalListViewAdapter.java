/*
 * Supplies circular user-face images for a horizontal list from a JSON array. getView loads each
 * row's user_face through BitmapUtils and marks only the view at selectIndex as selected.
 * setSelectIndex just records the index, so the mark moves when the list runs getView again.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.utils.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	private View.OnClickListener listener;
	private BitmapUtils bitmapUtils;

	/**
	 * -1 means no item is selected.
	 */
	private int selectIndex = -1;
	private static String TAG = HorizontalListViewAdapter.class.getSimpleName();

	public HorizontalListViewAdapter(Context context, JSONArray data,
			View.OnClickListener listener) {
		mContext = context;
		this.data = data;
		this.listener = listener;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return this.data.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Yields null when the position has no JSON object; the error is logged under TAG.
		JSONObject json = null;
		try {
			json = (JSONObject) this.data.getJSONObject(position);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return json;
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
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (MyImageView) convertView.findViewById(R.id.img_list_item);
			// A large radius on the custom image view keeps the face drawn as a circle.
			holder.mImage.setRect_adius(360f);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = (JSONObject) this.data.getJSONObject(position);
			bitmapUtils.display(holder.mImage, "http://images.example/"+json.getString("user_face"));
			Log.e("json----=", json.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// 标记当前选中项
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			// Clearing the flag matters because convertView may be a recycled view that was
			// selected earlier.
			convertView.setSelected(false);
		}

		return convertView;
	}

	private static class ViewHolder {
		private MyImageView mImage;
	}

	/**
	 * 设置当前选中的位置
	 * 
	 * @param i
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
