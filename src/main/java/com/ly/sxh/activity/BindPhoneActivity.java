/*
 * Binds a phone number to an account: the user enters a number, asks for a verification code, then
 * submits that code together with a session id taken from the launching intent. Both requests go
 * through AppApi with mHandler and a tag, and the handler reads "tag", "code" and "value" from the
 * message bundle to decide what to do. Success on the code request shows a toast and starts the
 * button's countdown. Success on the bind request turns the reply into a user record, stores it on
 * the app object and closes the screen.
 */
package com.ly.sxh.activity;

import com.ly.sxh.activity.basic.BaseAppCompatActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.bean.UserInfoBean;
import com.ly.sxh.utils.AppApi;

public class BindPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private VerificationCodeButton mBtnGetVcode;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextVcode;

    /**
     * Each AppApi call is sent with one of these tags, and the reply carries it back under "tag",
     * so the shared handler can tell which request answered.
     */
    private static final int TAG_GET_V_CODE = 0;
    private static final int TAG_BIND_PHONE = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int handlerTag = data.getInt("tag");
            int code = data.getInt("code");
            // Code 0 means success; any other code, for either request, goes to toastError with
            // the whole bundle.
            if (code == 0) {
                switch (handlerTag) {
                    case TAG_GET_V_CODE:
                        mBaseApp.shortToast(getResources()
                                .getString(R.string.verification_code_send));
                        mBtnGetVcode.startTimer();
                        break;
                    case TAG_BIND_PHONE:
                        String value = data.getString("value");
                        // The user fields sit under "data" while "session_id" sits at the top
                        // level of the reply, so the id is copied onto the bean separately. The
                        // reply must hold both keys, since get returns null for an absent key and
                        // toString is called on the result.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(value);
                        UserInfoBean userInfoBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.get("data").toString(), UserInfoBean.class);
                        userInfoBean.setSession_id(jsonObject.get("session_id").toString());
                        // The bean is serialized and parsed back because setUser takes a
                        // JSONObject, not the bean.
                        com.alibaba.fastjson.JSONObject user = com.alibaba.fastjson.JSONObject.parseObject(JSON.toJSONString(userInfoBean));
                        mBaseApp.setUser(user);
                        mBaseApp.shortToast("登录成功");
                        finish();
                        break;
                    default:

                        break;
                }
            } else {
                mBaseApp.toastError(code, data, BindPhoneActivity.this);
            }
        }
    };

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_arrow);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_bar_bind_phone));
        title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mEditTextPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mBtnGetVcode = (VerificationCodeButton) findViewById(R.id.get_verification_code);
        mEditTextVcode = (EditText) findViewById(R.id.verification_code);
        findViewById(R.id.bind).setOnClickListener(this);
        mBtnGetVcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone number is read and trimmed once here and used by both buttons; it is not
        // checked for emptiness in this class.
        String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
        switch (view.getId()) {
            case R.id.get_verification_code:
                AppApi.getVCode(phoneNumber, mHandler, TAG_GET_V_CODE);
                break;
            case R.id.bind:
                bindPhone(phoneNumber);
                break;
        }
    }

    private void bindPhone(String phoneNumber) {
        // The session id comes from the intent extra "sessionId"; when it is missing or empty,
        // nothing is sent and no message is shown.
        String sessionId = getIntent().getStringExtra("sessionId");
        String vCode = mEditTextVcode.getText().toString().trim();
        // An empty code is reported first, so no request goes out until the user has typed one.
        if (TextUtils.isEmpty(vCode)) {
            mBaseApp.shortToast(getString(R.string.verification_code_null));
        } else if (!TextUtils.isEmpty(sessionId)) {
            //发起绑定手机请求
            AppApi.bindPhone(phoneNumber, vCode, sessionId, mHandler, TAG_BIND_PHONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
