/*
 * Lists three social platforms with their bound state and lets the user bind one. onCreate posts a
 * "profile/bound" query, and mQueryBindHandler rebuilds mPlatFormBeans in the fixed order WeChat,
 * QQ, Weibo. A list tap maps the row position back to the same order and starts a third-party
 * login through LoginApi. On login, thirdLogin posts the platform's user id and a class code to
 * "profile/bindThird". mBindHandler then re-queries on success so the tapped row's label updates.
 * The adapter holds the same list object, so the handler's in-place changes appear after
 * notifyDataSetChanged.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.bean.UserInfoBean;
import com.ly.sxh.utils.PostUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBindActivity extends BasicAppCompatActivity {
    private ListView mListView;
    /**
     * Shared with the adapter by reference; the query handler clears and refills it in place
     * instead of replacing it, so the adapter always reads the current rows.
     */
    private List<BindPlatFormBean> mPlatFormBeans = new ArrayList<BindPlatFormBean>();
    private AccountBindAdapter mAccountBindAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);

        initView();

        mListView = (ListView) findViewById(R.id.account_bind_listview);

        // mQueryBindHandler is passed to receive the reply of the bound-state query that fills the
        // list.
        PostUtils.invoker(mQueryBindHandler, "profile/bound", null, this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions follow the order the query handler adds beans: 0 is WeChat, 1 is
                // QQ, 2 is Weibo. Any other position leaves platName as the empty string.
                String platName = "";
                if (position == 0) {
                    platName = Wechat.NAME;
                } else if (position == 1) {
                    platName = QQ.NAME;
                } else if (position == 2) {
                    platName = SinaWeibo.NAME;
                }
                login(platName);
            }
        });
    }

    /**
     * Reads "code" and "value" from the message bundle. On code 0 it rebuilds the three platform
     * rows from the reply's "data" object.
     */
    private Handler mQueryBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            int code = data.getInt("code");
            String value = data.getString("value");
            JSONObject json = JSONObject.parseObject(value);

            // The list is cleared first so that a repeat query after a bind replaces the three
            // rows instead of appending three more.
            if (code == 0) {
                mPlatFormBeans.clear();

                JSONObject jsonData = json.getJSONObject("data");

                BindPlatFormBean weichatPlatFormBean = new BindPlatFormBean();
                int weichatIcon = R.drawable.weixin_icon;
                String weichatName = getString(R.string.weichat_name);
                // The bound flag is kept as the raw server string; the adapter turns it into a
                // label.
                String weichatIsBind = jsonData.getString("weichat_bound");
                weichatPlatFormBean.setmIcon(weichatIcon);
                weichatPlatFormBean.setmPlatFormName(weichatName);
                weichatPlatFormBean.setmIsBind(weichatIsBind);
                mPlatFormBeans.add(weichatPlatFormBean);

                BindPlatFormBean qqPlatFormBean = new BindPlatFormBean();
                int qqIcon = R.drawable.qq_icon;
                String qqName = getString(R.string.qq_name);
                String qqIsBind = jsonData.getString("qq_bound");
                qqPlatFormBean.setmIcon(qqIcon);
                qqPlatFormBean.setmPlatFormName(qqName);
                qqPlatFormBean.setmIsBind(qqIsBind);
                mPlatFormBeans.add(qqPlatFormBean);

                BindPlatFormBean weiboPlatFormBean = new BindPlatFormBean();
                int weiboIcon = R.drawable.weibo_icon;
                String weiboName = getString(R.string.sina_weibo_name);
                String weiboIsBind = jsonData.getString("weibo_bound");
                weiboPlatFormBean.setmIcon(weiboIcon);
                weiboPlatFormBean.setmPlatFormName(weiboName);
                weiboPlatFormBean.setmIsBind(weiboIsBind);
                mPlatFormBeans.add(weiboPlatFormBean);

                // The adapter is created on the first successful reply; later replies only notify
                // it, because it already holds mPlatFormBeans.
                if (mAccountBindAdapter == null) {
                    mAccountBindAdapter = new AccountBindAdapter(mPlatFormBeans);
                    mListView.setAdapter(mAccountBindAdapter);
                } else {
                    mAccountBindAdapter.notifyDataSetChanged();
                }
            } else {
                // Non-zero codes are handed to the app's error toast.
                app.toastError(code, AccountBindActivity.this);
            }
        }
    };

    /**
     * Starts a third-party login for platName. onLogin forwards to thirdLogin with the captured
     * platName rather than the platform argument, and onRegister just returns true.
     */
    private void login(final String platName) {
        LoginApi api = new LoginApi();
        api.setPlatform(platName);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                thirdLogin(platName, res);
                return true;
            }

            @Override
            public boolean onRegister(com.ly.sxh.bean.UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }

    /**
     * Reads the user id that ShareSDK stored for the platform after login and maps the name to
     * third_class: QQ "1", WeChat "2", Weibo "3". A name matching none of these, such as the empty
     * string from an unmapped row, sends third_class as null.
     */
    private void thirdLogin(String platName, HashMap<String, Object> res) {
        Platform pf = ShareSDK.getPlatform(platName);
        String uid = pf.getDb().getUserId();
        String third_class = null;
        if (TextUtils.equals(platName, QQ.NAME)) {
            third_class = "1";
        }
        if (TextUtils.equals(platName, Wechat.NAME)) {
            third_class = "2";
        }
        if (TextUtils.equals(platName, SinaWeibo.NAME)) {
            third_class = "3";
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("uid", uid);
        data.put("third_class", third_class);
        PostUtils.invoker(mBindHandler, "profile/bindThird", data, this);
    }

    /**
     * Code 0 re-posts the bound query so the row's label refreshes, then toasts success. Code -1
     * toasts the server's "msg" field, and other codes go to toastError.
     */
    private Handler mBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            String value = data.getString("value");
            JSONObject json = JSONObject.parseObject(value);

            if (code == 0) {
                PostUtils.invoker(mQueryBindHandler,"profile/bound", null, AccountBindActivity.this);
                app.shortToast("绑定成功");
            } else if (code == -1) {
                String errorMsg = json.get("msg").toString();
                app.shortToast(errorMsg);
            } else {
                app.toastError(code, AccountBindActivity.this);
            }
        }
    };

    /**
     * Handles a login reply: on code 0 it parses "data" into a UserInfoBean and branches on
     * "first_login"; other codes go to toastError.
     */
    private void doMessage(Message msg) {
        Bundle data = msg.getData();
        int code = data.getInt("code");
        String value = data.getString("value");
        JSONObject json = JSONObject.parseObject(value);
        if (code == 0) {
            UserInfoBean info = JSONObject.parseObject(json.get("data").toString(), UserInfoBean.class);
            // When first_login is "1", it stores the raw reply as the user and opens
            // UserInfoActivity with loginFlag 1. Any other value copies session_id into the bean,
            // stores the re-serialised bean, records a sign-in with MobclickAgent and finishes
            // with result 1011.
            if (TextUtils.equals(json.get("first_login").toString(), "1")) {

                info.setUser_id(json.get("user_id").toString());
                app.setUser(json);
                Intent intent = new Intent();
                intent.putExtra("loginFlag", 1);
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                finish();
            } else {
                info.setSession_id(json.get("session_id").toString());
                json = JSONObject.parseObject(JSON.toJSONString(info));
                app.setUser(json);
                MobclickAgent.onProfileSignIn("userID");
                setResult(1011);
                finish();
            }
        } else {
            app.toastError(code, this);
        }

    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("账号绑定");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Wraps the list it is given without copying it; item ids are simply the positions.
     */
    private class AccountBindAdapter extends BaseAdapter {
        private List<BindPlatFormBean> mList;

        public AccountBindAdapter(List<BindPlatFormBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are inflated once and then reused through the Holder kept in the view tag, so
            // findViewById runs only for new rows.
            if (view == null) {
                holder = new Holder();
                // A throwaway RelativeLayout is passed as the parent with attachToRoot false, so
                // the row's root layout parameters are resolved without attaching the row.
                view = LayoutInflater.from(AccountBindActivity.this).inflate(R.layout.item_listview_account_bind, new RelativeLayout(AccountBindActivity.this), false);
                holder.mPlatformIcon = (ImageView) view.findViewById(R.id.platform_icon);
                holder.mPlatformName = (TextView) view.findViewById(R.id.platform_name);
                holder.mIsBind = (TextView) view.findViewById(R.id.platform_is_bound);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.mPlatformIcon.setImageResource(mList.get(i).getmIcon());
            holder.mPlatformName.setText(mList.get(i).getmPlatFormName());
            String bind = "";
            // TextUtils.equals treats null as unequal to "0", so only the exact string "0" shows
            // 未绑定. A missing key shows 已绑定.
            if (TextUtils.equals(mList.get(i).getmIsBind(), "0")) {
                bind = "未绑定";
            } else {
                bind = "已绑定";
            }
            holder.mIsBind.setText(bind);
            return view;
        }
    }

    /**
     * Row model holding a drawable resource id, a display name and the raw bound-flag string from
     * the server.
     */
    private class BindPlatFormBean {
        private int mIcon;
        private String mPlatFormName;
        private String mIsBind;

        public int getmIcon() {
            return mIcon;
        }

        public void setmIcon(int mIcon) {
            this.mIcon = mIcon;
        }

        public String getmPlatFormName() {
            return mPlatFormName;
        }

        public void setmPlatFormName(String mPlatFormName) {
            this.mPlatFormName = mPlatFormName;
        }

        public String getmIsBind() {
            return mIsBind;
        }

        public void setmIsBind(String mIsBind) {
            this.mIsBind = mIsBind;
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    private class Holder {
        private ImageView mPlatformIcon;
        private TextView mPlatformName;
        private TextView mIsBind;
    }
}
