/*
 * One tab of an order list, filtered by an order status taken from its arguments and loaded six
 * rows per page through AppApi into the base list. newInstance stores the status, and onCreate
 * reads it back. onCreateView marks the fragment as prepared and tries lazyLoad, which requests
 * data only when the base class reports it visible, then clears the flag so the request runs once
 * per view creation. Statuses 101 and 102 register this fragment with RefreshUtils as the pay or
 * evaluate callback. mHandler, which is handed to the adapter, refreshes the list after a
 * successful delete.
 */
package com.ly.sxh.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.sxh.adapter.BaseListViewAdapter;
import com.ly.sxh.adapter.PayOrderDetailAdapter;
import com.ly.sxh.bean.OrderListBean;
import com.ly.sxh.business.OrderDetailActivity;
import com.ly.sxh.utils.AppApi;
import com.ly.sxh.utils.ICallBack;
import com.ly.sxh.utils.RefreshUtils;

public class PayOrderDetailFragment extends BaseListFragment
		implements ICallBack.ISuccessEvalute, ICallBack.ISuccessPay {
	/**
	 * Set true on each view creation and cleared after lazyLoad sends its request.
	 */
	private boolean mIsPrepared;
	private int mOrderStatus;

	/**
	 * TAG_QUERY_ORDER goes out with list requests; TAG_DELETE_ORDER is the tag mHandler looks for
	 * in a message bundle.
	 */
	public static final int TAG_QUERY_ORDER = 1;
	public static final int TAG_DELETE_ORDER = 2;

	public static PayOrderDetailFragment newInstance(int statusArgument) {
		Bundle args = new Bundle();
		args.putInt("order_status", statusArgument);
		PayOrderDetailFragment fragment = new PayOrderDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments the status stays 0 and is still sent as the filter.
			mOrderStatus = bundle.getInt("order_status");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState) {
		mIsPrepared = true;
		lazyLoad();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void lazyLoad() {
		// Both checks are required: a visible fragment without a view, or a view that is not
		// visible, sends nothing.
		if (!mIsPrepared || !mBaseIsVisible) {
			return;
		}
		switch (mOrderStatus) {
			case 101:
				// The registration with RefreshUtils happens only on a load that actually runs,
				// not when the fragment is created.
				RefreshUtils.setIPayCallback(this);
				break;

			case 102:
				RefreshUtils.setIEvaluteCallback(this);
				break;

			default:
				break;

		}
		// Page size is fixed at 6, the same request that sendRequestData sends.
		AppApi.getOrderList(mPage, 6, mBaseApp.userid, mOrderStatus,
				getResponseHandler(), TAG_QUERY_ORDER);
		mIsPrepared = false;
	}

	@Override
	protected void onItemClick(View view, int position) {
		// Click positions are one past the adapter index, so position 1 maps to item 0.
		OrderListBean orderListBean = (OrderListBean) mAdapter
				.getItem(position - 1);
		OrderDetailActivity.actionStart(getActivity(),
				orderListBean.getId(), orderListBean.getStatus(),
				orderListBean.getCan_comment());
	}

	@Override
	protected BaseListViewAdapter getListAdapter() {
		return new PayOrderDetailAdapter(getContext(), mHandler, mBaseApp.userid);
	}

	@Override
	protected void sendRequestData() {
		AppApi.getOrderList(mPage, 6, mBaseApp.userid, mOrderStatus,
				getResponseHandler(), TAG_QUERY_ORDER);
	}

	@Override
	protected Class<?> getParseJsonBeanClass() {
		return OrderListBean.class;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int tag = bundle.getInt("tag");
			int code = bundle.getInt("code");
			// Any nonzero code is shown through toastError; code 0 with a tag other than
			// TAG_DELETE_ORDER does nothing.
			if (code == 0) {
				switch (tag) {
					case TAG_DELETE_ORDER:
						refresh();
						// The static delete callback is called directly, so it must be set before
						// any delete succeeds.
						RefreshUtils.IOrderDeleteCallBack.refreshAfterDelete();
						break;
				}
			} else {
				mBaseApp.toastError(code, getActivity());
			}
		}
	};

	@Override
	public void refresh() {
		// refresh reuses the base class's pull-down handler, the same path a pull from the top
		// takes.
		onPullDownToRefresh(mListView);
	}
}
