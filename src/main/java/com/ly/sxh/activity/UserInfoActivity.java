/*
 * Shows and edits a user's profile: either the logged-in user or the one given by the uid extra.
 * At start it either locks the fields and requests the profile through PostUtils, or, when
 * launched with loginFlag, opens straight into editing. On success getHandler caches a trimmed
 * copy through app.setUser and fills the views from it. The next button toggles between a locked
 * and an editable state, and locking again posts the fields to user/edit; saveHandler caches the
 * reply and finishes. A camera avatar is uploaded on a worker thread behind a progress dialog, and
 * the result is reported back on the UI thread.
 */
package com.ly.sxh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.CustomProgress;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PhotographUtils;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.UploadFileUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BasicAppCompatActivity implements View.OnClickListener{
    private MyImageView ivIcon;
    private Spinner spinnerSex;
    private EditText tvName, tvArea, tvSignature;
    private TextView tvBirthday;
    private LinearLayout layout;
    private TextView back, title, next, logout;
    private BitmapUtils utils;
    /**
     * isShow is true while the fields are editable. isFirst suppresses the save that
     * setEditEnabled would otherwise trigger, so locking the fields at startup does not post
     * anything.
     */
    private boolean isShow = false, isFirst = true; // 默认是准备编辑

    /**
     * Holds the spinner position 0, 1 or 2, in the order of the sexs array in initData, and is the
     * value saveInfo sends.
     */
    private int sex = 0; // 默认保密
    private String address = ""; // 地址

    /**
     * Set from the camera result in onActivityResult and read by uploadFile on the worker thread.
     */
    private String filepath = ""; // 头像图片的保存地址
    /**
     * Decoded from an album pick and recycled in onDestroy.
     */
    private Bitmap bitmap = null; // 加载的头像

    /**
     * Created in onActivityResult before the upload thread starts; showUploadResult dismisses it.
     */
    private CustomProgress customProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        utils = new BitmapUtils(this);
        init();
    }

    protected void init() {
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");

        next = (TextView) findViewById(R.id.next);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(this);

        tvName = (EditText) findViewById(R.id.tv_name);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvBirthday.setOnClickListener(this);
        tvArea = (EditText) findViewById(R.id.tv_area);
        tvSignature = (EditText) findViewById(R.id.tv_signature);
        layout = (LinearLayout) findViewById(R.id.layout_signature);
        layout.setOnClickListener(this);

        ivIcon = (MyImageView) findViewById(R.id.headIcon);
        ivIcon.setRect_adius(360);
        ivIcon.setOnClickListener(this);

        spinnerSex = (Spinner) findViewById(R.id.spinner_sex);
        initData();
    }

    // sex
    private ArrayAdapter adapter;
    private void initData() {
        // 准备数据集
        String[] sexs = {"保密", "男", "女"};
        adapter = new ArrayAdapter<String>(UserInfoActivity.this, android.R.layout.simple_list_item_1, sexs);
        spinnerSex.setAdapter(adapter);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position directly, so picking the third item stores 2, which saveInfo
                // sends as "2".
                sex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without loginFlag, the fields are locked first, which consumes isFirst so nothing is
        // saved, and the profile is requested. With loginFlag the screen opens editable and
        // isFirst is cleared, so the first press of next saves.
        if (!getIntent().hasExtra("loginFlag")) {
            setEditEnabled();
            Map<String, Object> map = new HashMap<>();
            if (getIntent().hasExtra("uid")) {
                map.put("userid", getIntent().getStringExtra("uid"));
            } else {
                map.put("userid", app.userid);
            }
            // The reply arrives in getHandler on the main thread.
            PostUtils.invoker(getHandler, "user/queryById", map, this);
        } else {
            isShow = true;
            setSaveEnabled();
            isFirst =false;
        }
    }


    /**
     * Copies selected fields into a new object and renames the count keys, for example good_count
     * to goodCount. It caches that object with app.setUser, and initView then reads the values
     * back from the cache. sex is overwritten only when the server value is non-empty; otherwise
     * it keeps its current value.
     */
    private void initUserInfo(JSONObject jo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("birthday", jo.getString("birthday"));
        jsonObject.put("nickname", jo.getString("nickname"));
        jsonObject.put("signature", jo.getString("signature"));
        jsonObject.put("user_id", jo.getString("user_id"));
        jsonObject.put("goodCount", jo.getString("good_count"));
        jsonObject.put("attentionCount", jo.getString("attention_count"));
        jsonObject.put("user_album", jo.getString("user_album"));
        jsonObject.put("fansCount", jo.getString("fans_count"));
        jsonObject.put("travelCount", jo.getString("travel_count"));
        jsonObject.put("city_name", jo.getString("city_name"));
        jsonObject.put("session_id", jo.getString("session_id"));
        if (!TextUtils.isEmpty(jo.getString("sex"))) {
            sex = Integer.valueOf(jo.getString("sex"));
        }

        if(TextUtils.isEmpty(jo.getString("pro_name"))
                && TextUtils.isEmpty(jo.getString("city_name"))) {
            address = jo.getString("city_name");
        }

        if (!TextUtils.isEmpty(jo.getString("is_vip"))) {
            Integer.parseInt(jo.getString("is_vip"));
        }

        // 存入缓存
        app.setUser(jsonObject);
        initView();
    }

    private void initView() {
        // sex is used as the spinner position, so the server value must be 0, 1 or 2 to match the
        // adapter.
        spinnerSex.setSelection(sex);
        tvArea.setText(address);
        tvName.setText(app.getUserInfo("nickname").toString());
        // The avatar URL is the fixed prefix followed by the cached user_album path; BitmapUtils
        // fills ivIcon from it.
        utils.display(ivIcon, "http://upload.example/" + app.getUserInfo("user_album").toString());
        tvSignature.setText(app.getUserInfo("signature").toString());
        tvBirthday.setText(app.getUserInfo("birthday").toString());
        // Overwrites the area text set from address at the top of this method.
        tvArea.setText(app.getUserInfo("city_name").toString());
        tvName.setText(app.getUserInfo("nickname").toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.headIcon:
                showPhotoDialog();
                break;
            case R.id.tv_birthday:
                // The picker writes the chosen date into tvBirthday, which saveInfo later reads.
                DateTimePickDialogUtil dataTimeUtil = new DateTimePickDialogUtil(this, null);
                dataTimeUtil.dateTimePicKDialog(tvBirthday).show();
                break;
            case R.id.logout:
                app.logout();
                // Result code 1011 goes back to the caller both after logout and after a
                // successful save.
                setResult(1011);
                finish();
                break;
            case R.id.next:
                // When the fields are editable, this locks them, and setEditEnabled then saves.
                // Otherwise it unlocks them. The flag is flipped after either call.
                if (isShow) {
                    setEditEnabled();
                } else {
                    setSaveEnabled();
                }
                isShow = !isShow;
                break;
        }
    }

    // 保存状态
    private void setSaveEnabled() {
        next.setText("保存");
        spinnerSex.setEnabled(true);
        tvBirthday.setEnabled(true);
        tvName.setEnabled(true);
        tvArea.setEnabled(true);
        tvSignature.setEnabled(true);
        ivIcon.setEnabled(true);
        // Moves the cursor to the end of the name and area text so that typing appends to the
        // existing value.
        Editable ea = tvName.getText();
        tvName.setSelection(ea.length());
        Editable ed = tvArea.getText();
        tvArea.setSelection(ed.length());
        logout.setVisibility(View.GONE);
    }

    // 编辑状态
    private void setEditEnabled() {
        next.setText("编辑");
        spinnerSex.setEnabled(false);
        tvBirthday.setEnabled(false);
        tvName.setEnabled(false);
        tvArea.setEnabled(false);
        tvSignature.setEnabled(false);
        ivIcon.setEnabled(false);
        logout.setVisibility(View.VISIBLE);
        // The first call only clears the flag; every later call goes on to saveInfo.
        if (isFirst) {
            isFirst = false;
        } else {
            saveInfo();
        }
    }

    /**
     * 头像选择对话框
     */
    private void showPhotoDialog() {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "本地相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        switch (which) {
                            case 0: // 拍照
                                photograph();
                                break;
                            case 1: // 调用本地相册
                                // The album reply comes back in onActivityResult under request
                                // code 1100.
                                intent.putExtra("photoFlag", 2);
                                intent.setClass(UserInfoActivity.this, AlbumActivity.class);
                                startActivityForResult(intent, 1100);
                        }
                    }
                }).setNegativeButton("返回", null).show();
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        String nickName = tvName.getText().toString().trim();
        // The checks run in order and stop at the first failure with a toast. An 8-character
        // nickname passes, a 9-character one is rejected, and a 31-character signature is
        // rejected.
        if (TextUtils.isEmpty(nickName)) {
            app.shortToast("请输入昵称");
        } else if (nickName.length() > 8) {
            app.shortToast("昵称长度需小于8个字");
        } else if (tvSignature.getText().toString().length() > 30) {
            app.shortToast("个性签名不得大于30字");
        } else {
            Map<String, Object> map = new HashMap<>();
            // The id is always the logged-in user's, even when the profile was loaded for a uid
            // extra.
            map.put("id", app.userid);
            map.put("sex", sex + "");
            map.put("nickname", nickName);
            map.put("birthday", tvBirthday.getText().toString());
            map.put("cityname", tvArea.getText().toString());
            map.put("signature", tvSignature.getText().toString()); // 签名

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickName);
            jsonObject.put("birthday", tvBirthday.getText().toString());
            jsonObject.put("cityname", tvArea.getText().toString());
            jsonObject.put("signature", tvSignature.getText().toString());

            // saveHandler receives the reply.
            PostUtils.invoker(saveHandler, "user/edit", map, this);
        }
    }

    // 通过拍照修改头像
    private void photograph() {
        PhotographUtils.photograph(this);
    }

    // 上传文件
    private void uploadFile() {
        UploadFileUtil util = new UploadFileUtil();
        // Runs on the worker thread started in onActivityResult, so the blocking upload stays off
        // the UI thread. An empty result string counts as failure.
        String uploadUrl = PostUtils.HOST + "User/upload_image?uid=" + app.userid;
        String result = util.uploadFile(uploadUrl, filepath);
        if (!result.equals("")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(result);
                Log.e("upload_json", json.toString());
                if (json.has("code")) {
                    // 如果代码吗为0，则返回的是json对象，里面并有对象row
                    if (json.getInt("code") == 0) {
                        org.json.JSONObject jsonObject = json.getJSONObject("row");
                        app.setUserInfo("album", jsonObject.getString("file_path"));
                        showUploadResult("上传成功");
                    } else { // code != 0 上传失败
                        showUploadResult("上传失败 code != 0");
                    }
                } else {
                    showUploadResult("上传失败");
                }
            } catch (Exception e) {
                showUploadResult("上传失败 Exception");
                Log.e("e_eeeee", e.toString());
            }
        } else {
            //认为没得到返回值，上传失败
            showUploadResult("上传失败");
            Log.e("eeee", "上传失败，没有得到返回值");
        }
    }

    // The upload runs on a worker thread; the dialog and the toast are the main thread's.
    private void showUploadResult(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customProgress.dismiss();
                app.shortToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1100 is the album request and 1101 the code AlbumActivity returns with a filepath extra.
        // The decoded bitmap is only displayed, not uploaded.
        if (requestCode == 1100 && resultCode == 1101) {
            String filePath = data.getExtras().getString("filepath");
            bitmap = BitmapFactory.decodeFile(filePath);
            ivIcon.setImageBitmap(bitmap);
        }
        // -1 is Activity.RESULT_OK and is checked for any request code. PhotographResult returns
        // the saved path, and an upload starts only when that path is non-null and non-empty. The
        // dialog is created before the thread starts, so customProgress is set by the time
        // showUploadResult dismisses it.
        if (resultCode == -1) {
            filepath = PhotographUtils.PhotographResult(this, ivIcon);
            if ((filepath != null) && (!filepath.equals(""))) {
                customProgress = CustomProgress.show(this, "loading ... ", false, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile();
                    }
                }).start();
            }
        }
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there and may touch views. The Bundle carries code, where 0 means success, and value, a JSON
     * string holding row.
     */
    Handler getHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) {
                String val = data.getString("value");
                JSONObject row = JSONObject.parseObject(val).getJSONObject("row");
                String sessioId = (LoaderApp.mSessionId);
                // The current session id is added because initUserInfo copies session_id into the
                // cache.
                row.put("session_id", sessioId);
                initUserInfo(row);
            } else {
                app.toastError(code, UserInfoActivity.this);
            }
        }
    };

    /**
     * 保存用户信息
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) { // code==0成功
                String val = data.getString("value"); // 返回的数据保存在value中
                // The reply row replaces the cached user as a whole, with the session id added.
                // The toast then reads the new nickname back from that cache.
                JSONObject row = JSONObject.parseObject(val).getJSONObject("row");
                String sessioId = LoaderApp.mSessionId;
                row.put("session_id", sessioId);
                app.setUser(row);
                app.shortToast("修改成功" + app.getUserInfo("nickname").toString());
                setResult(1011);
                finish();
            } else {
                app.toastError(code, UserInfoActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded from an album pick is held here; the camera image is set on
        // ivIcon by PhotographUtils.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
