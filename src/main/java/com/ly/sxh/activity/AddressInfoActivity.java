/*
 * Edits one delivery address. The init override reads addressTag: 1 sets create mode, and 2 sets
 * edit mode and fills the form from the "data" param, keeping it in editData for its id. The
 * region field is not typed into; tapping it opens SelectProvinceActivity, and onActivityResult
 * stores province, city, district and zip in fields. The save button validates through
 * adminAddress and then posts an add or an update, while the delete view posts a del with
 * editData's id. editHandler closes the screen on code 0 for all three requests and otherwise
 * leaves it open.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddressInfoActivity extends BasicBackActivity implements View.OnClickListener {
    private static String TAG = "AddressInfoActivity";
    private TextView back, title, next, tvDel;
    private EditText etName, etPhone, etJd, etInfo, et_ss, etYb;
    private CheckBox cb_mr;
    /**
     * Stays 0 until the param sets it; 1 is create and 2 is edit. With 0, save passes validation
     * but posts nothing.
     */
    private int addressTag = 0;
    /**
     * Filled either from the edited record or from the province picker result; provinceName must
     * be non-empty before saving.
     */
    private String provinceName, currentCityName, districtName, zipCode;
    /**
     * Set only in edit mode; update and delete read its id.
     */
    private JSONObject editData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_info);
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * 描述：初始化界面.
     */
    private void initView() {
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        next = (TextView) findViewById(R.id.next);
        tvDel = (TextView) findViewById(R.id.tv_del);
        etName = (EditText) findViewById(R.id.et_name);
        et_ss = (EditText) findViewById(R.id.et_ss);
        // TYPE_NULL keeps the soft keyboard away, so the field acts only as a button that opens
        // the picker.
        et_ss.setInputType(InputType.TYPE_NULL);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etJd = (EditText) findViewById(R.id.et_jd);
        etYb = (EditText) findViewById(R.id.et_yb);
        etInfo = (EditText) findViewById(R.id.et_address_info);
        cb_mr = (CheckBox) findViewById(R.id.cb_mr);

        next.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        et_ss.setOnClickListener(this);

        // Without this param, addressTag stays 0 and neither the title nor the button text is set.
        if (hasParam("addressTag")) {
            addressTag = (Integer) getParam("addressTag");
            if (addressTag == 1) {
                title.setText("新建地址");
                next.setText("保存");
                tvDel.setVisibility(View.GONE);
            } else if (addressTag == 2) {
                title.setText("修改地址");
                next.setText("保存");
                tvDel.setVisibility(View.VISIBLE);
                setUpdateView();
            }
        }
    }

    /**
     * 描述：如果是修改就初始化编辑的值.
     */
    private void setUpdateView() {
        // A missing key or a non-numeric def stops the fill at that point and is only logged.
        // Fields set before the failure keep their values.
        try {
            editData = new JSONObject(getParam("data").toString());
            provinceName = editData.getString("pro_name");
            currentCityName = editData.getString("city_name");
            districtName = editData.getString("district");
            zipCode = editData.getString("zip_code");

            etName.setText(editData.getString("nickname"));
            etPhone.setText(editData.getString("phone"));
            et_ss.setText(provinceName + currentCityName + districtName);
            etYb.setText(zipCode);
            etJd.setText(editData.getString("street"));
            etInfo.setText(editData.getString("address_info"));
            // def arrives as a string and is parsed; "1" checks the default box and any other
            // number unchecks it.
            int def = Integer.valueOf(editData.getString("def"));
            if (def == 1) {
                cb_mr.setChecked(true);
            } else {
                cb_mr.setChecked(false);
            }

        } catch (Exception e) {
            Log.e(TAG + "update", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_ss:
                Intent intent = new Intent();
                intent.setClass(this, SelectProvinceActivity.class);
                // Request code 2101 is matched in onActivityResult together with result code 2011.
                startActivityForResult(intent, 2101);
                break;
            case R.id.tv_del:
                delAddress();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                adminAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：处理三种情况.
     */
    private void adminAddress() {
        // Checks run in order and stop at the first failure: name present, phone present, phone
        // format, region chosen, detail text. Example: a filled name with phone "12345" fails
        // isMobile and shows the format message.
        if (etName.getText() == null || etName.getText().toString().equals("")) {
            app.shortToast("请输入姓名");
        } else if (etPhone.getText() == null || etPhone.getText().toString().equals("")) {
            app.shortToast("请输入手机号码");
        } else if (!isMobile(etPhone.getText().toString())) {
            app.shortToast("请输入正确的手机号码");
        } else if (provinceName == null || provinceName.equals("")) {
            app.shortToast("请选择城市");
        } else if (etInfo.getText().toString().equals("") && etInfo.getText().toString().equals("")) {
            app.shortToast("请输入详细地址信息");
        } else if (addressTag == 1) {
            saveAddress();
        } else if (addressTag == 2) {
            updateAddress();
        }
    }

    /**
     * 描述：修改地址.
     */
    private void updateAddress() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The record id from editData selects which address the server updates; the remaining
            // fields mirror saveAddress.
            map.put("id", editData.getString("id"));// include in update!
            map.put("userid", app.userid);
            map.put("nickname", etName.getText().toString());
            map.put("phone", etPhone.getText().toString());
            map.put("pro_name", provinceName);
            map.put("city_name", currentCityName);
            map.put("district", districtName);
            map.put("street", etJd.getText().toString());
            map.put("address_info", etInfo.getText().toString());
            // address_txt joins province, city, district, street and detail with no separators.
            // Unlike the picker display, it keeps the city even when it equals the province.
            map.put("address_txt", provinceName + currentCityName + districtName + etJd.getText().toString() + etInfo.getText().toString());
            map.put("to_long", "");
            map.put("to_lat", "");
            map.put("zip_code", zipCode);
            Log.e("def", cb_mr.isChecked() + "");
            // The default checkbox maps to def 1 when checked and 0 otherwise.
            int def = 0;
            if (cb_mr.isChecked()) {
                def = 1;
            }
            map.put("def", def);
            PostUtils.invoker(editHandler, "user_deliver_address/update", map, this);
        } catch (Exception e) {
            Log.e(TAG + "updateAddr", e.toString());
        }
    }

    /**
     * 描述：新增地址.
     */
    private void saveAddress() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", app.userid);
            map.put("nickname", etName.getText().toString());
            map.put("phone", etPhone.getText().toString());
            map.put("pro_name", provinceName);
            map.put("city_name", currentCityName);
            map.put("district", districtName);
            map.put("street", etJd.getText().toString());
            map.put("address_info", etInfo.getText().toString());
            map.put("address_txt", provinceName + currentCityName + districtName + etJd.getText().toString() + etInfo.getText().toString());
            map.put("to_long", "");
            map.put("to_lat", "");
            map.put("zip_code", zipCode);
            int def = 0;
            if (cb_mr.isChecked()) {
                def = 1;
            }
            map.put("def", def);
            // Shares editHandler with update and delete, so any successful reply closes the
            // screen.
            PostUtils.invoker(editHandler, "user_deliver_address/add", map, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：删除地址.
     */
    private void delAddress() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", app.userid);
            // editData is set only in edit mode, which is also the only mode where the delete view
            // is visible.
            map.put("id", editData.getString("id"));
            PostUtils.invoker(editHandler, "user_deliver_address/del", map, this);
        } catch (Exception e) {
            Log.e(TAG + "del", e.toString());
        }
    }

    /**
     * Logs the whole reply bundle, then finishes only on code 0; other codes leave the form as it
     * was, with no message shown.
     */
    Handler editHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            Log.e("ARGS", "" + data);
            switch (code) {
                case 0:
                    finish();
                    break;
            }
        }

    };

    private void updateDef() {

    }

    /**
     * Accepts exactly 11 digits starting with 1: "13812345678" matches, while "1381234567" (10
     * digits) and "23812345678" do not. The pattern is compiled on every call.
     */
    public static boolean isMobile(final String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        p = Pattern.compile("^[1][0-9][0-9]{9}$"); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's reply with result 2011 updates the region; a cancel or any other
        // result keeps the earlier values.
        if (requestCode == 2101 && resultCode == 2011) {
            provinceName = data.getStringExtra("CurrentProviceName");
            currentCityName = data.getStringExtra("CurrentCityName");
            districtName = data.getStringExtra("CurrentDistrictName");
            zipCode = data.getStringExtra("CurrentZipCode");
            // When the province and city names are equal, the city is dropped from the display;
            // for example "北京", "北京" and "朝阳区" show as "北京朝阳区".
            if (provinceName.equals(currentCityName)) {
                et_ss.setText(provinceName + districtName);
            } else {
                et_ss.setText(provinceName + currentCityName + districtName);
            }
            etYb.setText(zipCode);
        }
    }
}
