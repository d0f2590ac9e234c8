/*
 * Signs the user in by password, by phone verification code, or with a QQ or WeChat account. A
 * ViewPager holds the password and fast-login fragments, and the shared login button reads
 * whichever page is current. Every route posts passport/login with a login_class code, and both
 * handlers pass the reply to doMessage. doMessage either sends an account without a bound phone to
 * BindPhoneActivity or caches the user and finishes with result 1011. ShareSDK is initialised in
 * onCreate, before any third-party login can reach ShareSDK.getPlatform.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.adapter.LoginPagerAdapter;
import com.ly.sxh.bean.UserInfoBean;
import com.ly.sxh.page.FastLoginFragment;
import com.ly.sxh.page.PwdLoginFragment;
import com.ly.sxh.utils.PostUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆页面，使用第三方分享库，使用viewpager分别加载密码登陆和快速登陆
 **/
public class UserLoginActivity extends BasicAppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler{

    /**
     * These values also serve as ViewPager page indexes and TabLayout tab positions, so they must
     * match the order in which initView adds the fragments.
     */
    private static final int PWD_LOGIN_TYPE = 0; // 密码登陆
    private static final int FAST_LOGIN_TYPE = 1; // 快速登陆

    private ViewPager mViewPager;
    private PwdLoginFragment mPwdLoginFragment;
    private FastLoginFragment mFastLoginFragment;
    private com.ly.sxh.bean.UserInfo userInfo = new com.ly.sxh.bean.UserInfo();

    // 快速登陆及第三方登陆的接口返回
    private Handler mFastLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doMessage(msg);
        }
    };

    private Handler mPwdLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doMessage(msg);
        }
    };

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ShareSDK.initSDK(this);
        initView();
        // Creates the WeChat SDK handle and registers the app with it; both calls take the same id
        // string.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_bar_login));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserLoginActivity.this.finish();
            }
        });

        // 注册，找回密码
        TextView tvRegister = (TextView) findViewById(R.id.register);
        TextView tvForgetPwd = (TextView) findViewById(R.id.forget_pwd);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_tourist_login);
        Button btnLogin = (Button) findViewById(R.id.login);

        // The order of adding sets the page indexes: password login at 0 and fast login at 1,
        // matching PWD_LOGIN_TYPE and FAST_LOGIN_TYPE.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        mPwdLoginFragment = new PwdLoginFragment();
        mFastLoginFragment = new FastLoginFragment();

        fragmentList.add(mPwdLoginFragment);
        fragmentList.add(mFastLoginFragment);

        LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(loginPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        btnLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this); // 登陆

        // 登陆方式切换标签
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        // setupWithViewPager creates one tab per page, so the tabs must exist before getTabAt
        // relabels them; getTabAt returns null for a missing position.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(PWD_LOGIN_TYPE).setText(getResources().getString(R.string.exist_account));
        tabLayout.getTabAt(FAST_LOGIN_TYPE).setText(getResources().getString(R.string.fast_login));

        // 第三方登陆授权 QQ,微信
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.weixin_login).setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login:
                // 登陆：根据不同的方式通过tab切换，在fragment获取数据
                if (mViewPager.getCurrentItem() == FAST_LOGIN_TYPE) {
                    fastLogin();
                } else if (mViewPager.getCurrentItem() == PWD_LOGIN_TYPE) {
                    pwdLogin();
                }
                break;
            case R.id.register:
                intent = new Intent(UserLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_pwd: // 忘记密码
                intent = new Intent(UserLoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.qq_login: // qq认证
                login(QQ.NAME);
                break;
            case R.id.weixin_login: // weixin
                login(Wechat.NAME);
                break;
        }
    }

    /**
     * 第三方登陆分享授权
     * @param platName 授权平台类型
     */
    private void login(String platName) {
        // The listener passes the platName argument, not the platform string it receives, on to
        // thirdLogin together with the profile map. Both callbacks return true.
        LoginApi api = new LoginApi();
        api.setPlatform(platName); // 设置授权平台
        api.setOnLoginListener(new OnLoginListener() { // 监听登陆信息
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
        api.login(this); // 进行登陆操作
    }

    /**
     * 第三方登陆，请求登陆接口，直接将userid作为id
     * @param platName 平台
     * @param res 返回数据
     */
    private void thirdLogin(String platName, HashMap<String, Object> res) {
        // The platform uid comes from ShareSDK's stored authorisation rather than from res, and it
        // is sent as the account key.
        Platform pf = ShareSDK.getPlatform(platName); // 获取平台
        String uid = pf.getDb().getUserId();

        String nickName = null;
        String picHead = null;
        String login_class = null;
        // Each platform names its profile fields differently. login_class is 2 for QQ, 3 for
        // WeChat and 4 for Sina Weibo, while phone logins use 1, and onClick only passes QQ and
        // WeChat. A platform matching none of these leaves all three values null, and a key
        // missing from res makes toString throw NullPointerException.
        if (TextUtils.equals(platName, QQ.NAME)) { // qq
            picHead = res.get("figureurl_qq_1").toString();
            nickName = res.get("nickname").toString();
            login_class = "2";
        }
        if (TextUtils.equals(platName, Wechat.NAME)) { // 微信
            nickName = res.get("nickname").toString();
            picHead = res.get("headimgurl").toString();
            login_class = "3";
        }
        if (TextUtils.equals(platName, SinaWeibo.NAME)) { // 新浪微博
            nickName = res.get("screen_name").toString();
            picHead = res.get("profile_image_url").toString();
            login_class = "4";
        }

        // 请求登陆接口
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("nickname", nickName);
        map.put("pic_head", picHead);
        map.put("login_class", login_class);
        PostUtils.invoker(mFastLoginHandler, "passport/login", map, this);
    }

    /**
     * 快速登陆
     */
    private void fastLogin() {
        // Both values must be non-empty; the first empty one gets a toast and no request is sent.
        // The code is sent as cvcode with login_class 1, the same class that password login uses.
        String phoneNumber = mFastLoginFragment.getPhoneNumber();
        String vCode = mFastLoginFragment.getVCode();
        if (TextUtils.isEmpty(phoneNumber)) { // 手机号不能为空
            Toast.makeText(this, getString(R.string.phone_number_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vCode)) { // 验证码不能为空
            Toast.makeText(this, getString(R.string.verification_code_null), Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", phoneNumber);
            map.put("cvcode", vCode);
            map.put("login_class", "1");
            PostUtils.invoker(mFastLoginHandler, "passport/login", map, this);
        }
    }

    /**
     * 通过密码进行登陆
     */
    private void pwdLogin() {
        // The account is sent under the mobile key, with login_class 1, alongside pwd.
        String account = mPwdLoginFragment.getAccount(); // 用户名
        String pwd = mPwdLoginFragment.getPwd(); // 获取密码
        if (TextUtils.isEmpty(account)) { // 账号不能为空
            Toast.makeText(this, getString(R.string.account_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) { // 密码不能为空
            Toast.makeText(this, getString(R.string.password_null), Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", account); // 手机号
            map.put("pwd", pwd); // 密码
            map.put("login_class", "1");
            PostUtils.invoker(mPwdLoginHandler, "passport/login", map, this);
        }
    }

    /**
     * Shared reply handler; value is parsed before code is checked. On code 0, data is mapped to
     * UserInfoBean. A phoneBound of "0" passes the session id to BindPhoneActivity and finishes
     * without caching the user. Otherwise the session id is copied into the bean, Umeng analytics
     * records the sign-in, and the activity finishes with 1011.
     */
    private void doMessage(Message msg) {
        Bundle bundle = msg.getData();
        int code = bundle.getInt("code");
        String value = bundle.getString("value");
        JSONObject jsonObject = JSONObject.parseObject(value);
        if (code == 0) {
            UserInfoBean userInfoBean = JSONObject.parseObject(jsonObject.get("data").toString(), UserInfoBean.class);
            if (TextUtils.equals(userInfoBean.getPhoneBound(), "0")) {
                Intent intent = new Intent(this, BindPhoneActivity.class);
                String sessionId = jsonObject.get("session_id").toString();
                intent.putExtra("sessionId", sessionId);
                startActivity(intent);
                app.shortToast("未绑定手机号，需要绑定手机号");
                finish();
            } else {
                userInfoBean.setSession_id(jsonObject.get("session_id").toString());
                // Serialising the bean and parsing it again produces the JSONObject form that
                // app.setUser takes, with session_id included.
                JSONObject user = JSONObject.parseObject(JSON.toJSONString(userInfoBean));
                app.setUser(user);
                MobclickAgent.onProfileSignIn("userID");
                setResult(1011);
                this.finish();
            }
        } else {
            app.toastError(code, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
