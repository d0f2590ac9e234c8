/*
 * Adds or edits a ticket holder's name, phone and ID number, and can delete an existing holder.
 * When launched with a strHolder JSON string the screen is in edit mode: the fields are prefilled,
 * a delete action appears, and both save and delete send the holder's id. Without strHolder the
 * screen adds a new holder. Save and delete both post through PostUtils with an EditHandler, which
 * sets result code 2212 and closes the screen when the reply code is 0.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.ly.sxh.utils.MobileUtils;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditTicketHolderActivity extends BasicBackActivity implements
        View.OnClickListener {
    private static String TAG = "EditTouristActivity";
    private TextView title;
    private TextView back;
    private EditText etName, etPhone, etNo;
    private Button btn;

    /**
     * Edit entry point: strHolder is a JSON object carrying id, nickname, phone and idno, and the
     * screen is started for a result with the given request code.
     */
    public static void actionStart(Activity activity, String strHolder, int code) {
        Intent it = new Intent(activity, EditTicketHolderActivity.class);
        it.putExtra("strHolder", strHolder);
        activity.startActivityForResult(it, code);
    }

    /**
     * Add entry point; with no strHolder, init shows the add title and no delete action.
     */
    public static void actionStart(Activity activity, int code) {
        Intent it = new Intent(activity, EditTicketHolderActivity.class);
        activity.startActivityForResult(it, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ticketholder);
    }
    @Override
    protected void init() {
        title = (TextView) findViewById(R.id.title);
        // Edit mode reuses the header's next view as the delete button.
        if (hasParam("strHolder")) {
            title.setText("编辑取票人");
            TextView del = (TextView) findViewById(R.id.next);
            del.setVisibility(View.VISIBLE);
            del.setText("删除");
            del.setTextColor(getResources().getColor(R.color.buyRed));
            del.setOnClickListener(this);
        } else {
            title.setText("添加取票人");
        }
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etNo = (EditText) findViewById(R.id.etNo);

        btn = (Button) findViewById(R.id.btnSave);
        btn.setOnClickListener(this);
        if (hasParam("strHolder")) {
            // A parse failure or missing key is only logged, which leaves that field and the ones
            // after it empty.
            try {
                JSONObject json = new JSONObject(getIntent().getStringExtra("strHolder"));
                etName.setText(json.getString("nickname"));
                etPhone.setText(json.getString("phone"));
                etNo.setText(json.getString("idno"));
            } catch (Exception e) {
                Log.e(TAG, e.toString() );
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnSave:
                save();
                break;
            case R.id.next:
                delete();
                break;
        }
    }

    private void delete() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // Deleting needs the holder id from strHolder; if it cannot be read, the exception is
            // logged and no request is sent.
            map.put("ticket_person_id", new JSONObject(getIntent().getStringExtra("strHolder")).getString("id"));
            map.put("user_id", app.userid);
            Log.e("user_id", app.userid + map.get("user_id") + map.get("ticket_person_id"));
            PostUtils.invoker(new EditHandler(), "shop/ota/delTicketPerson", map, this);
        } catch (Exception e) {
            Log.e("eee",e.toString() );
        }
    }

    private void save() {
        // Checks run in order and stop at the first failure with a toast: name present, phone
        // present, phone format via MobileUtils.isMobile, then ID format. A request is built only
        // when all of them pass.
        if (etName.getText() == null || etName.getText().toString().equals("")) {
            app.shortToast("请输入姓名");
        } else if (etPhone.getText() == null || etPhone.getText().toString().equals("")) {
            app.shortToast("请输入手机号码");
        } else if (!MobileUtils.isMobile(etPhone.getText().toString())){
            app.shortToast("请输入正确的手机号码");
        } else if (!personIdValidation(etNo.getText().toString())) {
            app.shortToast("请输入正确的身份证号码");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_id", app.userid);
            map.put("nickname", etName.getText().toString());
            map.put("phone", etPhone.getText().toString());
            map.put("idno", etNo.getText().toString());
            // Adding and editing post to the same path; edit mode differs only by the extra id
            // entry taken from strHolder.
            if (hasParam("strHolder")) {
                try {
                    map.put("id", new JSONObject(getIntent().getStringExtra("strHolder")).getString("id"));
                    PostUtils.invoker(new EditHandler(), "shop/ota/editTicketPerson", map, this);
                } catch (Exception e) {
                }
            } else {
                PostUtils.invoker(new EditHandler(), "shop/ota/editTicketPerson", map, this);
            }
        }
    }

    /**
     * 身份证号码格式检查：15位数字、18位数字，或17位数字加 x 或 X。
     *
     * @param text 身份证号码
     * @return 格式是否正确
     */
    public boolean personIdValidation(String text) {
        // For example, 17 digits followed by X passes, while 16 digits fails all three patterns.
        String regx = "[0-9]{17}[xX]";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        // The check letter may be lowercase x or uppercase X. String.matches requires the
        // whole string to match, so no extra characters or spaces are allowed.
        return text.matches(regx) || text.matches(reg1) || text.matches(regex);
    }

    public class EditHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Only code 0 is handled: the activity returns 2212 to its caller and closes. Any
            // other code leaves the screen open with no message.
            int code = data.getInt("code");
            Log.e("ARGS", "" + data);
            switch (code) {
                case 0:
                    EditTicketHolderActivity.this.setResult(2212);
                    EditTicketHolderActivity.this.finish();
                    break;
            }
        }
    }
}
