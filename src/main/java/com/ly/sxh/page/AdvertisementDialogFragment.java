/*
 * Shows a non-cancelable, full-width dialog that pages through advertisements passed in as a
 * parcelable list, with a row of dot indicators that tracks the current page. onCreate reads the
 * list from the arguments. onCreateView then builds one dot and one image page per entry, in the
 * same index order. onPageSelected and startHuoDong both index mList with pager positions, so
 * mList, mDots and the adapter's pages must keep the same length and order. A tapped page is
 * reported back through the adapter's refresh listener and is routed to one of three screens by
 * the entry's target class.
 */
package com.ly.sxh.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.SpecialtyInfoActivity;
import com.ly.sxh.adapter.AdvertisementAdapter;
import com.ly.sxh.bean.AdvertisementBean;
import com.ly.sxh.data.LoaderApp;

import java.util.ArrayList;

public class AdvertisementDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, AdvertisementAdapter.RefreshListener {


    /**
     * Application object used in startHuoDong to hand the park id and name on for type 2 entries.
     */
    protected LoaderApp app;

    private ArrayList<AdvertisementBean> mList;
    /**
     * One dot per advertisement, indexed like mList; onPageSelected swaps their drawables.
     */
    private ImageView[] mDots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (LoaderApp) getActivity().getApplication();
        // The back key and touches outside do not dismiss the dialog; only the close button does.
        setCancelable(false);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.advertisement_style;
        setStyle(style, theme);

        // The arguments must carry this key, because onCreateView calls size() on the result.
        mList = getArguments().<AdvertisementBean>getParcelableArrayList("advertisement_bean_bundle");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Widens the window to the full screen width in pixels and keeps the height from its
        // current layout attributes; this is done in onStart because the dialog window exists by
        // then.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adertisement_dialog, container, false);
        ImageView imageViewClose = (ImageView) view.findViewById(R.id.close);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisementDialogFragment.this.dismiss();
            }
        });


        ViewPager viewPager = (ViewPager) view.findViewById(R.id.advertisement_viewpager);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
        ImageView imageView;
        int length = mList.size();
        mDots = new ImageView[length];

        for (int i = 0; i < length; i++) {
            imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(lp);
            mDots[i] = imageView;
            // Page 0 is shown first, so its dot starts focused.
            if (i == 0) {
                mDots[i].setImageResource(R.drawable.ic_focus);
            } else {
                mDots[i].setImageResource(R.drawable.ic_normal);
            }
            linearLayout.addView(mDots[i]);
        }

        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(getActivity());
        ArrayList<View> viewList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            View bannerView = mInflater.inflate(R.layout.fragment_advertise_detail, container, false);
            ImageView mImageView = (ImageView) bannerView.findViewById(R.id.advertisement_image);
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Each page loads its picture asynchronously from a fixed base address joined with the
            // entry's pic path.
            bitmapUtils.display(mImageView, "http://images.example/" + mList.get(i).getPic());
            viewList.add(bannerView);
        }
        AdvertisementAdapter advertisementAdapter = new AdvertisementAdapter(viewList);
        advertisementAdapter.setRefreshListener(this);
        viewPager.setAdapter(advertisementAdapter);

        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // Only the dot at the selected position gets the focus drawable; e.g. moving to position 2
        // of 3 leaves dots 0 and 1 normal and focuses dot 2.
        for (int i = 0; i < mList.size(); i++) {
            if (i == position) {
                mDots[i].setImageResource(R.drawable.ic_focus);
            } else {
                mDots[i].setImageResource(R.drawable.ic_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void startHuoDong(int position) {
        // target_class must be a numeric string, or Integer.parseInt throws NumberFormatException.
        // Type 1 opens the web activity, type 2 switches park, and every other value opens the
        // specialty detail screen.
        int type = Integer.parseInt(mList.get(position).getTarget_class());
        Intent intent = new Intent();
        if (type == 1) {
            intent.putExtra("url", mList.get(position).getWebsite());
            intent.putExtra("huodong", mList.get(position).getTitle());
            intent.setClass(getActivity(), HuoDongActivity.class);
            startActivity(intent);
        } else if (type == 2) {
            // For type 2, the park id and name are stored as application data instead of intent
            // extras, and the intent carries no extras.
            app.setData("parkid", mList.get(position).getTarget_id());
            app.setData("parkname", mList.get(position).getTitle());
            intent.setClass(getActivity(), HomeActivity.class);
            startActivity(intent);
        } else {
            intent.putExtra("id",mList.get(position).getTarget_id());
            intent.setClass(getActivity(), SpecialtyInfoActivity.class);
            startActivity(intent);
        }
    }
}
