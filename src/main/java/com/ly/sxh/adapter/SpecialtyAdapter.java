/*
 * Binds product records into rows with an image, title, sale count, current price and old price.
 * The sale count and old price are inserted into formatted string resources, and the price is
 * shown as given. The image height comes from getHeight, which scales with screen width, and is
 * set once when each row is inflated.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.view.SpecialtyTextView;

import java.util.List;

import org.json.JSONObject;

public class SpecialtyAdapter extends BasicListViewAdapter {
	private Context mContext;
	BitmapUtils bitmapUtils;

	public SpecialtyAdapter(Context context, List<JSONObject> data, View.OnClickListener listener) {
		super(context, data, listener);
		bitmapUtils = new BitmapUtils(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_specialty_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvSaleCount = (TextView) convertView.findViewById(R.id.sale_count);
			holder.mTvPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mTvOldPrice = (SpecialtyTextView) convertView.findViewById(R.id.old_price);

			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// getHeight reads the display metrics each time a new row is inflated; recycled rows
			// keep the height they already have.
			lp.height = this.getHeight();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject json = data.get(position);
		String url = null;
		try {
			url = json.getString("album");
			// album may list several files separated by commas, and only the first is shown. For
			// example, "a.jpg,b.jpg" gives "a.jpg", and a value with no comma is used whole.
			String imgUrl[] = url.split(",");
			bitmapUtils.display(holder.imageView, "http://upload.photohost.example/" + imgUrl[0]);

			holder.tvName.setText(json.getString("title"));

			String mSaleCount = mContext.getString(R.string.sale_count, json.getString("sale_count"));
			holder.mTvSaleCount.setText(mSaleCount);

			holder.mTvPrice.setText(json.getString("price"));
			String old = mContext.getString(R.string.old_price, json.getString("old_price"));
			holder.mTvOldPrice.setText(old);
		} catch (Exception e) {
			Log.e("adapter_e", e.toString());
		}

		return convertView;
	}

	private int getHeight() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		double density = dm.density;
		int screenWidth = dm.widthPixels;
		// The image width is the screen width less 20 dp, and the height keeps a 750:350
		// width-to-height ratio. For example, with 1080 px at density 3: (1080 - 60) / 750 * 350 =
		// 476 px.
		int height =(int)((screenWidth - 20 * density) / 750.0 * 350);
		return height;
	}

	public class ViewHolder {
		private ImageView imageView;
		private TextView tvName;
		private TextView mTvSaleCount;
		private TextView mTvPrice;
		private SpecialtyTextView mTvOldPrice;

	}

}
