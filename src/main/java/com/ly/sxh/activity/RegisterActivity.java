/*
 * Registration screen that collects a phone number, password and SMS verification code. It posts a
 * code request and a registration request through PostUtils.invoker, and each JSON reply is
 * handled by its own Handler. onClick validates the input for both buttons. A successful code
 * request disables the code button and starts a 60-second TimeCount, which shows the seconds left
 * and re-enables the button when it ends. A successful registration cancels the countdown and
 * closes the screen, and onDestroy also cancels it so no tick runs after the activity is gone.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.Utils;
import com.ly.sxh.view.SmoothCheckBox;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BasicAppCompatActivity implements View.OnClickListener {
    private EditText mEditTextPhoneNumber, mEditTextPassWord, mEditTextVCode;
    private Button mBtnGetVerification, mBtnRegister;
    private SmoothCheckBox mIsReadProtocol;

    /**
     * Built once in init and started only after the server answers a code request with code "0",
     * so it must exist before any reply arrives.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    public void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.register));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEditTextPhoneNumber = (EditText) findViewById(R.id.register_phone_number);
        mBtnGetVerification = (Button) findViewById(R.id.get_verification_code);
        mEditTextPassWord = (EditText) findViewById(R.id.register_password);
        mEditTextVCode = (EditText) findViewById(R.id.verification_code);
        mIsReadProtocol = (SmoothCheckBox) findViewById(R.id.is_read_terms_service);
        TextView read = (TextView) findViewById(R.id.read_terms_service);
        mBtnRegister = (Button) findViewById(R.id.register);

        mBtnGetVerification.setOnClickListener(this);
        // Tapping the terms text flips the checkbox state, so the label works like part of the
        // checkbox.
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mIsReadProtocol.isChecked();
                isChecked = !isChecked;
                mIsReadProtocol.setChecked(isChecked, true);
            }
        });
        mBtnRegister.setOnClickListener(this);

        // The timer runs 60000 ms in total and ticks every 1000 ms, which drives the per-second
        // label in onTick.
        mTimeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    public void onClick(View view) {
        // The empty-phone check runs before the switch, so it guards both the code request and
        // registration. Only the code request also checks the number's format.
        String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.phone_number_null), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.get_verification_code: {
                if (!Utils.isMobileNumber(phoneNumber)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string
                            .input_phone_number_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                PostUtils.invoker(mGetCodeHandler, "utils/verifyCode", map, this);
            }
            break;
            case R.id.register: {
                // Unlike the phone number, the code and password are not trimmed, so their text
                // goes to the server exactly as typed.
                String vCode = mEditTextVCode.getText().toString();
                String password = mEditTextPassWord.getText().toString();
                // The checks run in a fixed order: password, then code, then terms agreement. The
                // first one that fails shows its toast and returns, so no request is sent.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.password_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(vCode)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.verification_code_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mIsReadProtocol.isChecked()) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.not_read_protocol), Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                map.put("pwd", password);
                map.put("cvcode", vCode);
                // The server's reply is handled by mLoginHandler, which reads the same
                // "value"/"code" structure as the code-request reply.
                PostUtils.invoker(mLoginHandler, "passport/pwdReg", map, this);
            }
            break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeCount.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns the button to its starting state once the countdown ends, so a new code can
            // be requested.
            mBtnGetVerification.setClickable(true);
            mBtnGetVerification.setEnabled(true);
            mBtnGetVerification.setText(getResources().getString(R.string.get_verification_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42500 ms left shows as 42.
            long time = millisUntilFinished / 1000;
            mBtnGetVerification.setText("发送验证码（" + time + "）");
        }
    }

    private Handler mGetCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is read from the bundle key "value" as JSON. Its "code" field is turned
            // into a string, so both a numeric 0 and the text "0" match case "0".
            String value = msg.getData().getString("value");
            JSONObject jsonObject = JSONObject.parseObject(value);
            String code = jsonObject.get("code").toString();
            switch (code) {
                case "0":
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.verification_code_send), Toast
                            .LENGTH_LONG)
                            .show();
                    // The button is disabled before the countdown starts, so no second request can
                    // be sent while the seconds are shown.
                    mBtnGetVerification.setEnabled(false);
                    mTimeCount.start();
                    break;
                default:
                    // Any code other than "0" leaves the button enabled and the timer stopped, so
                    // the user can try again at once.
                    app.shortToast("获取失败");
                    break;
            }
        }
    };

    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            JSONObject jsonObject = JSONObject.parseObject(value);
            String code = jsonObject.get("code").toString();
            switch (code) {
                case "0":
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_success), Toast.LENGTH_LONG)
                            .show();
                    // The countdown is cancelled before finish so its callbacks no longer update
                    // the button once the screen is closing.
                    mTimeCount.cancel();
                    finish();
                    break;
                default:
                    app.shortToast("异常");
                    break;
            }
        }
    };
}
