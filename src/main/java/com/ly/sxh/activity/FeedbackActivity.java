/*
 * Checks the form, then posts userid, content and phone to the "feedback" service through
 * PostUtils. The reply arrives on feedHandler, which closes the screen on code 0 and otherwise
 * passes the reply to app.toastError.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form: the text (required) and a mobile number to answer on (optional), posted as
 * "feedback"; closes once the server accepts it.
 */
public class FeedbackActivity extends BasicBackActivity implements View.OnClickListener {

	private EditText etFeed, etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("意见反馈");
		etFeed = (EditText) findViewById(R.id.et_feedback);
		etPhone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.btn_sub).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = etFeed.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (content.equals("")) {
			app.shortToast("请输入反馈内容");
			return;
		}
		// An empty phone is allowed and is sent as an empty string. A non-empty one must pass
		// TousuActivity.isMobile.
		if (!phone.equals("") && !TousuActivity.isMobile(phone)) {
			app.shortToast("请输入正确手机号码");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", app.userid);
		map.put("content", content);
		map.put("phone", phone);
		PostUtils.invoker(feedHandler, "feedback", map, this);
	}

	/**
	 * Reads the reply from the message Bundle: "code" 0 means success, and the whole Bundle goes
	 * to toastError otherwise.
	 */
	private Handler feedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int code = b.getInt("code");
			if (code == 0) {
				app.shortToast("反馈成功");
				finish();
			} else {
				app.toastError(code, b, FeedbackActivity.this);
			}
		}
	};
}
