/*
 * Shows one scenic spot's details: rating, picture, name, text, seasonal hours and prices, phone,
 * address, comment count and temperature range. The spot comes either as JSON in the json extra or
 * is fetched by the id extra through park/queryById, and both paths end in initData(JSONObject),
 * which fills the views and the fields the click handlers read later. Those fields carry state
 * between loading and clicks: coordinates for the map screen, the share map and cached image file
 * for sharing, and the ticket URL left in app data for the ticket button. Loading runs again on
 * every restart.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ShareUtil;
import com.ly.sxh.view.CAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceVPointActivity extends BasicActivity implements View.OnClickListener {

    BitmapUtils utils;
    private File imageFile;
    private String imageUrl;
    private ImageView ivBack, iv_tianqi;
    //评分
    private RatingBar ratingBar;
    //头像
    private ImageView ivIcon;
    //分享,收藏
    private ImageView ivShare, ivCollect;
    //景点名、温度、简介
    private TextView tvName, tvWendu, tvIntro, tvPrice, tvPhone, tvOpenTime, tvComCnt;
    private TextView tvAddress;
    private ImageButton ib_ticket;
    private Map<String, Object> shareMap;
    private String fileName;
    private double longitude;
    private double latitude;
    /**
     * Read once in init, then sent to the query, the comment screen and the map screen.
     */
    String jd_id;
    /**
     * False means the introduction is collapsed to five lines, so the first tap expands it.
     */
    boolean isAppand;
    /**
     * On code 0 the reply's row object goes to initData; other codes and malformed JSON leave the
     * views as they were.
     */
    Handler getHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            int code = data.getInt("code");
            if (code == 0) {
                String val = data.getString("value");
                try {
                    JSONObject row = new JSONObject(val).getJSONObject("row");
                    initData(row);
                } catch (JSONException e) {
                    Log.e("e", e.toString());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_visit);

    }

    @Override
    protected void init() {
        utils = new BitmapUtils(IntroduceVPointActivity.this);
        jd_id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        // A new map on each load, so share fields from an earlier load do not carry over.
        shareMap = new HashMap<String, Object>();
        if (hasParam("json")) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(getIntent().getStringExtra("json").toString());
                initData(jsonObject);
            } catch (JSONException e) {
                Log.e("JSONException222", e.toString());
            }
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", jd_id);
            map.put("appid", 2);
            PostUtils.invoker(getHandler, "park/queryById", map, this, null, true);
        }

    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivShare = (ImageView) findViewById(R.id.share);
        ivShare.setOnClickListener(this);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tvIntro = (TextView) findViewById(R.id.tv_jianjie);
        tvIntro.setOnClickListener(this);
        tvOpenTime = (TextView) findViewById(R.id.tv_opTime);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(this);
        tvWendu = (TextView) findViewById(R.id.tv_wendu);
        iv_tianqi = (ImageView) findViewById(R.id.iv_tianqi);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);
        tvComCnt = (TextView) findViewById(R.id.tv_comcnt);
        tvComCnt.setOnClickListener(this);
        ib_ticket = (ImageButton) findViewById(R.id.ib_price);
        ib_ticket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                // The image file is looked up again here because the picture may not have reached
                // the disk cache when initData ran.
                if (imageFile == null || imageFile.getPath().equals("")) {
                    imageFile = utils.getBitmapFileFromDiskCache(imageUrl);
                }
                // If the image is still not in the disk cache, the text is shared alone.
                if (imageFile != null) {
                    shareMap.put("filePath", imageFile.getPath());
                }
                ShareUtil.share(this, shareMap);
                break;
            case R.id.tv_comcnt:
                Log.e("jd_id", jd_id);
                intent.putExtra("id", jd_id);
                intent.setClass(this, Comment4visitActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_address:
                // 用地图显示当前景点的经纬度
                intent.putExtra("parkLat", latitude);
                // Latitude and longitude stay 0.0 until initData has read them from the row.
                intent.putExtra("parkLon", longitude);
                intent.setClass(IntroduceVPointActivity.this, GotoParkMapActivity.class);
                intent.putExtra("id", jd_id);
                startActivity(intent);
                break;
            case R.id.ib_price:
                intent.setClass(this, HuoDongActivity.class);
                intent.putExtra("huodong", "门票");
                // The URL is the ticket_url that initData saved in app data; concatenating with an
                // empty string turns an absent value into the text null.
                intent.putExtra("url", app.getData("parkTicket") + "");
                startActivity(intent);
                break;
            case R.id.tv_jianjie:
                // Toggles between five and fifty visible lines and swaps the arrow drawable below
                // the text to match.
                if (isAppand) {
                    isAppand = false;
                    tvIntro.setMaxLines(5);
                    Drawable drawable = getResources().getDrawable(R.drawable.down);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvIntro.setCompoundDrawables(null, null, null, drawable);
                } else {
                    isAppand = true;
                    tvIntro.setMaxLines(50);
                    Drawable drawable = getResources().getDrawable(R.drawable.up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvIntro.setCompoundDrawables(null, null, null, drawable);
                }
                break;
            case R.id.tv_phone:
                String phoneNum = tvPhone.getText().toString();
                alertDialog(phoneNum);
                break;
            default:
                break;
        }
    }

    /**
     * The OK button starts ACTION_CALL, which places the call directly rather than opening the
     * dialer, and it needs the CALL_PHONE permission.
     */
    private void alertDialog(String phone) {
        CAlertDialog dialog = new CAlertDialog(IntroduceVPointActivity.this);
        dialog.setMsg("拨号：" + phone);
        dialog.setOkButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }

    /**
     * Each field is read with getString or getDouble, which throw on a missing key. The first
     * missing key aborts the rest, so views set before it keep their new values and later ones
     * keep the old. The album path is used three times: for the saved imageUrl, for the displayed
     * icon, and for a first disk-cache lookup, which gives null when the picture has not been
     * cached yet.
     */
    private void initData(JSONObject row) {
        try {
            ratingBar.setRating((float) row.getDouble("star"));
            imageUrl = "http://upload.scenic-app.example/" + row.getString("album");
            utils.display(ivIcon, "http://upload.scenic-app.example/" + row.getString("album"));
            imageFile = utils.getBitmapFileFromDiskCache("http://upload.scenic-app.example/" + row.getString("album"));
            fileName = PostUtils.getFileName();
            tvName.setText(row.getString("title"));
            tvIntro.setText(row.getString("content"));
            tvOpenTime.setText("旺季：" + row.getString("time1") + "\n淡季：" + row.getString("time2"));
            tvPrice.setText("旺季：" + row.getString("price1") + "\n淡季：" + row.getString("price2"));
            tvPhone.setText(row.getString("phone"));
            tvAddress.setText(row.getString("address"));
            tvComCnt.setText(row.getString("comment_count") + "条评论");
            longitude = row.getDouble("longitude");
            latitude = row.getDouble("latitude");
            tvWendu.setText(row.getString("low_wd") + "~" + row.getString("high_wd"));
            shareMap.put("title", row.getString("title"));
            String content = row.getString("content");
            // The share text is the first thirty characters plus an ellipsis. A 100-character
            // introduction becomes its first 30 characters and ..., while a 12-character one stays
            // whole with ... appended.
            int length = Math.min(content.length(), 30);
            content = content.substring(0, length) + "...";
            shareMap.put("content", content);
            // Stored app-wide for the ticket button, which reads it back on click.
            app.setData("parkTicket", row.getString("ticket_url"));
            utils.display(iv_tianqi, "http://upload.scenic-app.example/" + row.getString("weather_icon"));
        } catch (JSONException e) {
            Log.e("Exception", e.toString());
        }


    }

    @Override
    protected void onRestart() {
        // 重新加载内容
        super.onRestart();
        // Each return to this screen reloads, so with no json extra the spot is queried again.
        initData();
    }
}
