/*
 * Pages through a fixed set of ImageViews, one per image name, and loads each picture from local
 * files under the park's source path when its page is created. The views themselves serve as page
 * keys, so isViewFromObject is an identity check and destroyItem just detaches the view.
 * imageViews must be at least as long as imageUrls, because the page count comes from the names.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.activity.TourGuideActivity;
import com.ly.sxh.utils.ZipTool;

public class TourGuidePagerAdapter extends PagerAdapter {

    private ImageView[] imageViews;
    private String[] imageUrls;
    private Context context;
    private BitmapUtils utils;
    private String parkId;

    public TourGuidePagerAdapter(ImageView[] imageViews, String[] imageUrls, String parkId, Context context) {
        this.imageViews = imageViews;
        this.imageUrls = imageUrls;
        this.context = context;
        this.parkId=parkId;
        utils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return null == imageUrls ? 0 : imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
        	String s=imageUrls[position];
        	TourGuideActivity activity = (TourGuideActivity) context;
			// The file path is the park's source directory from ZipTool joined directly with this
			// page's name.
			imageViews[position].setImageBitmap(TourGuideActivity.getLoacalBitmap(ZipTool.getSrcPath(context, parkId)+ imageUrls[position]));				
            
            // A view can have only one parent, so a view still attached elsewhere is detached
            // before it is added.
            if (imageViews[position].getParent() == null) {
                container.addView(imageViews[position], 0);
            } else {
                ((ViewGroup) imageViews[position].getParent()).removeView(imageViews[position]);
                container.addView(imageViews[position], 0);
            }
        } catch (Exception e) {
        }
        // The same view is returned even when loading failed and the exception was swallowed.
        return imageViews[position];
    }
}
