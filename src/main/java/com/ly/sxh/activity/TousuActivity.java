/*
 * Collects a complaint or suggestion text and a mobile number, checks both, and posts them with
 * the user id, park id and park name to the "complaint" endpoint through PostUtils. init wires the
 * submit button to onClick, which calls subFeedback. The reply comes back as a Message to
 * feedHandler. feedHandler reads a JSON body, then either closes the screen on success or shows
 * the server's message.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TousuActivity extends BasicBackActivity implements View.OnClickListener {

	private TextView title;

	private EditText etFeed, etPhone;

	private Button btnSub;
	/**
	 * Holds the number read from the phone field, refreshed on every submit before it is
	 * validated.
	 */
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousu);
	}

	@Override
	protected void init() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("投诉建议");
		etFeed = (EditText) this.findViewById(R.id.et_feedback);
		etPhone=(EditText) this.findViewById(R.id.et_phone);
		btnSub = (Button) this.findViewById(R.id.btn_sub);
		btnSub.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sub:
			subFeedback();
			break;
		}
	}

	private void subFeedback() {
		phone=etPhone.getText().toString();
		// Validation stops at the first failure. An empty complaint is reported before a bad phone
		// number, and nothing is posted until both checks pass.
		if (etFeed.getText() == null
				|| etFeed.getText().toString().equals("")) {
			app.shortToast("请输入投诉内容");
			return;
		}
		if(phone==null||phone.equals("")||!isMobile(phone)){
			app.shortToast("请输入正确手机号码");
			return;
		}
		String content = etFeed.getText().toString();
		// Keys are the request parameter names. parkid and parkname are read from values app holds
		// under those same keys.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", app.userid);
		map.put("parkid", app.getData("parkid"));
		map.put("parkname", app.getData("parkname"));
		map.put("content", etFeed.getText().toString());
		map.put("phone", etPhone.getText().toString());
		PostUtils.invoker(feedHandler, "complaint", map, this);

	}
	/**
	 * Accepts exactly 11 digits starting with 1. For example, 13812345678 matches, while
	 * 1381234567 (10 digits) and 23812345678 (leading 2) fail. A null argument is filtered out by
	 * the caller before this runs.
	 */
	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("^[1][0-9][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	Handler feedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int code = b.getInt("code");
			// Only code 0 is handled, so any other code ends with no toast at all. A reply that is
			// not valid JSON, or that lacks success or msg, is only logged.
			if (code == 0) {
				String val = b.getString("value");
				try {
					JSONObject json = new JSONObject(val);
					boolean success = json.getBoolean("success");
					if (success) {
						app.shortToast("反馈成功");
						onBackPressed();
					} else {
						app.shortToast(json.getString("msg"));
					}
				} catch (JSONException e) {
					Log.e("e", e.toString());
				}
			}
		}
	};
}
