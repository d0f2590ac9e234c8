/*
 * Fills a grid of JSON items, each showing the image named by album_thumb and its title. On every
 * bind, the image height is reset from the screen width so that about four cells fit across it.
 * The context must be an Activity for that display lookup.
 */
package com.ly.sxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import java.util.List;

import org.json.JSONObject;

public class KepuGridAdapter extends BasicListViewAdapter {

	private BitmapUtils bitmapUtils;

	public KepuGridAdapter(Context context, List<JSONObject> jary,
			View.OnClickListener listener) {
		super(context, jary, listener);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_kepu, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject json = (JSONObject) data.get(position);
			bitmapUtils.display(holder.imageView, "http://images.example/"
					+ json.getString("album_thumb"));
			holder.textView.setText(json.getString("title"));
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// The height is recomputed on every bind rather than cached.
			lp.height = getHeight();
		} catch (Exception e) {
			Log.e("kepuAdapter", e.toString());
		}

		return convertView;
	}

	private int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		// Integer division follows the cast. For example, 480 px at density 1.5 gives (int)472.5 =
		// 472, and 472 / 4 = 118.
		int height = (int) (screenWidth - 5 * density) / 4;
		return height;
	}

	public class ViewHolder {
		private ImageView imageView;
		private TextView textView;
	}
}
