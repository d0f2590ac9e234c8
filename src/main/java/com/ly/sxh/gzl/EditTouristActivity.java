/*
 * Adds, edits or deletes one tourist record on the server. The optional strHolder extra switches
 * the screen into edit mode: this shows a delete action and fills the fields from its JSON. Saving
 * checks the name and the ID number, maps the checked radio button to an identity code and posts
 * it. EditHandler sets result 2212 and closes the screen when the server returns code 0.
 */
package com.ly.sxh.gzl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditTouristActivity extends BasicBackActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView title;
	private EditText etName;
	private EditText etNo;
	private Button btn;
	private RadioButton rbChildSite, rbChildNoSite, rbMan, rbOldMan,rbBaby;
	private static String TAG = "EditTouristActivity";
	/**
	 * Empty when adding. In edit mode it holds the JSON id, which save sends back as "id".
	 */
	private String tourId = "";

	/**
	 * launch
	 * 
	 * @param activity
	 */
	public static void actionStart(Activity activity, String strHolder, int code) {
		// strHolder must be JSON with id, title, document_num and identity. Its presence alone
		// marks the screen as edit mode.
		Intent intent = new Intent(activity, EditTouristActivity.class);
		intent.putExtra("strHolder", strHolder);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * launch
	 * 
	 * @param activity
	 */
	public static void actionStart(Activity activity, int code) {
		Intent intent = new Intent(activity, EditTouristActivity.class);
		activity.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tourist);
	}

	@Override
	protected void init() {
		title = (TextView) findViewById(R.id.title);
		// Edit mode turns the header's next view into a red delete action wired to this listener.
		if (hasParam("strHolder")) {
			title.setText("编辑游客信息");
			TextView del = (TextView) findViewById(R.id.next);
			del.setVisibility(View.VISIBLE);
			del.setText("删除");
			del.setTextColor(getResources().getColor(R.color.buyRed));
			del.setOnClickListener(this);
		} else {
			title.setText("添加游客信息");
		}

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etNo = (EditText) findViewById(R.id.etNo);
		btn = (Button) findViewById(R.id.btnSave);
		btn.setOnClickListener(this);
		rbChildSite = (RadioButton) findViewById(R.id.rbChild);
		rbMan = (RadioButton) findViewById(R.id.rbMan);
		// The adult button is checked by default, so identity 1 applies unless the JSON picks
		// another.
		rbMan.setChecked(true);
		rbChildNoSite = (RadioButton) findViewById(R.id.rbChildNoSite);
		rbOldMan =(RadioButton) findViewById(R.id.rbOldMan);
		rbBaby = (RadioButton) findViewById(R.id.rbBaby);
		if (hasParam("strHolder")) {
			try {
				JSONObject json = new JSONObject(getIntent().getStringExtra(
						"strHolder"));
				tourId = json.getString("id");
				etName.setText(json.getString("title"));
				etNo.setText(json.getString("document_num"));
				String identity = json.getString("identity");
				// Identity codes: 1 adult, 2 old man, 3 rbChildNoSite, 4 rbChildSite, 5 baby. Any
				// other value keeps the default selection.
				if (identity.equals("1")) {
					rbMan.setChecked(true);
				} else if (identity.equals("2")) {
					rbOldMan.setChecked(true);
				} else if (identity.equals("4")) {
					rbChildSite.setChecked(true);
				} else if (identity.equals("3")) {
					rbChildNoSite.setChecked(true);
				}else if(identity.equals("5")){
					rbBaby.setChecked(true);
				}
			} catch (Exception e) {
				// A parse failure is only logged, and the fields keep whatever was set before the
				// error.
				Log.e(TAG, e.toString());

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.btnSave:// 保存
			save();
			break;
		case R.id.next:// 删除
			delete();
			break;
		}
	}

	/**
	 * Only the record id from strHolder is sent. The EditHandler reaction is the same as for save.
	 */
	private void delete() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// The extra is parsed again rather than reusing tourId.
			JSONObject json = new JSONObject(getIntent().getStringExtra(
					"strHolder"));
			map.put("id", json.getString("id"));
			Log.e("user_id", app.userid + map.get("user_id")
					+ map.get("ticket_person_id"));
			PostUtils.invoker(new EditHandler(),
					"shop/Tourism_user/del", map, this);
		} catch (Exception e) {
			Log.e("eee", e.toString());
		}

	}

	/**
	 * 保存{游客信息}编辑
	 */
	private void save() {
		// The name must be non-empty. The ID number must then pass personIdValidation, otherwise a
		// toast is shown and nothing is sent.
		if (etName.getText() == null
				|| etName.getText().toString().equals("")) {
			app.shortToast("请输入姓名");
		} else if (!personIdValidation(etNo.getText().toString())) {
			app.shortToast("请输入正确的身份证号码");
		} else {
			// Two separate chains decide the code, and the second one overrides the first. For
			// example, if rbChildSite is checked, identity ends as 4. If no button is checked,
			// identity stays 0.
			int identity = 0;
			if (rbMan.isChecked()) {
				identity = 1;
			} else if (rbOldMan.isChecked()) {
				identity = 2;
			}

			if (rbChildSite.isChecked()) {
				identity = 4;
			} else if (rbChildNoSite.isChecked()) {
				identity = 3;
			}else if(rbBaby.isChecked()){
				identity = 5;
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("insert_user_id", app.userid);
			map.put("title", etName.getText().toString());
			map.put("document_num", etNo.getText().toString());
			// The document type is always sent as 1.
			map.put("document_type", 1);
			map.put("identity", identity);
			// The edit endpoint receives an id only in edit mode.
			if (hasParam("strHolder"))
				map.put("id", tourId);
			PostUtils.invoker(new EditHandler(),
					"shop/Tourism_user/edit", map, this);
		}
	}

	/**
	 * 判断身份证号合法性
	 * 
	 * @param text
	 * @return
	 */
	public boolean personIdValidation(String text) {
		// Accepts 15 digits, 18 digits, or 17 digits followed by a lowercase x or an uppercase
		// X.
		String regx = "[0-9]{17}[xX]";
		// matches needs the whole string to fit, so a 16-digit or 19-digit input fails all three
		// patterns.
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		return text.matches(regx) || text.matches(reg1) || text.matches(regex);
	}

	/**
	 * Code 0 sets result 2212 and closes the screen. Any other code keeps the screen open without
	 * a message.
	 */
	public class EditHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// A bundle without "code" yields 0 from getInt.
			int code = data.getInt("code");
			Log.e("ARGS", "" + data);
			switch (code) {
			case 0:// ok
				setResult(2212);
				finish();
				break;
			default:
				break;
			}
		};
	}
}
