/*
 * Handles result Bundles like BasicHandler but parses with fastjson, and filter can also drop a
 * message by returning null. handleMessage then makes no callback at all. That happens when the
 * body parses to nothing or to an object with no "code" field. When a nonzero "code" is found in
 * the body, it replaces the outer code, and an inner "msg" is copied along with it.
 */
package com.ly.sxh.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public abstract class BasicHandler2 extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        data = filter(data);

        // A null Bundle from filter skips both callbacks and the base handleMessage.
        if (data != null) {
            int code = data.getInt("code");
            if (code == 0) {
                if (data.containsKey("data")) {
                    String respData = data.getString("data");
                    try {
                        JSONObject jo = JSONObject.parseObject(respData);
                        success(jo);
                    } catch (JSONException e) { // not json
                        // When parseObject throws, the body is passed on as plain text.
                        success(respData);
                    }
                } else {
                    success("");
                }
            } else {
                String errorMsg = "";

                if (data.containsKey("msg")) {
                    errorMsg = data.getString("msg");
                } else {
                    switch (code) {
                        case -990:
                            errorMsg = "HTTP请求超时";
                            break;
                        case -991:
                            errorMsg = "JSON格式化错误";
                            break;
                        case -992:
                            errorMsg = "HTTP参数错误";
                            break;
                        default:
                            errorMsg = "系统位置错误";
                            break;
                    }
                }
                error(code, errorMsg);
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Only Bundles with outer code 0 and a "data" entry are inspected. For example, {"code":0}
     * keeps the Bundle, {"code":5} rewrites it to code 5, and {} turns it into null.
     */
    public Bundle filter(Bundle data) {
        if (data.getInt("code") == 0 && data.containsKey("data")) {
            String respData = data.getString("data");
            try {
                JSONObject jo = JSONObject.parseObject(respData);
                if (jo != null && jo.containsKey("code")) {
                    int code = 0;
                    code = jo.getInteger("code");
                    if (code != 0) {
                        data.putInt("code", code);
                        if (jo.containsKey("msg")) {
                            data.putString("msg", jo.getString("msg"));
                        }
                    }
                } else {
                    // Unlike BasicHandler, a body that parses but has no "code" is dropped rather
                    // than treated as success.
                    data = null;
                }
            } catch (JSONException e) { // not json
            }
        }
        return data;
    }

    public abstract void success(String json);

    public abstract void success(JSONObject jo);

    public abstract void error(int code, String msg);
}
