/*
 * One tab of an order list, filtered by an order status from its arguments and loaded through
 * AppApi six rows per page into the base list. newInstance stores the status in the arguments, and
 * onCreate reads it back. onCreateView sets the prepared flag and calls lazyLoad, which requests
 * data only when the base class marks the fragment visible, then clears the flag so it loads once
 * per view creation. Later pages go through sendRequestData with the same parameters. mHandler,
 * passed into the adapter, reloads the list when a delete result arrives with code 0 and shows an
 * error for any other code.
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
import com.ly.sxh.utils.ICallBackSuccess;

public class PayOrderDetailPage extends BaseListFragment
        implements ICallBackSuccess.ISuccessEvalute, ICallBackSuccess.ISuccessPay {
    /**
     * True from onCreateView until lazyLoad sends its request, so each view creation loads at most
     * once here.
     */
    private boolean mIsPrepared;
    private int mOrderStatus;

    /**
     * TAG_QUERY_ORDER is sent with list requests; mHandler reacts only to TAG_DELETE_ORDER.
     */
    public static final int TAG_QUERY_ORDER = 1;
    public static final int TAG_DELETE_ORDER = 2;

    public static PayOrderDetailPage newInstance(int statusArgument) {
        Bundle args = new Bundle();
        args.putInt("order_status", statusArgument);
        PayOrderDetailPage fragment = new PayOrderDetailPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, the status stays 0 and is sent as the filter anyway.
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
        // Nothing is requested until the view exists and the base class reports the fragment
        // visible; a later visible change can call this again while the flag is still set.
        if (!mIsPrepared || !mBaseIsVisible) {
            return;
        }
        // Six rows per page for the current mPage, the same request that sendRequestData makes.
        AppApi.getOrderList(mPage, 6, mBaseApp.userid, mOrderStatus,
                getResponseHandler(), TAG_QUERY_ORDER);
        mIsPrepared = false;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Positions are shifted one past the adapter index, so tapping position 1 opens item 0.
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
            // Code 0 means success; any other code goes to toastError whatever the tag.
            if (code == 0) {
                switch (tag) {
                    case TAG_DELETE_ORDER:
                        // After a successful delete the list is reloaded from the first page
                        // through refresh.
                        refresh();
                        break;
                }
            } else {
                mBaseApp.toastError(code, getActivity());
            }
        }
    };

    @Override
    public void refresh() {
        // Delegates to the base pull-down handler, as if the user had pulled from the top.
        onPullDownToRefresh(mListView);
    }
}
