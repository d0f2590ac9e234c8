/*
 * Turns a request result Bundle into callbacks. filter first lets a nonzero "code" inside the JSON
 * body override the outer code. handleMessage then calls success with a JSONObject, the raw text
 * or "", or calls error with a code and a message.
 */
package com.ly.sxh.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		// filter runs first, so a body such as {"code":3,"msg":"x"} under outer code 0 ends in
		// error(3, "x").
		data = filter(data);

			int code = data.getInt("code");
			if (code == 0) {
				if (data.containsKey("data")) {
					String respData = data.getString("data");
					try {
						JSONObject jo =new JSONObject(respData);
						success(jo);
					} catch (JSONException e) { // not json
						// A body that isn't a JSON object is passed on as plain text.
						success(respData);
					}
				}
				else {
					success("");
				}
			}
			else {
				String errorMsg;
				
				if (data.containsKey("msg")) {
					errorMsg = data.getString("msg");
				}
				else {
					// Without a "msg", these three codes get fixed texts for timeout, JSON format
					// and parameter errors; any other code gets a generic message.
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
	
	
	
	public Bundle filter(Bundle data) {
		// A JSON body without "code" throws in getInt; the exception is caught and the Bundle
		// comes back unchanged, so it still counts as a success.
		if (data.getInt("code") == 0 && data.containsKey("data")) {
			String respData = data.getString("data");
			try {
				JSONObject jo = new JSONObject(respData);
				int code = 0;
				code = jo.getInt("code");
				if (code != 0) {
					data.putInt("code", code);
					if (jo.has("msg")) {
						data.putString("msg", jo.getString("msg"));
					}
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
