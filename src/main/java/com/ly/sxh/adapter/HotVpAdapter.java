/*
 * Pages a fixed array of ImageViews in a ViewPager, where page i shows the image named by
 * album_thumb in element i of a fastjson array. The page object is the ImageView itself, which is
 * why isViewFromObject compares by identity. getCount follows the array size (0 when the array is
 * null), so imageViews must have at least that many entries.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;

public class HotVpAdapter extends PagerAdapter {

	private ImageView[] imageViews;
	JSONArray array;
	private Context context;
	private BitmapUtils utils;

	public HotVpAdapter(ImageView[] imageViews, JSONArray array, Context context) {
		super();
		this.imageViews = imageViews;
		this.array = array;
		this.context = context;
		this.utils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same ImageView that instantiateItem added for this position.
		container.removeView(imageViews[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			String album = array.getJSONObject(position).getString(
					"album_thumb");
			utils.display(imageViews[position], "http://images.example/"+album);
			// A View can have only one parent, so a view still attached elsewhere is detached
			// first and then added at index 0.
			if (imageViews[position].getParent() == null) {
				container.addView(imageViews[position], 0);
			} else {
				((ViewGroup) imageViews[position].getParent())
						.removeView(imageViews[position]);
				container.addView(imageViews[position], 0);
			}
		} catch (Exception e) {
			Log.d("parent=", imageViews[position].getParent() + "");
			e.printStackTrace();

		}

		// The view is returned even if loading failed, so the pager still tracks a page for this
		// position.
		return imageViews[position];
	}

}
