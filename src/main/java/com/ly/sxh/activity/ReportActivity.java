/*
 * Lets a logged-in user report a travel item by picking one of six reasons and submitting it. Each
 * reason row is clickable but its checkbox is not. CheckListener maps the tapped row to report
 * type 1 to 6 and calls changeCheck, which keeps at most one box checked. Submitting without a
 * login opens the login screen for result, and the report is sent once that screen returns 1011.
 * loadData posts the user id, report type and travel id; mHandler then toasts and closes on
 * success or passes the code to app.toastError.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.view.SmoothCheckBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报
 */
public class ReportActivity extends BasicAppCompatActivity implements View.OnClickListener {

    /**
     * Parallel arrays: index i of both id arrays, mCheckBoxes and mLayout describe the same
     * reason, and report type i + 1 belongs to index i.
     */
    private int[] mArrayCheckBox = new int[]{R.id.ck_laji, R.id.ck_chaoxi, R.id.ck_xuexin, R
            .id.ck_yinhui, R.id.ck_zhengzhi, R.id.ck_qita};

    private int[] mArrayLayout = new int[]{R.id.laji, R.id.chaoxi, R.id.xuexin, R.id.yinhui, R
            .id.zhengzhi, R.id.qita};

    private SmoothCheckBox[] mCheckBoxes = new SmoothCheckBox[6];
    private RelativeLayout[] mLayout = new RelativeLayout[6];

    /**
     * Starts at 1 but is sent only when some box is checked, so a submit with nothing chosen is
     * refused rather than sent as type 1.
     */
    private int mReportType = 1;
    private String mTravelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_jubao);
        init();
    }

    protected void init() {
        CheckListener checkListener = new CheckListener();

        // getStringExtra gives null when the extra is absent; the value goes into the request as
        // is.
        mTravelId = getIntent().getStringExtra("travelId");

        initHead();
        initView(checkListener);
    }

    private void initView(CheckListener checkListener) {
        for (int i = 0; i < mArrayCheckBox.length; i++) {
            mCheckBoxes[i] = (SmoothCheckBox) findViewById(mArrayCheckBox[i]);
            // Taps on the box itself are disabled so every toggle passes through the row's
            // listener and changeCheck.
            mCheckBoxes[i].setClickable(false);
            mLayout[i] = (RelativeLayout) findViewById(mArrayLayout[i]);

            mLayout[i].setOnClickListener(checkListener);
        }
        TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void initHead() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("举报");
    }

    /**
     * Toggles the box at checkId - 1 and unchecks all others. With box 2 checked, changeCheck(2)
     * leaves none checked, and changeCheck(5) checks box 5 and clears box 2.
     */
    private void changeCheck(int checkId) {
        for (int i = 0; i < mCheckBoxes.length; i++) {
            if (i == checkId - 1) {
                boolean isChecked = mCheckBoxes[i].isChecked();
                isChecked = !isChecked;
                mCheckBoxes[i].setChecked(isChecked, true);
            } else if (mCheckBoxes[i].isChecked()) {
                mCheckBoxes[i].setChecked(false, true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                //--检测
                if (!app.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(this, UserLoginActivity.class);
                    startActivityForResult(intent, 1010);
                } else {
                    loadData();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void loadData() {
        boolean isCheck = false;
        // Any checked box is enough, because changeCheck keeps mReportType matching the only
        // checked one. A row tapped twice clears its box while mReportType keeps that value, and
        // this check then blocks the send.
        for (int i = 0; i < mCheckBoxes.length; i++) {
            if (mCheckBoxes[i].isChecked()) {
                isCheck = true;
                break;
            }
        }
        if (isCheck) {
            Map<String, Object> args = new HashMap<>();
            args.put("user_id", app.userid);
            args.put("report_type", mReportType);
            args.put("travel_id", mTravelId);
            PostUtils.invoker(mHandler, "user_travel/report", args, this);
        } else {
            app.shortToast("未选中举报类型");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries only when the login screen returns result 1011; any other result leaves the
        // screen unchanged.
        if (requestCode == 1010 && resultCode == 1011)
            loadData();
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // Reads an int code straight from the message Bundle instead of parsing a JSON string.
            int code = b.getInt("code");
            if (code == 0) {
                app.shortToast("举报成功");
                finish();
            } else
                app.toastError(code, ReportActivity.this);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so a late response cannot toast or call finish after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private class CheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.laji:
                    mReportType  = 1;
                    break;
                case R.id.chaoxi:
                    mReportType = 2;
                    break;
                case R.id.xuexin:
                    mReportType = 3;
                    break;
                case R.id.yinhui:
                    mReportType = 4;
                    break;
                case R.id.zhengzhi:
                    mReportType = 5;
                    break;
                case R.id.qita:
                    mReportType = 6;
                    break;
            }
            changeCheck(mReportType);
        }
    }
}
