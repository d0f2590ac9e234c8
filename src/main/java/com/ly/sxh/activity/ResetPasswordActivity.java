/*
 * Resets an account password with a phone verification code and follows the registration screen's
 * pattern. One click handler serves both buttons and rejects an empty phone field first. The code
 * button then checks the number's format and requests a code. Submit instead checks the code and
 * new password and posts phone, password and code. Replies reach two Handlers that parse the JSON
 * "value" string and treat a "code" of "0" as success. A sent code disables the button and starts
 * a 60-second TimeCount. A successful reset cancels that timer and closes the screen, and
 * onDestroy cancels it too.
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

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BasicAppCompatActivity implements View.OnClickListener {
    private EditText mEditTextPhoneNumber, mEditTextVCode, mEditTextPassWord;
    /**
     * Kept as a field because TimeCount and mGetCodeHandler both change its label and enabled
     * state.
     */
    private Button mBtnGetVCode;

    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }

    protected void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.title_bar_reset_pwd));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBtnGetVCode = (Button) findViewById(R.id.get_verification_code);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mEditTextVCode = (EditText) findViewById(R.id.verification_code);
        mEditTextPassWord = (EditText) findViewById(R.id.new_pwd);

        findViewById(R.id.submit).setOnClickListener(this);
        mBtnGetVCode.setOnClickListener(this);
        // One timer serves every request. start runs only after the server reports success, and
        // cancel in onDestroy stops the ticks once the screen is gone.
        mTimeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so an empty phone blocks both actions here before the switch picks
        // one.
        String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(ResetPasswordActivity.this, getString(R.string.phone_number_null), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.submit: {
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.phone_number_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is checked before the password, and the first empty field stops the
                // submit with its own toast. Neither value is trimmed before it is sent.
                String vCode = mEditTextVCode.getText().toString();
                if (TextUtils.isEmpty(vCode)) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.verification_code_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = mEditTextPassWord.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.password_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                map.put("pwd", pwd);
                map.put("cvcode", vCode);
                // The reply is handled by mResetPwdHandler.
                PostUtils.invoker(mResetPwdHandler, "passport/pwdReg", map, this);
            }
            break;
            case R.id.get_verification_code: {
                // Only code requests check the number's format; submit relies on the empty check.
                if (!Utils.isMobileNumber(phoneNumber)) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string
                            .input_phone_number_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                PostUtils.invoker(mGetCodeHandler, "utils/verifyCode", map, this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimeCount.cancel();
    }

    /**
     * With 60000 ms and 1000 ms ticks, onTick(42500) shows 42 because the division truncates.
     * onFinish then restores the label and makes the button clickable and enabled again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnGetVCode.setClickable(true);
            mBtnGetVCode.setEnabled(true);
            mBtnGetVCode.setText(getResources().getString(R.string.get_verification_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long time = millisUntilFinished / 1000;
            mBtnGetVCode.setText("发送验证码（" + time + "）");
        }
    }

    /**
     * Runs on the main thread where it was created. Success disables the button before the timer
     * starts, so no second request can begin during the countdown. Any other code toasts and
     * leaves the button usable.
     */
    private Handler mGetCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            JSONObject jsonObject = JSONObject.parseObject(value);
            String code = jsonObject.get("code").toString();
            switch (code) {
                case "0":
                    mBtnGetVCode.setEnabled(false);
                    mTimeCount.start();
                    break;
                default:
                    app.shortToast("获取失败");
                    break;
            }
        }
    };

    /**
     * On "0" this shows a success toast, cancels the countdown and closes the screen. Other codes
     * only toast, so the user can correct the fields and try again.
     */
    private Handler mResetPwdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            JSONObject jsonObject = JSONObject.parseObject(value);
            String code = jsonObject.get("code").toString();
            switch (code) {
                case "0":
                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.reset_pwd_success), Toast.LENGTH_LONG)
                            .show();
                    mTimeCount.cancel();
                    finish();
                    break;
                default:
                    app.shortToast("获取失败");
                    break;
            }
        }
    };
}
