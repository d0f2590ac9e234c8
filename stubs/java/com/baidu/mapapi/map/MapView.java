// Stand-in for the Baidu map SDK's MapView: a plain view holding a BaiduMap. It renders no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {

	private BaiduMap map;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (SDKInitializer.getContext() == null) {
			SDKInitializer.initialize(context);
		}
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			map.onViewSized();
		}
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
