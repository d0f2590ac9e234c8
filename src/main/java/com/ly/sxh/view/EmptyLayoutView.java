/*
 * Loading placeholder that inflates a progress bar and a text view from a layout and adds them as
 * its only child. setShowType always makes the view visible. NETWORK_LOADING shows the spinner
 * with the loading text, while HIDE_LAYOUT fades the view out and hides both children when the
 * fade ends. NETWORK_ERROR, NODATA and any other value only make the view visible. After hiding,
 * the view itself stays VISIBLE; only its inner children become GONE.
 */
package com.ly.sxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.sxh.R;

/**
 * 网络请求loading布局
 *
 */
public class EmptyLayoutView extends LinearLayout {

	public static final int NETWORK_LOADING = 0x01;

	public static final int NETWORK_ERROR = 0X02;

	public static final int NODATA = 0X03;

	public static final int HIDE_LAYOUT = 0X04;
	
	private TextView mTv;

	private ProgressBar mProgressBar;

	@SuppressWarnings("unused")
	private boolean mIsLoading;
	private Context mContext;

	public EmptyLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * Constructor for creating the view in code; it inflates the child views like the XML one.
	 */
	public EmptyLayoutView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		// Inflating with a null root drops the layout_* attributes of the inflated root, so
		// addView gives it default layout params.
		View view = View.inflate(mContext, R.layout.empty_view_layout, null);
		mTv = (TextView) view.findViewById(R.id.tv_loading_show);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
		addView(view);
	}

	/**
	 * 设置显示的类型
	 */
	public void setShowType(int showType) {
		this.setVisibility(View.VISIBLE);
		switch (showType) {
		case NETWORK_LOADING:

			mProgressBar.setVisibility(View.VISIBLE);
			mTv.setText(getResources().getString(R.string.loading));
			break;

		case HIDE_LAYOUT:
			// isShown also needs every ancestor to be visible and the view to be attached. When it
			// is false, HIDE_LAYOUT leaves the children as they are.
			if (isShown()) {
				hideLoading(); // 设置动画效果
			}
			break;

		default:
			break;
		}
	}

	// hide the layout with animation
	public void hideLoading() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_alpha_to_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The children are hidden only when the fade ends; the animation itself runs on
				// this whole view.
				mProgressBar.setVisibility(View.GONE);
				mTv.setVisibility(View.GONE);

			}
		});
		this.startAnimation(animation);

	}
}
