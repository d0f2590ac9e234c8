/*
 * Shows a park's attractions in a grid and lets the user download the park's resource package. The
 * attraction list comes from a local attraction_json.txt under the park's source path when that
 * file exists. Otherwise it comes from a request to attraction/queryByPType, answered through
 * gridHandler. Either path caches the array under "attRows" plus the park id and builds the grid.
 * Tapping an item opens TourGuideActivity for that spot. The header-right button hides once the
 * park's audio directory exists or a "com.load.service" broadcast reports a load; the receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.ly.sxh.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.adapter.GridAdapter;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.TxtTool;
import com.ly.sxh.utils.ZipTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSpotActivity extends BasicBackActivity implements View.OnClickListener{
	/**
	 * Registered in init and unregistered in onDestroy, so the two calls must stay paired.
	 */
	LoadCast loadCast = new LoadCast();
	/**
	 * Header-right download button, which LoadCast and onClick hide.
	 */
	TextView v;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewspot);
	}	

	@Override
	protected void init() {
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(app.getData("parkname").toString());
		
		v=(TextView)findViewById(R.id.headerRight);
		v.setOnClickListener(this);
		
		// Registered before the isLoad check, so a broadcast arriving after this point can still
		// hide the button.
		registerReceiver();
		
		// If the audio directory already exists, there is nothing left to download.
		if(isLoad()){
			v.setVisibility(View.GONE);
		}		
		
		initData();		
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.load.service");
		registerReceiver(loadCast, intentFilter);
	}
	
	@SuppressLint("HandlerLeak")
	Handler gridHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b=msg.getData();
			int code=b.getInt("code");
			// Only code 0 is handled; any other code leaves the grid unbuilt and shows nothing.
			if(code==0){
				String val=b.getString("value");
				try {
					// The server wraps the array in "rows", unlike the local file; a parse failure
					// is swallowed and nothing is shown.
					JSONArray jval=new JSONObject(val).getJSONArray("rows");						
					if(jval.length()>0){
						// Uses the same cache key as the local-file branch of initData.
						app.setData("attRows"+app.getData("parkid"), jval);
						
						initGridView(jval);
					}else{
						// An empty server result only toasts, so initGridView's empty placeholder
						// is reached only from the local file.
						app.longToast("加载不到数据");
					}
				} catch (JSONException e) {
				}				
			}
		}		
	};
	
	private void initData(){
		String txtPath=ZipTool.getSrcPath(this, app.getData("parkid").toString())+"attraction_json.txt";
		// Without the local file the request runs asynchronously and the grid is built later in
		// gridHandler.
		if(!ZipTool.isFileExist(txtPath)){
			Map<String,Object> args=new HashMap<String,Object>();
			args.put("parkid", app.getData("parkid"));
			args.put("ptype", 1);
			PostUtils.invoker(gridHandler, "attraction/queryByPType", args, this);
		}else{
			try {
				// The local file holds a bare JSON array.
				JSONArray jval=new JSONArray(TxtTool.readTxt(txtPath));
				app.setData("attRows"+app.getData("parkid"), jval);
				initGridView(jval);
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}			
		}		
	}
	
	private void initGridView(final JSONArray jval){
		// An empty array shows the placeholder layout instead of the grid.
		if(jval.length()==0){
			LinearLayout llno=(LinearLayout)findViewById(R.id.llno);
			llno.setVisibility(View.VISIBLE);
			TextView tvno=(TextView)findViewById(R.id.tv_no);
			tvno.setText("该景区暂未与本APP合作,敬请期待");
			
		}else{			
			GridView gView=(GridView)findViewById(R.id.gridview);
			final GridAdapter adapter=new GridAdapter(this, jval);
			gView.setAdapter(adapter);
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
					try {
						// Grid position indexes jval directly because the adapter was built from
						// the same array.
						JSONObject json=jval.getJSONObject(position);
						Intent intent=new Intent();
						intent.putExtra("spotId", json.getInt("id"));
						app.setData("openFlag", "spot");
						intent.setClass(ViewSpotActivity.this, TourGuideActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						Log.e("e_onitem", e.toString());
					}					
				}
			});
		}		
	}

	class LoadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "load" extra defaults to true, so it also hides the button.
			Boolean load=intent.getBooleanExtra("load", true);
			if(load){
				v.setVisibility(View.GONE);
			}			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerRight:
			// Offers the download dialog only while the package is absent; otherwise it toasts
			// that the package exists and hides the button.
			if(!isLoad()){
				LoadUtil.showDialog(this, 0, "park_");
			}else{
				app.shortToast("资源包已存在");
				v.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Checks for ZipTool.getPath plus "park", the park id and "/audio"; for example, park id 12
	 * gives ".../park12/audio".
	 */
	private boolean isLoad() {
		return ZipTool.isFileExist(ZipTool.getPath(this)+"park"+app.getData("parkid")+"/audio");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loadCast);
	}
}
