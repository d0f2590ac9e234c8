/*
 * Collects a star rating and a text review for the order whose id arrives in the order_id extra,
 * and posts them to shop/order_new/evaluate. onClick checks both fields before posting. mHandler
 * receives the reply and, on success, fires the shared RefreshUtils.IEvalute hook before closing.
 */
package com.ly.sxh.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.RefreshUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Rates and comments the order of the extra "order_id"; on success the order list is refreshed
 * through RefreshUtils.IEvalute.
 */
public class OrderEvaluationActivity extends BasicAppCompatActivity implements View.OnClickListener {

	private RatingBar ratingBar;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation);
		((TextView) findViewById(R.id.title)).setText("评价订单");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_sub).setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.rb_score);
		etContent = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_sub:
			String content = etContent.getText().toString().trim();
			// The float rating is truncated, for example 3.5 becomes 3 and 0.5 becomes 0, which is
			// then rejected as unrated.
			int score = (int) ratingBar.getRating();
			// The score is checked before the content, so only the first missing field is
			// reported.
			if (score == 0) {
				app.shortToast("请为订单打分");
			} else if (TextUtils.isEmpty(content)) {
				app.shortToast("请输入评价内容");
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order_id", getIntent().getStringExtra("order_id"));
				map.put("userid", app.userid);
				map.put("score", score);
				map.put("content", content);
				PostUtils.invoker(mHandler, "shop/order_new/evaluate", map, this);
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if (code == 0) {
				app.shortToast("评价成功");
				// IEvalute may be unset, so it is null-checked; it runs before finish, so the
				// order list is refreshed as this screen closes.
				if (RefreshUtils.IEvalute != null) {
					RefreshUtils.IEvalute.refresh();
				}
				finish();
			} else {
				// Any non-zero code goes to app.toastError with the reply bundle, and the screen
				// stays open for another try.
				app.toastError(code, data, OrderEvaluationActivity.this);
			}
		}
	};
}
