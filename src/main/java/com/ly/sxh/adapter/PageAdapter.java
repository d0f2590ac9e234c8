/*
 * Supplies a fixed list of page views to a ViewPager and routes a tap on each page using the
 * parallel arrays clickUrl, title and tag, all indexed by page position, so each array must be at
 * least as long as viewList. A URL ending in .mp4 opens a video viewer. Otherwise, a poTag of
 * "album" sends the URL and title to HuoDongActivity. Any other poTag either stores a new park in
 * the app and calls HomeActivity.init(true), when tag is 1 and the network is up, or opens
 * IntroduceVPointActivity with the URL as an id.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.data.LoaderApp;

import java.util.List;

public class PageAdapter extends PagerAdapter {
    List<View> viewList;
    Context context;
    ImageView[] imageViews;
    String[] clickUrl;
    String[] title;
    int[] tag;
    String poTag;
    LoaderApp app;

    public PageAdapter(Context context, List<View> viewList, ImageView[] imageViews,
                       String[] clickUrl, String[] title, int[] tag, String poTag) {
        this.context = context;
        this.imageViews = imageViews;
        this.viewList = viewList;
        this.clickUrl = clickUrl;
        this.title = title;
        this.tag = tag;
        this.poTag = poTag;
        app = (LoaderApp) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews[position]);
        // Detaches the page from the pager; the view stays in viewList and is attached again when
        // the page comes back.
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        try {
            View view = viewList.get(position);
            // Each instantiation replaces the page's earlier listener; position is final so the
            // closure can capture it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("index", "" + clickUrl[position]);
                    // Empty and null URLs both make the tap do nothing; "".equals(null) is false,
                    // so this check order does not throw on null.
                    if (!"".equals(clickUrl[position]) && clickUrl[position] != null) {
                        if (clickUrl[position].endsWith(".mp4")) {
                            Uri uri = Uri.parse(clickUrl[position]);
                            Intent intentvideo = new Intent(Intent.ACTION_VIEW);
                            Log.e("URI:::::::::", uri.toString());
                            intentvideo.setDataAndType(uri, "video/mp4");
                            context.startActivity(intentvideo);

                        } else {
                            if (poTag.equals("album")) {
                                Intent intent = new Intent();
                                intent.putExtra("url", clickUrl[position]);
                                intent.putExtra("huodong", title[position]);
                                intent.setClass(context, HuoDongActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                // This branch requires context to be a BasicAppCompatActivity, and
                                // the tag-1 path with network also requires it to be a
                                // HomeActivity; otherwise the cast throws inside the click
                                // handler.
                                BasicAppCompatActivity base = (BasicAppCompatActivity) context;
                                if (tag[position] == 1&&base.isNetworkAvailable()) {
                                    // The park id and name are stored in the app before
                                    // HomeActivity.init(true) is called.
                                    app.setData("parkid", clickUrl[position]);
                                    app.setData("parkname", title[position]);
                                    ((HomeActivity)context).init(true);
                                } else {
                                    intent.putExtra("id", clickUrl[position]);
                                    intent.setClass(context, IntroduceVPointActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }

                }
            });
            // addView throws for a child that already has a parent, so a view still attached
            // elsewhere is detached first.
            if (viewList.get(position).getParent() == null) {
                container.addView(viewList.get(position));
            } else {
                ((ViewGroup) viewList.get(position).getParent()).removeView(viewList.get(position));
                container.addView(viewList.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned view is the key that isViewFromObject later matches against the page.
        return viewList.get(position);
    }

}
