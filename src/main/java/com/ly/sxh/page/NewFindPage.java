/*
 * Shows two swipeable tabs, a user-travel "find" list and a recommendation list, each a
 * pull-to-refresh list loaded ten rows per page. initView collects the two tab views in mTabs,
 * then initViewPager inflates both pages, wires each list and sends its first request. Each list
 * keeps its own page counter and append flag: a pull from the top resets to page 1 and the reply
 * replaces the list, while a pull from the bottom asks for the next page and the reply is
 * appended. Replies arrive on mFindHandler and mRecommendHandler, which fill mFindList and
 * mRecommendList and create each adapter on first use. A tapped find item is opened for result, so
 * an edited copy can replace it in place.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.activity.WriteTravelActivity;
import com.ly.sxh.adapter.FindAdapter_New;
import com.ly.sxh.adapter.NewFindViewPagerAdapter;
import com.ly.sxh.adapter.RecommendAdapter;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.view.ColorTrackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现
 *
 */
public class NewFindPage extends BasicFragment implements View.OnClickListener {
	private PullToRefreshListView mFindListView;
	private FindAdapter_New mFindAdapter;
	/**
	 * Index into mFindList of the last tapped item; onActivityResult replaces the entry at this
	 * index.
	 */
	private int itemPosition = 1;
	private int mPage = 1; // 初始页码
	private int rPage = 1; // 初始页码 推荐列表
	private List<JSONObject> mFindList = new ArrayList<JSONObject>();
	/**
	 * Tab titles in page order; onPageScrolled indexes this list by pager position, so it needs
	 * one entry per page.
	 */
	private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
	private ViewPager mViewPager;

	// 是否为上拉加载更多
	private boolean isPullUpToLoadMore;
	/**
	 * True while a bottom pull is loading the next recommendation page; the recommend handler then
	 * appends instead of clearing, and treats code 1 as the end of the list.
	 */
	private boolean isRPullDownToRefresh;
	// 推荐
	private PullToRefreshListView mRecommendListView;
	private RecommendAdapter mRecommendAdapter;
	private List<JSONObject> mRecommendList = new ArrayList<JSONObject>();
	// 推荐页 无推荐信息时展示页
	private LinearLayout recLayoutNo;

	@Override
	public int getContentView() {
		return R.layout.fragment_new_find;
	}

	@Override
	protected void init() {
		initView();
		initViewPager();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ColorTrackView mFind = (ColorTrackView) findViewById(R.id.tv_find);
		mFind.setOnClickListener(this);
		ColorTrackView mTuijian = (ColorTrackView) findViewById(R.id.tv_tuijian);
		mTuijian.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		findViewById(R.id.iv_photo).setOnClickListener(this);

		// The order here must match the page order in initViewPager: find first, recommendation
		// second.
		mTabs.add(mFind);
		mTabs.add(mTuijian);

	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		// Inflated against a throwaway LinearLayout with attachToRoot false, so the root's layout
		// params are read without attaching the view anywhere.
		View findLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_listview,
				new LinearLayout(getActivity()), false);
		initFindListView(findLayout);
		View recommendLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tuijian_listview,
				new LinearLayout(getActivity()), false);
		initRecommendListView(recommendLayout);

		View[] layouts = { findLayout, recommendLayout };
		mViewPager.setAdapter(
				new NewFindViewPagerAdapter(getActivity().getApplicationContext(), null, layouts));
		// The limit equals the page count (2), so neither page's view is torn down while the other
		// is shown, and both lists keep their loaded rows.
		mViewPager.setOffscreenPageLimit(layouts.length);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * 滑动时回调
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mViewPager != null)
					mViewPager.invalidate();
				// positionOffset is above zero only while moving between position and position +
				// 1, so mTabs.get(position + 1) stays within the two tabs. For example, at offset
				// 0.3 from page 0, the find tab gets progress 0.7 and the recommendation tab gets
				// 0.3.
				if (positionOffset > 0.0f) {
					ColorTrackView left = mTabs.get(position);
					ColorTrackView right = mTabs.get(position + 1);
					left.setDirection(1);
					right.setDirection(0);
					Log.e("TAG", positionOffset + "");
					left.setProgress(1 - positionOffset);
					right.setProgress(positionOffset);
				}
			}

			/**
			 * 选中时回调
			 */
			@Override
			public void onPageSelected(int position) {
			}

			/**
			 * 滑动状态回调
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mViewPager.setCurrentItem(0);
	}

	private void initFindListView(View findLayout) {
		mFindListView = (PullToRefreshListView) findLayout.findViewById(R.id.listview);
		// BOTH enables pulling from the top to refresh and from the bottom to load more; the
		// bottom loading layout shows the load-more label in both its pull and release states.
		mFindListView.setMode(PullToRefreshBase.Mode.BOTH);
		mFindListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
		mFindListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.load_more));

		// Requests the first page straight away; the reply is handled later by mFindHandler.
		findReload(mPage);
		mFindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position 0 is treated as the list's header row, so the first data row at
					// position 1 maps to index 0 of mFindList.
					itemPosition = position - 1;
					JSONObject json = mFindList.get(itemPosition);
					Intent intent = new Intent();
					intent.putExtra("id", json.getString("id"));
					intent.setClass(getActivity(), TravelDetailActivity.class);
					// Request code 22220 is matched in onActivityResult to swap in the returned
					// item.
					startActivityForResult(intent, 22220);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mFindListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					isPullUpToLoadMore = false;
					// The page reset and the cleared flag go together, so the handler replaces the
					// whole list with page 1.
					mPage = 1;
					findReload(mPage);
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					// The flag tells mFindHandler to append this page to mFindList rather than
					// clear the list first.
					isPullUpToLoadMore = true;
					mPage++;
					findReload(mPage);
				}
			}
		});
	}

	private void initRecommendListView(View recommendLayout) {
		mRecommendListView = (PullToRefreshListView) recommendLayout.findViewById(R.id.listview);
		mRecommendListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRecommendListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
		mRecommendListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.load_more));
		recLayoutNo = (LinearLayout) recommendLayout.findViewById(R.id.llno);
		recLayoutNo.setVisibility(View.GONE);
		// The first recommendation page is requested as soon as the page view is built, while the
		// empty-state layout stays hidden until the reply decides otherwise.
		recReload(rPage);
		mRecommendListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					isRPullDownToRefresh = false;
					rPage = 1;
					recReload(rPage);
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					isRPullDownToRefresh = true;
					rPage++;
					recReload(rPage);
				}
			}
		});

	}

	/**
	 * Sends the page with a fixed limit of 10; parkid is added only when the hosting activity's
	 * intent carries "parkId", and cityid only when app has one stored.
	 */
	public void findReload(int page) {
		Map<String, Object> data = new HashMap<>();
		data.put("userid", app.userid);
		data.put("limit", 10);
		data.put("page", page);
		if (hasParam("parkId")) {
			String parkId = getActivity().getIntent().getStringExtra("parkId");
			data.put("parkid", parkId);
		}

		if (app.hasData("cityid")) {
			data.put("cityid", app.getData("cityid"));
		}
		PostUtils.invoker(mFindHandler, "user_travel/find", data, getActivity());
	}

	public void recReload(int page) {
		Log.i("page", "------" + page);
		Map<String, Object> data = new HashMap<>();
		data.put("user_id", app.userid);
		data.put("limit", 10);
		data.put("page", page);
		PostUtils.invoker(mRecommendHandler, "user/queryRecommend", data, getActivity());
	}

	/**
	 * 查找handler
	 */
	private Handler mFindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			String value = data.getString("value");
			JSONObject object = JSONObject.parseObject(value);
			// Code 0 carries a page of data. Code 1 during a bottom pull means there are no more
			// rows and shows the end-of-list toast. Any other code, or code 1 on a top pull, goes
			// to app.toastError.
			if (code == 0) {
				JSONArray rows = object.getJSONArray("rows");
				// Rows are copied into a separate list first, so mFindList is cleared on a top
				// pull only after the reply has been read.
				List<JSONObject> jsons = new ArrayList<JSONObject>();
				if (rows != null) {
					for (int i = 0; i < rows.size(); i++) {
						JSONObject json = rows.getJSONObject(i);
						jsons.add(json);
					}
					if (!isPullUpToLoadMore)
						mFindList.clear();
					mFindList.addAll(jsons);
					// The merged list is also handed to app under the key "FINDLIST".
					app.setData("FINDLIST", mFindList);
					// The adapter is built on the first successful reply and bound to mFindList
					// itself, so later replies only need notifyDataSetChanged.
					if (mFindAdapter == null) {
						mFindAdapter = new FindAdapter_New(NewFindPage.this, mFindList, null);
						mFindListView.setAdapter(mFindAdapter);
					}
					mFindListView.onRefreshComplete();
					mFindAdapter.notifyDataSetChanged();
				}
			} else if (code == 1) {
				if (isPullUpToLoadMore) {
					Toast.makeText(getActivity(), getResources().getString(R.string.load_more_end), Toast.LENGTH_SHORT)
							.show();
					mFindListView.onRefreshComplete();
				} else {
					app.toastError(code, getActivity());
					mFindListView.onRefreshComplete();
				}
			} else {
				app.toastError(code, getActivity());
				mFindListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 推荐handler
	 */
	private Handler mRecommendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			String value = data.getString("value");

			Log.i("mRecommend", "-----" + value);

			JSONObject object = JSONObject.parseObject(value);
			if (code == 0) {
				try {
					JSONArray rows = object.getJSONArray("rows");
					List<JSONObject> jsons = new ArrayList<JSONObject>();
					// Unlike the find handler, a reply without "rows" is handled here as an
					// empty page, so the refresh still completes.
					for (int i = 0; rows != null && i < rows.size(); i++) {
						JSONObject json = rows.getJSONObject(i);
						jsons.add(json);
					}
					if (!isRPullDownToRefresh)
						mRecommendList.clear();
					mRecommendList.addAll(jsons);
					// Whether the list or the empty-state layout shows is decided only here, on
					// the first successful reply when the adapter is created; later replies leave
					// the visibility as it is.
					if (mRecommendAdapter == null) {
						if (mRecommendList.isEmpty()) {
							mRecommendListView.setVisibility(View.GONE);
							recLayoutNo.setVisibility(View.VISIBLE);
						} else {
							recLayoutNo.setVisibility(View.GONE);
							mRecommendListView.setVisibility(View.VISIBLE);
						}
						mRecommendAdapter = RecommendAdapter.getInstance(getActivity(), mRecommendList, null);
						mRecommendListView.setAdapter(mRecommendAdapter);
					}
					mRecommendListView.onRefreshComplete();
					mRecommendAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (code == 1) {
				// As in the find handler, code 1 on a bottom pull is the end of the list and gets
				// a toast; otherwise it is reported as an error.
				if (isRPullDownToRefresh) {
					Toast.makeText(getActivity(), getResources().getString(R.string.load_more_end), Toast.LENGTH_SHORT)
							.show();
					mRecommendListView.onRefreshComplete();
				} else {
					app.toastError(code, getActivity());
					mRecommendListView.onRefreshComplete();
				}
			} else {
				app.toastError(code, getActivity());
				mRecommendListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_tuijian:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.iv_photo:
			Intent intent = new Intent();
			// Writing a travel note needs a login; without one, the login screen opens with
			// request code 1010, and onActivityResult then continues to the write page.
			if (app.isLogin) {
				// 跳转到写游记页面
				intent.setClass(getActivity(), WriteTravelActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivityForResult(intent, 1010);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是从登录页面返回，去写游记页
		if (requestCode == 1010 && resultCode == 1011) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WriteTravelActivity.class);
			startActivity(intent);
		}
		// Result 22222 from the detail screen carries the updated item as JSON under "json". It
		// replaces the entry at itemPosition, so the row shows the change without a reload. Any
		// exception in this block is caught and logged.
		if (requestCode == 22220 && resultCode == 22222) {
			try {
				String val = data.getStringExtra("json");
				JSONObject json = JSON.parseObject(val);
				mFindList.remove(itemPosition);
				mFindList.add(itemPosition, json);
				mFindAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.e("JSONException", e.toString());
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued on both handlers, so replies waiting in the queue do not
		// reach the list views after the fragment is destroyed.
		mFindHandler.removeCallbacksAndMessages(null);
		mRecommendHandler.removeCallbacksAndMessages(null);
	}

}
