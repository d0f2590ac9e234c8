/*
 * Base for pull-to-refresh list screens: it inflates the list layout, wires pull callbacks and
 * item clicks, and turns server replies into adapter rows. A pull-down resets mPage to 1 and flags
 * a full replace, and a pull-up advances mPage and flags an append; both then call the subclass's
 * sendRequestData. Replies arrive through the single BaseHandler, which reads a code and a JSON
 * value from the message bundle and parses the "rows" array into the subclass's bean class. It
 * then either replaces or extends the adapter's data, according to the flag set by the last pull.
 */
package com.ly.sxh.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.adapter.BaseListViewAdapter;
import com.ly.sxh.page.basic.BaseFragment;
import com.ly.sxh.utils.ListViewUtils;
import com.ly.sxh.view.EmptyLayoutView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    protected PullToRefreshListView mListView;
    protected BaseListViewAdapter mAdapter;
    protected BaseHandler mBaseHandler;
    protected EmptyLayoutView mEmptyLayoutView;
    /**
     * True after a pull-down and false after a pull-up; the handler reads it to decide whether to
     * clear existing rows before adding the new page.
     */
    protected boolean mIsPullDownToRefresh;

    /**
     * One-based page number, reset by a pull-down and advanced by a pull-up.
     */
    protected int mPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_pull_listview, container, false);
        initViews(rootView);
        return rootView;
    }

    protected abstract BaseListViewAdapter getListAdapter();

    protected void initViews(View rootView) {
        mEmptyLayoutView = (EmptyLayoutView) rootView.findViewById(R.id.empty_layout);
        mEmptyLayoutView.setShowType(1);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        // BOTH enables the header pull and the footer pull; the labels below are set only on the
        // end proxy (false, true), so only the footer shows the load-more text.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.load_more));
        mListView.setOnRefreshListener(this);
        // getListAdapter is called once here, and the adapter it returns is installed before any
        // pull can deliver rows.
        mAdapter = getListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subclasses override the two-argument version; position is passed through unchanged,
        // header offset included.
        onItemClick(view, position);
    }

    protected void onItemClick(View view, int position) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPage = 1;
        mIsPullDownToRefresh = true;
        sendRequestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // e.g. after pages 1 and 2 have loaded, the next pull-up requests page 3, and the handler
        // appends its rows.
        mPage++;
        mIsPullDownToRefresh = false;
        sendRequestData();
    }


    protected abstract void sendRequestData();

    protected abstract Class<?> getParseJsonBeanClass();


    /**
     * Lazily creates one handler per fragment and returns that same handler on every later call.
     */
    protected BaseHandler getResponseHandler() {
        if (mBaseHandler == null) {
            mBaseHandler = new BaseHandler(this);
        }
        return mBaseHandler;
    }


    private static class BaseHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a detached fragment alive.
         */
        private final WeakReference<BaseListFragment> mInstance;

        public BaseHandler(BaseListFragment baseListFragment) {
            this.mInstance = new WeakReference<>(baseListFragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BaseListFragment fragment = mInstance.get();
            // Drops replies that arrive after the fragment was collected or detached, since the
            // steps below touch its views and resources.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Applied to every reply, success or failure, before the branch on code.
            fragment.mEmptyLayoutView.setShowType(4);
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            if (code == 0) {
                String value = bundle.getString("value");
                JSONObject jsonObject = JSONObject.parseObject(value);
                // A success reply without a rows key counts as empty: existing rows are dropped
                // and the empty view is shown, whatever the pull direction.
                if (!jsonObject.containsKey("rows")) {
                    fragment.mAdapter.clear();
                    ListViewUtils.showEmptyListView(fragment.mListView.getRefreshableView(), R.layout.listview_empty, fragment.getString(R.string.empty_order), fragment.getActivity());
                    fragment.mListView.onRefreshComplete();
                    return;
                }
                String valueStr = jsonObject.getString("rows");
                // Copies the parsed array into a new ArrayList before it is handed to the adapter.
                List<?> tempList = new ArrayList<>(JSONArray.parseArray(valueStr, fragment.getParseJsonBeanClass()));
                if (fragment.mIsPullDownToRefresh)
                    fragment.mAdapter.clear();
                fragment.mAdapter.addData(tempList);
                fragment.mListView.onRefreshComplete();
            } else {
                // Non-zero codes show an error toast and only end the refresh animation, so the
                // current rows stay in place.
                fragment.mBaseApp.toastError(code, fragment.getContext());
                fragment.mListView.onRefreshComplete();
            }
        }
    }
}
