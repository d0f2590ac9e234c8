/*
 * Base for the app's fragment pages. onCreate stores the application object, initialises the Baidu
 * map SDK and inflates the subclass layout once. onCreateView hands back that same view after
 * calling init. Because the view exists from onCreate, subclasses can reach it through view or
 * findViewById from init onward. It also reads extras from the host activity's intent, reports
 * page start and end to Umeng analytics, and checks network connectivity.
 */
package com.ly.sxh.page.basic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.ly.sxh.R;
import com.ly.sxh.data.LoaderApp;
import com.umeng.analytics.MobclickAgent;

/**
 * fragme基类
 */
public abstract class BasicFragment extends Fragment {
	protected View view; // 视图
	protected LoaderApp app; // 应用
	protected boolean isOnPage = false; // 是否显示

	public boolean isOnPage() {
		return isOnPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v("BasicFragment", "onCreateView");
		// The view is kept across onCreateView calls, so if it still sits in an old container,
		// that container's children are removed before it is returned, because a view can have
		// only one parent.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
			Log.v("BasicFragment", "removeAllViewsInLayout");
		}
		isOnPage = true;
		init(); // 初始化页面组件与数据
		return view;
	}

	//查找控件
	public View findViewById(int viewid) {
		return view.findViewById(viewid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("BasicFragment", "onCreate");
		app = (LoaderApp) getActivity().getApplication();
		SDKInitializer.initialize(getActivity().getApplicationContext()); // 初始化百度地图sdk
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Passing vPager with attach set to false gives the root view layout parameters from that
		// container without adding it there.
		view = inflater.inflate(getContentView(), (ViewGroup) getActivity().findViewById(R.id.vPager), false);
	}

	@Override
	public void onDestroy() {
		Log.v("BasicFragment", "onDestroy");
		isOnPage = false;
		super.onDestroy();
	}

	/**
	 * 获取传递参数(无类型检查，请慎重使用)
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getParam(String key) {
		Intent intent = getActivity().getIntent();
		Object obj = intent.getExtras().get(key);
		if (obj == null)
			obj = null;
		return (T) obj;
	}
	/**
	 * 是否含有key的参数
	 * @param key
	 * @return
	 */
	protected boolean hasParam(String key) {
		Intent intent = getActivity().getIntent();
		return intent.hasExtra(key);
	}

	@Override
    public void onResume() { 
                super.onResume(); 
                MobclickAgent.onPageStart("MainScreen"); //统计页面
    } 
	@Override
        public void onPause() { 
        super.onPause(); 
        MobclickAgent.onPageEnd("MainScreen");
    }
	
	/**
	 * 是否Network connect
	 * @return
	 */
	public boolean isNetworkAvailable() {
		boolean isNetAvailable = false;
		//判断有无网络
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked first and a connecting network counts as available. Mobile is only
		// checked when Wi-Fi is down, and a device without mobile info gets null and so false.
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			isNetAvailable = true;
		} else {
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State moblie = mobileInfo != null ? mobileInfo.getState() : null;
			if (moblie == NetworkInfo.State.CONNECTED || moblie == NetworkInfo.State.CONNECTING) {
				isNetAvailable = true;
			}
		}
		return isNetAvailable;
	}

	/**
	 * 初始化页面组件与数据
	 */
	protected abstract void init();

	/**
	 * 子类返回布局
	 */
	abstract public int getContentView();
}
