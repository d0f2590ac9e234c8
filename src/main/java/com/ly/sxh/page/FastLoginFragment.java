/*
 * Phone-number entry for a verification-code login. Tapping the send button validates the trimmed
 * number and posts it to the verify-code endpoint. On a success reply the button is locked behind
 * a 60-second countdown that shows the remaining seconds. The host reads the entered number and
 * code back through getPhoneNumber and getVCode, and the timer created in init is cancelled in
 * onDestroy.
 */
package com.ly.sxh.page;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.R;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FastLoginFragment extends BasicFragment implements View.OnClickListener {

    private EditText mEditTextPhoneNumber;
    private Button mBtnGetVcode;
    private EditText mEditTextVcode;
    private TimeCount mTimeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_fast_login;
    }

    @Override
    protected void init() {
        mEditTextPhoneNumber = (EditText) view.findViewById(R.id.phone_number);
        mBtnGetVcode = (Button) view.findViewById(R.id.get_verification_code);
        mEditTextVcode = (EditText) view.findViewById(R.id.verification_code);
        mBtnGetVcode.setOnClickListener(this);
        // 60 seconds in total, ticking once per second.
        mTimeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        // Trimmed before validation, whereas getPhoneNumber below returns the untrimmed text.
        String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
        switch (v.getId()) {
            case R.id.get_verification_code:
                // An invalid number stops here with a toast, so no request is sent.
                if (!Utils.isMobileNumber(phoneNumber)) {
                    Toast.makeText(getActivity(), getString(R.string.input_phone_number_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                getVerificationCode(phoneNumber);
                break;
            default:
                break;
        }

    }


    private void getVerificationCode(String mobileNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobileNum);
        PostUtils.invoker(mHandler, "utils/verifyCode", map, getActivity());
    }

    /**
     * Receives the post reply; code 0 means the server accepted the request.
     */
    private android.os.Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int code = bundle.getInt("code");
            String value = bundle.getString("value");
            JSONObject.parseObject(value);
            if (code == 0) {
                // The button stays disabled until onFinish, so repeated taps cannot send again
                // during the countdown.
                mBtnGetVcode.setEnabled(false);
                mTimeCount.start();
            } else {
                app.toastError(code, getActivity());
            }
        }
    };

    public String getPhoneNumber() {
        return mEditTextPhoneNumber.getText().toString();
    }

    public String getVCode() {
        return mEditTextVcode.getText().toString();
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 58700 ms left shows 58.
            final long second = (millisUntilFinished / 1000);
            mBtnGetVcode.setText("发送验证码（" + second + "）");
        }

        @Override
        public void onFinish() {
            // Restores the button and its default label once the 60 seconds run out.
            mBtnGetVcode.setClickable(true);
            mBtnGetVcode.setEnabled(true);
            mBtnGetVcode.setText(getResources().getString(R.string.get_verification_code));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that onTick and onFinish do not touch the button after the
        // fragment is destroyed.
        mTimeCount.cancel();
    }


}
