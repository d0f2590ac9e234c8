/*
 * Hosts two PayOrderDetailFragment pages, created with 101 and 102, in a ViewPager linked to a
 * TabLayout. init sets up the views and the pager, then registers this activity in the static
 * RefreshUtils.IOrderDeleteCallBack, so refreshAfterDelete reloads both fragments when triggered.
 * itemTag, taken from the launch params, selects the first visible tab. Pressing the back view
 * returns itemTag as resultStatus with result code 2031.
 */
package com.ly.sxh.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.adapter.BaseFragmentPageAdapter;
import com.ly.sxh.page.PayOrderDetailFragment;
import com.ly.sxh.page.basic.BasicFragmentActivity;
import com.ly.sxh.utils.ICallBack;
import com.ly.sxh.utils.RefreshUtils;

/**
 * 个人订单 页面
 */
//我的订单 首页
public class OrderMainActivity extends BasicFragmentActivity implements View.OnClickListener, ICallBack.ISuccessDeleteOrder {
    ViewPager mViewPager;
    /**
     * Created when the activity is constructed, so the same instances go to the pager and are
     * later refreshed by refreshAfterDelete.
     */
    Fragment mFragDfk = PayOrderDetailFragment.newInstance(101);
    Fragment mFragDfh = PayOrderDetailFragment.newInstance(102);
    //需要显示的 tab 消息
    private int itemTag = 0;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OrderMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
    }

    @Override
    protected void init() {
        this.initView();
        this.initViewPager();
        // Because the reference is static, callbacks go to whichever OrderMainActivity last ran
        // init.
        RefreshUtils.IOrderDeleteCallBack = this;
    }

    /** After a delete or a payment both tabs reload. */
    @Override
    public void refreshAfterDelete() {
        ((PayOrderDetailFragment) mFragDfk).refresh();
        ((PayOrderDetailFragment) mFragDfh).refresh();
    }

    private void initView() {
        if (this.hasParam("itemTag")) {
            // The itemTag param must be an Integer, or the cast throws ClassCastException.
            itemTag = (Integer) getParam("itemTag");
        }
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_my_order));
        mViewPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initViewPager() {
        Fragment[] frags = {mFragDfk, mFragDfh};
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mViewPager.setAdapter(new BaseFragmentPageAdapter(mFragmentManager, frags));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);

        //configure the tab text value
        int tabCount = tabLayout.getTabCount();
        // Tab i shows frags[i], so index 0 is the 101 page and index 1 the 102 page. Any further
        // index would get an empty title.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            String titleStr = "";
            switch (i) {
                case 0:
                    titleStr = getResources().getString(R.string.pending_payment);
                    break;
                case 1:
                    titleStr = getResources().getString(R.string.paid);
                    break;
            }
            tab.setText(titleStr);
        }

        // A limit equal to the tab count keeps both pages alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(tabCount);
        mViewPager.setCurrentItem(itemTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                thisFinish();
                break;
        }
    }

    /**
     * Result code 2031 carries itemTag back to the caller under the key resultStatus.
     */
    private void thisFinish() {
        Intent resIntent = new Intent();
        resIntent.putExtra("resultStatus", itemTag);
        setResult(2031, resIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
