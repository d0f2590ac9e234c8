/*
 * Builds the user profile tab: a pull-to-refresh list whose header block holds profile stats and a
 * set of menu rows, all handled through one onClick switch. init() inflates and wires the views,
 * then fills the header from the locally stored user JSON when logged in, or from placeholder
 * values otherwise. onResume() and a 18888/18881 activity result re-fetch the profile from the
 * server via initHeaderData(), whose reply arrives in mHandler. Login-gated actions open
 * UserLoginActivity with request code 1010, and a 1011 result re-reads the stored user. Every
 * header fill takes the footprint count from loadSrc(), which counts FileBean rows in a local
 * database.
 */
package com.ly.sxh.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ly.sxh.R;
import com.ly.sxh.activity.CouponActivity;
import com.ly.sxh.activity.FansGridActivity;
import com.ly.sxh.activity.FindMeActivity;
import com.ly.sxh.activity.GuanzhuGridActivity;
import com.ly.sxh.activity.MsgActivity;
import com.ly.sxh.activity.MyDownLoadActivity;
import com.ly.sxh.activity.SettingActivity;
import com.ly.sxh.activity.UserInfoActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.activity.ZanguoGridActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.UserAdapter;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.bean.UserInfoBean;
import com.ly.sxh.business.OrderMainActivity;
import com.ly.sxh.page.basic.BasicListFragment3;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.utils.ZipTool;

import java.util.HashMap;
import java.util.Map;

public class UserPage extends BasicListFragment3 implements View.OnClickListener {

    /**
     * Set back to 1 by reload() before a refresh.
     */
    private int page = 1;
    /**
     * Created in init() and used for every avatar load, so it must exist before mHandler or
     * onActivityResult display an icon.
     */
    private BitmapUtils utils;
    private MyImageView mIvIcon;
    private TextView mTvName, mTvTalk, mTvGuanzhu, mTvFensi, mTvZanguo, mTvZuji;

    /**
     * Floating header view, inflated and hidden in initHeaderView().
     */
    private View xuanfu;
    private ImageView iv_setting;
    private ImageView iv_msg;
    private ImageView bg_user;
    private ListView mListView;
    /**
     * Menu block inflated from default_user and added as a list header in initUserListView(); the
     * menu rows' IDs are looked up in this view, not in the fragment layout.
     */
    private View defaultLayout;
    private ImageView ivCart;
    private LinearLayout ll_float;
    RelativeLayout layoutGrid;

    @Override
    public int getContentView() {
        return R.layout.list_user;
    }

    @Override
    protected void init() {
        // Base setup runs first, because the lines below read mPullToRefreshListView and call
        // findViewById.
        super.init();
        utils = new BitmapUtils(getActivity());
        // Inflated with a null parent so it can be added to the ListView as a header later.
        defaultLayout = LayoutInflater.from(getActivity()).inflate(R.layout.default_user, null);
        mListView = mPullToRefreshListView.getRefreshableView();
        ll_float = (LinearLayout) findViewById(R.id.ll_float);
        ll_float.setVisibility(View.GONE);
        layoutGrid = (RelativeLayout) findViewById(R.id.layoutGrid);
        layoutGrid.setVisibility(View.GONE);
        // initHeaderView() must come before the header fill below, since it assigns mTvName,
        // mIvIcon and the other header fields. It also sets the list's scroll listener, so
        // mListView must already be assigned.
        initHeaderView();
        initUserListView();
        // Logged-out users see placeholders. Logged-in users see the profile cached in
        // preferences, parsed by fastjson into UserInfoBean, until onResume() replaces it with
        // server data.
        if (!app.isLogin) {
            defaultInit();
        } else {
            String value = app.getUserFromPref();
            UserInfoBean userInfoBean = JSONObject.parseObject(value, UserInfoBean.class);
            mTvName.setText(userInfoBean.getNickname());
            // The avatar URL is the upload host prefix followed by the stored album path.
            utils.display(mIvIcon, "http://upload.example/" + userInfoBean.getUser_album());
            mTvTalk.setText(userInfoBean.getSignature());
            // Each stat is the count, a newline, then its label; an attention count of 12 gives
            // "12\n关注", shown on two lines in the TextView.
            mTvGuanzhu.setText(userInfoBean.getAttention_count() + "\n关注");
            mTvFensi.setText(userInfoBean.getFans_count() + "\n粉丝");
            mTvZanguo.setText(userInfoBean.getGood_count() + "\n赞过");
            // The footprint figure comes from the local database, not from the user profile.
            mTvZuji.setText(loadSrc() + "\n足迹");
        }


    }

    /**
     * Resets the header to the logged-out state: a prompt text, the default avatar, an empty
     * signature and zero counts. Only the footprint figure is still read from the local database.
     */
    private void defaultInit() {
        mTvName.setText("请登录");
        mIvIcon.setImageResource(R.drawable.icon_touxiang);
        mTvTalk.setText("");
        mTvGuanzhu.setText("0\n关注");
        mTvFensi.setText("0\n粉丝");
        mTvZanguo.setText("0\n赞过");
        mTvZuji.setText(loadSrc() + "\n足迹");
    }

    /**
     * Wires the menu rows in defaultLayout to this fragment's onClick and adds the block as a list
     * header; it must run after mListView is assigned in init().
     */
    private void initUserListView() {
        RelativeLayout ll_order = (RelativeLayout) defaultLayout.findViewById(R.id.rl_order);
        RelativeLayout rl_foot = (RelativeLayout) defaultLayout.findViewById(R.id.rl_foot);
        RelativeLayout rl_message = (RelativeLayout) defaultLayout.findViewById(R.id.rl_message);
        RelativeLayout rl_photo = (RelativeLayout) defaultLayout.findViewById(R.id.rl_photo);
        RelativeLayout ll_share = (RelativeLayout) defaultLayout.findViewById(R.id.rl_share);
        RelativeLayout rl_setting = (RelativeLayout) defaultLayout.findViewById(R.id.rl_setting);
        RelativeLayout rl_coupon = (RelativeLayout) defaultLayout.findViewById(R.id.rl_coupon);
        ll_order.setOnClickListener(this);
        rl_foot.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        mListView.addHeaderView(defaultLayout);
    }

    /**
     * Looks up the profile header views in the fragment layout, hides the message, add-focus and
     * floating views, and registers the avatar, settings, cart and stat views with onClick.
     */
    private void initHeaderView() {
        xuanfu = LayoutInflater.from(getActivity()).inflate(R.layout.header_float_user, null);
        xuanfu.setVisibility(View.GONE);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        iv_msg.setVisibility(View.GONE);
        ivCart = (ImageView) findViewById(R.id.iv_cart);
        ivCart.setOnClickListener(this);
        ImageView ivFocus = (ImageView) findViewById(R.id.iv_addFocus);
        ivFocus.setVisibility(View.GONE);
        bg_user = (ImageView) findViewById(R.id.bg_user);
        mIvIcon = (MyImageView) findViewById(R.id.iv_icon);
        mIvIcon.setRect_adius(360);
        mIvIcon.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTalk = (TextView) findViewById(R.id.tv_talk);
        mTvGuanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        mTvGuanzhu.setOnClickListener(this);
        mTvFensi = (TextView) findViewById(R.id.tv_fensi);
        mTvFensi.setOnClickListener(this);
        mTvZanguo = (TextView) findViewById(R.id.tv_zanguo);
        mTvZanguo.setOnClickListener(this);
        mTvZuji = (TextView) findViewById(R.id.tv_zuji);
        mTvZuji.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both branches hide the floating bar and the grid, so they stay hidden at every
                // scroll position.
                if (firstVisibleItem > 1) {
                    ll_float.setVisibility(View.GONE);
                    layoutGrid.setVisibility(View.GONE);
                } else {
                    layoutGrid.setVisibility(View.GONE);
                    ll_float.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the logged-in user's record by app.userid from user/queryById; PostUtils delivers
     * the reply to mHandler.
     */
    private void initHeaderData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", app.userid);
        PostUtils.invoker(mHandler, "user/queryById", map, getActivity());
    }

    /**
     * Handles the queryById reply by reading the JSON string under "value" and an int "code" from
     * the message bundle. Code 0 refreshes the header from the "row" object; any other code shows
     * a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            JSONObject jsonObject = JSONObject.parseObject(value);
            // The int code is turned into a string so the switch can match "0".
            String code = String.valueOf(msg.getData().getInt("code"));
            switch (code) {
                case "0":
                    // Re-serializing "row" and parsing it into UserInfoBean maps the fields by
                    // name. The signature is not set here, so it keeps the value from init or
                    // onActivityResult.
                    String row = jsonObject.getJSONObject("row").toString();
                    UserInfoBean userInfoBean = JSONObject.parseObject(row, UserInfoBean.class);
                    mTvName.setText(userInfoBean.getNickname());
                    utils.display(mIvIcon, "http://upload.example/" + userInfoBean.getUser_album());
                    mTvGuanzhu.setText(userInfoBean.getAttention_count() + "\n关注");
                    mTvFensi.setText(userInfoBean.getFans_count() + "\n粉丝");
                    mTvZanguo.setText(userInfoBean.getGood_count() + "\n赞过");
                    mTvZuji.setText(loadSrc() + "\n足迹");
                    break;
                default:
                    app.longToast("异常");
                    break;
            }
        }
    };

    // 重新加载数据
    private void reload() {
        // Restarts paging from 1 and enables pulling in both directions before refreshing.
        page = 1;
        setMode(PullToRefreshBase.Mode.BOTH);
        refresh();
    }

    private void refresh() {
    }

    @Override
    protected BasicListViewAdapter initAdapter() {
        // List rows come from UserAdapter over the inherited data list; the profile and the menu
        // sit above them as headers.
        return new UserAdapter(getActivity(), data, null);
    }

    @Override
    protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
        return new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each case sets only its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Request code 1010 is used for every login or profile launch, so onActivityResult can
            // re-read the stored user when the result is 1011.
            case R.id.iv_icon://头像
                if (app.isLogin) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                }
                break;
            case R.id.iv_setting://设置
            case R.id.rl_setting://设置
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_cart://购物车
            case R.id.rl_order://我的订单
                // The cart icon and the order row share a branch. A logged-out user goes to login;
                // a logged-in user gets the order screen through its static starter.
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    OrderMainActivity.actionStart(getActivity());
                }

                break;
            case R.id.tv_guanzhu://关注
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    // The following, fans, liked and photo screens each receive the current user's
                    // id under "userId".
                    intent.putExtra("userId",app.userid);
                    intent.setClass(getActivity(), GuanzhuGridActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fensi://粉丝
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    intent.putExtra("userId",app.userid);
                    intent.setClass(getActivity(), FansGridActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_zanguo://赞过
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    intent.putExtra("userId",app.userid);
                    intent.setClass(getActivity(), ZanguoGridActivity.class);
                    startActivity(intent);
                }
                break;

            // The footprint row and the footprint stat both open the download list without a login
            // check; the footprint count is read from the local database.
            case R.id.rl_foot://我的足迹
            case R.id.tv_zuji:
                intent.setClass(getActivity(), MyDownLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_coupon://我的优惠券
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    intent.setClass(getActivity(), CouponActivity.class);
                    // The coupon screen gets a Bundle under "search_coupon_key" that carries
                    // start_coupon_tag = 1.
                    Bundle bundle = new Bundle();
                    bundle.putInt("start_coupon_tag", 1);
                    intent.putExtra("search_coupon_key", bundle);
                    startActivity(intent);
                }
                break;
            // Messages open without a login check.
            case R.id.rl_message://消息
                intent.setClass(getActivity(), MsgActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_photo://我出现过的照片
                if (!app.isLogin) {
                    intent.setClass(getActivity(), UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    intent.putExtra("userId",app.userid);
                    intent.setClass(getActivity(), FindMeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share://分享

                // The share payload is a fixed title and tagline plus a filePath entry, passed to
                // ShareUtil.
                Map<String, Object> map = new HashMap<>();
                map.put("title", "乐游旅行");
                map.put("content", "您口袋里的智能导游");
                map.put("filePath", "");

                ShareUtil.share(getActivity(), map);


                break;
        }
    }

    /**
     * Counts FileBean rows in LYSS.db, which sits under the "DB" path that ZipTool returns. A null
     * result or a DbException leaves the count at 0, so the header shows 0 instead of failing.
     */
    private int loadSrc() {
        int count = 0;
        DbUtils db = DbUtils.create(getActivity(), ZipTool.getPath(getActivity(), "DB") + "/", "LYSS.db");
        try {
            if (db.findAll(FileBean.class) != null) {
                count = db.findAll(FileBean.class).size();
            }
        } catch (DbException e) {

        }
        Log.e("count", "" + count);
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the profile each time the fragment resumes while the user is logged in, so
        // counts changed on other screens show up. When logged out, the placeholders stay.
        if (app.isLogin) {
            initHeaderData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1010 with result 1011 re-reads the stored user. Request 18888 with result 18881
        // reloads the list and re-fetches the profile. No other request and result pair changes
        // anything.
        switch (requestCode) {
            case 1010:
                switch (resultCode) {
                    case 1011:
                        String strData = app.getUserFromPref();
                        // A stored value equal to the text "null" is treated as logged out and
                        // falls back to the placeholders.
                        if (TextUtils.equals(strData, "null")) {
                            defaultInit();
                        } else {
                            UserInfoBean userInfoBean = JSONObject.parseObject(strData, UserInfoBean.class);
                            mTvName.setText(userInfoBean.getNickname());
                            mTvTalk.setText(userInfoBean.getSignature());
                            utils.display(mIvIcon, "http://upload.example/" + userInfoBean.getUser_album());
                            mTvGuanzhu.setText(userInfoBean.getAttention_count() + "\n关注");
                            mTvFensi.setText(userInfoBean.getFans_count() + "\n粉丝");
                            mTvZanguo.setText(userInfoBean.getGood_count() + "\n赞过");
                            mTvZuji.setText(loadSrc() + "\n足迹");
                        }
                        break;
                }
                break;
            case 18888:
                switch (resultCode) {
                    case 18881:
                        reload();
                        initHeaderData();
                        break;
                }
                break;
        }
    }


}
