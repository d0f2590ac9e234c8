/*
 * Application-wide state and helpers: at startup it starts analytics, reads the device id, starts
 * LocationService, registers for push and restores a saved login. Two SharedPreferences files hold
 * persisted state. The userInfo file keeps the logged-in user's JSON. DATA is a string key-value
 * cache (city list, push token, alert counter, playing list) written by setData and read by
 * getData. Other classes reach it through getApplicationContext() to read login fields, show
 * toasts or error messages, look up city ids from the cached list, start the location client, and
 * decide whether to offer switching to a located city.
 */
package com.ly.sxh.data;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.page.HomeMainPage;
import com.ly.sxh.page.SpecialtyFragment;
import com.ly.sxh.service.LocationService;
import com.ly.sxh.utils.StaticCode;
import com.ly.sxh.view.CAlertDialog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoaderApp extends Application {
    /**
     * Created anew by each initLocation call; startLocation and stopLocation need it set first.
     */
    public LocationClient locationClient;
    public String IMEI;
    /**
     * Static so it can be read without the instance; set from the user JSON by setUser and
     * judgeIsLogin, and checked by the three-argument toastError before it broadcasts the offline
     * action.
     */
    public static String mSessionId;
    /**
     * Receives messages whose Bundle carries an int code and a JSON string value. On code 0 the
     * value's rows array is cached under CITY for getCityId; any other code is ignored, and parse
     * errors are only logged.
     */
    @SuppressLint("HandlerLeak")

    public Handler liftHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle dataFromService = msg.getData();
            int code = dataFromService.getInt("code");
            if (code == 0) {
                String val = dataFromService.getString("value");
                try {
                    JSONObject obj = new JSONObject(val);
                    JSONArray arry = obj.getJSONArray("rows");
                    setData("CITY", arry);
                } catch (JSONException e) {
                    Log.e("JSONException", e.toString());
                }
            }
        }
    };
    /**
     * isLogin and userid follow the userInfo file: setUser and judgeIsLogin set them, and logout
     * resets them to false and "0".
     */
    public boolean isLogin = false;
    public boolean isThreadLogin = false;
    public String userid = "0";
    private com.alibaba.fastjson.JSONObject user;
    /**
     * Counter mirrored from the DATA entry alertTime by showAlertDialog.
     */
    int alertTime = 0;

    /**
     * judgeIsLogin restores isLogin, userid, user and mSessionId from userInfo during startup. The
     * push token arrives later through the callback and is cached under pushToken.
     */
    public void onCreate() {
        super.onCreate();
        festUmeng();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = tm.getDeviceId();
        openService();
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
                setData("pushToken", data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        xgSetTag();
        judgeIsLogin();

    }

    private void festUmeng() {
        MobclickAgent.onResume(this);
    }

    private void openService() {
        Intent intent = new Intent();
        intent.setClass(this, LocationService.class);
        startService(intent);
    }

    public void xgSetTag() {
        // Passes an empty tag, which the check below skips, so no tag is set.
        xgSetTag("");
    }

    public void xgSetTag(String tagName) {

        // Skips "0", the value userid holds when logged out, and the empty string.
        if (!"0".equals(tagName) && !"".equals(tagName)) {
            XGPushManager.setTag(this, tagName);
            Log.e("xgtag", tagName);
        }
    }

    /**
     * Requires a non-null object. userid and mSessionId are taken from it before saving, so they
     * change even when the commit fails. The return value and isLogin report only whether the JSON
     * reached the userInfo file.
     */
    public boolean setUser(com.alibaba.fastjson.JSONObject userObj) {
        user = userObj;
        SharedPreferences pref = getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        userid = user.getString("user_id");
        mSessionId = user.getString("session_id");
        editor.putString("user", user.toString());
        if (editor.commit()) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Counterpart of setUser: any stored user string counts as logged in, and it is parsed back to
     * restore user, userid and mSessionId.
     */
    public boolean judgeIsLogin() {
        SharedPreferences pref = getSharedPreferences("userInfo", 0);
        String userData = pref.getString("user", null);
        if (userData == null) {
            isLogin = false;
        } else {
            isLogin = true;

            user = com.alibaba.fastjson.JSONObject.parseObject(userData);
            userid = user.getString("user_id");
            mSessionId = user.getString("session_id");
        }
        return isLogin;
    }

    public String getUserFromPref() {
        SharedPreferences pref = getSharedPreferences("userInfo", 0);
        // The default is the text "null", not a null reference, so callers always get a string.
        String userdata = pref.getString("user", "null");
        return userdata;
    }

    /**
     * Stores data.toString() in the DATA file with a synchronous commit. A null value is logged
     * and not stored, so any earlier value for the key stays.
     */
    public void setData(String key, Object data) {
        if (data == null) {
            Log.e("data", key + "data is null");
            return;
        }
        SharedPreferences pref = getSharedPreferences("DATA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, data.toString());
        editor.commit();
    }

    /**
     * 获取数据,返回JSONString
     */
    public Object getData(String key) {
        // setData saves every value as a string, so the result is a String, or null when the key
        // was never set.
        SharedPreferences pref = getSharedPreferences("DATA", 0);
        return pref.getString(key, null);

    }

    public boolean hasData(String key) {
        return getData(key) != null;
    }

    /**
     * Only the userInfo file is cleared; DATA entries such as CITY and pushToken stay.
     */
    public void logout() {
        isLogin = false;
        userid = "0";
        SharedPreferences pref = getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Unchecked cast: a wrong type shows up as a ClassCastException where the caller assigns the
     * result. Needs user loaded by setUser or judgeIsLogin.
     */
    public <T> T getUserInfo(String key) {
        Object obj = user.get(key);
        return (T) obj;
    }

    /**
     * Changes only the in-memory user; the userInfo file keeps the old JSON until setUser saves
     * again.
     */
    public void setUserInfo(String key, Object val) {
        try {
            user.put(key, val);
        } catch (Exception e) {
            Log.e("e", e.toString());
        }
    }


    public void toast(String msg, int timeMode) {
        Toast.makeText(this, msg, timeMode).show();
    }

    public void longToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void shortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据错误id，显示对应提示toast
     */
    public void toastError(int errorCode, Context context) {
        // For -12 no toast is shown; instead the com.ly.sxh.offline_receiver action is broadcast.
        if (errorCode == -12) {
            Intent intent = new Intent("com.ly.sxh.offline_receiver");
            sendBroadcast(intent);
        } else {
            Toast.makeText(context, StaticCode.ERROR_CODE.get(errorCode), Toast.LENGTH_LONG).show();
        }
    }

    public void toastError(int errorCode, Bundle bundle, Context context) {
        // Unlike the two-argument version, -12 broadcasts only while a session id is set. With no
        // session id it matches neither branch and shows nothing.
        if (errorCode == -12 && !TextUtils.isEmpty(mSessionId)) {
            Intent intent = new Intent("com.ly.sxh.offline_receiver");
            sendBroadcast(intent);
        } else if (errorCode != -12) {
            if (errorCode == 500) {
                Toast.makeText(context, "服务器返回错误", Toast.LENGTH_LONG).show();
            } else if (errorCode == 501) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
            } else {
                // For other codes, the bundle's value string must be JSON with a msg field, which
                // becomes the toast text.
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(bundle.getString("value"));
                String errorMsg = obj.getString("msg");
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();

            }
        }
    }

    public void toastNoDataFound() {
        longToast("未加载到更多数据");
    }

    /**
     * Searches the cached CITY rows for an exact cname match and returns its id. Returns 95 when
     * no list is cached, and 0 when the list has no match or cannot be parsed.
     */
    public int getCityId(String cName) {
        try {
            int cityId = 0;
            JSONArray arry = null;
            if(getData("CITY") != null){
                arry = new JSONArray(getData("CITY").toString());
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    if (cName.equals(obj.getString("cname"))) {
                        cityId = obj.getInt("id");
                        return cityId;
                    }
                }
            } else {
                cityId = 95;
            }
            return cityId;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 初始化百度定位信息
     */
    public void initLocation() {
        // With a null activity and view, the listener is built with the app alone.
        initLocation(null, null);
    }

    /**
     * 初始化百度定位信息
     */
    public void initLocation(HomeMainActivity context, TextView tv_city) {
        SDKInitializer.initialize(getApplicationContext());

        locationClient = new LocationClient(getApplicationContext());
        // With a text view, the listener is built with the activity and view; otherwise it is
        // built with the app alone.
        BDLocationListener myListener;
        if (tv_city == null) {
            myListener = new BaiduLocationListener(this);
        } else {
            myListener = new BaiduLocationListener(context, tv_city);
        }
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(60000);// 设置发起定位请求的间隔时间为60秒
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        locationClient.setLocOption(option);
        startLocation();
        // After start, one fix is requested at once rather than waiting out the 60-second scan
        // span.
        if (locationClient != null

                && locationClient.isStarted())

        {
            locationClient.requestLocation();
        }
    }

    /**
     * 开启定位服务
     */
    public void startLocation() {
        // Needs initLocation to have created locationClient.
        locationClient.start();// 定位SDK
    }

    public void stopLocation() {
        locationClient.stop();
    }

    /**
     * Reads alertTime with no fallback, so that key must exist; showAlertDialog stores it first.
     * Returns true when the located name differs from the saved cityName and is not a repeat of
     * lastCityName with alertTime above 0. Example: cityName A, lastCityName B, alertTime 1 gives
     * false for B and true for C. A missing key reads as the text "null".
     */
    public boolean ifDialogAlert(String dinweiName) {
        int alertTime = Integer.valueOf(getData("alertTime").toString());
        String lastDinweiName = ""+getData("lastCityName");
        String indexName = ""+getData("cityName");
        if (!dinweiName.equals(indexName)
                && !(dinweiName.equals(lastDinweiName) && alertTime > 0)) {
            return true;
        }
        return false;
    }

    public void showAlertDialog(final HomeMainActivity context, TextView tv, final String cName, final int dwId) {


        // The first call stores 0; later calls store the previous value plus one (0 becomes 1).
        // From the second call on, ifDialogAlert therefore sees alertTime > 0.
        if (hasData("alertTime")) {
            alertTime = Integer.valueOf(getData("alertTime").toString());
            setData("alertTime", ++alertTime);
        } else {
            setData("alertTime", 0);
        }
        boolean needAlert = ifDialogAlert(cName);
        if (needAlert) {
            CAlertDialog dialog = new CAlertDialog(context);
            dialog.setMsg("您当前定位城市为" + cName + ",需要切换吗？");
            // Confirming reloads the home fragment with the located id and name, then
            // re-initialises the specialty fragment.
            dialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeMainPage) context.fragHome).initData(dwId, cName, false);

                    ((SpecialtyFragment)context.fragSpecialty).init();

                }
            });
        }
    }

}
