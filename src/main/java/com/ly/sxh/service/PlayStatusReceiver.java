/*
 * Reacts to play-state broadcasts for the guide screen. States 0 and 1 reload the park's
 * attraction list and restart MusicService with it, the owning activity's guide index and that
 * state. States 2 and 3 step the ViewPager back or forward. The index field is shared, so a pager
 * step starts from the spot last played.
 */
package com.ly.sxh.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ZipTool;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayStatusReceiver extends BroadcastReceiver {
	
	private LoaderApp app;
	private ViewPager viewPager;
	private JSONArray jary;
	private String musicPath;
	private final int RIGHT = 0; 
	private final int LEFT = 1; // 手势滑动
	private int index = 0, length; // 播放时索引
	private Context mContext;
	private TextView tvPro, tvEnd; // 当前播放时间  , 播放总时间
	
	public PlayStatusReceiver(Context context, TextView tvPro, TextView tvEnd,
					ViewPager viewPager) {
		this.tvPro = tvPro;
		this.tvEnd = tvEnd;
		this.mContext = context;
		this.viewPager = viewPager;
		app = (LoaderApp)context.getApplicationContext();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyCast(context, intent);
	}
	/**
	 * A missing "musicState" reads as 0 and pauses. State 2 maps to LEFT (back) and 3 to RIGHT
	 * (forward), matching MusicService's previous and next codes.
	 */
	private void MyCast(Context context, Intent intent){
		int state = intent.getIntExtra("musicState", 0);
		String deraction = 	intent.getStringExtra("deraction");
		String position = 	intent.getStringExtra("position");
		if (tvEnd != null && tvPro != null) {
			tvEnd.setText(deraction);
			tvPro.setText(position);
		}
		switch(state){
		case 0:
			doPlay(context, 0); //0是暂停
			break;
		case 1:
			doPlay(context, 1); //1是播放
			break;
		case 2:
			doResult(context, 1);
			break;
		case 3:
			doResult(context, 0);
			break;
		}
	}

	public void doPlay(Context context,int musicState){
		try {
			try{
				Log.e("parkId", app.getData("parkid").toString());
				// The attraction list is stored under "attRows" plus the park id. If it fails to
				// load, nothing is played.
				jary = new JSONArray(app.getData("attRows"+app.getData("parkid")).toString());
				Log.e("jary+onReceive",jary +"\n"+app.getData("attRows"+app.getData("parkid")).toString());
			}catch(Exception e){
				Log.e("jary",e.toString());
				return;
			}
			// The context must be a LocationMapNewActivity; its guide index, not any index in the
			// broadcast, picks the spot.
			index = ((LocationMapNewActivity)mContext).getGuideIndex();//播放导览
			Log.e("index======_=====",index+"--------------");
			musicPath = ZipTool.getSrcPath(context,app.getData("parkid").toString()) +jary.getJSONObject(index).getString("audio");
			 
			if(!ZipTool.isFileExist(musicPath)){
				musicPath = "http://upload.tour-media.example/"+jary.getJSONObject(index).getString("audio");
			}else{
				musicPath = ZipTool.getSrcPath(context,app.getData("parkid")
				         .toString())+jary.getJSONObject(index).getString("audio");
			}
				// These extra keys are the ones MusicService.initData reads, and the whole list is
				// sent so the service can step through it.
				Intent intent = new Intent();
				intent.putExtra("jsonArray",String.valueOf(jary));
				intent.putExtra("index", index);
				intent.putExtra("playState", musicState);
				intent.putExtra("parkId", app.getData("parkid").toString());
				intent.setClass(context, MusicService.class); 
				context.startService(intent);
			
		}catch (JSONException e) {
			Log.e("doPlay",e.toString());
		}
		
	}
	/**
	 * RIGHT (0) moves forward and LEFT (1) moves back, with wrap-around at both ends. length is
	 * taken from the pager's page count.
	 */
	public void doResult(Context context,int action){
		// length is refreshed only when the pager has an adapter; otherwise the last known count
		// is used, which is 0 before any.
		if (viewPager != null && viewPager.getAdapter() != null) {
			length = viewPager.getAdapter().getCount();
		}
		// Example with 4 pages: index 3 moving RIGHT becomes 4 and wraps to 0, and index 0 moving
		// LEFT becomes -1 and wraps to 3.
		switch(action){
		case LEFT:
			--index;
			if (index == -1){
				index = length-1;
			}
			break;
		case RIGHT:
			++index;
			if (index == length){
				index = 0;
			}
			break;
		}
		if (viewPager!= null){
	     	viewPager.setCurrentItem(index);
		}
	}

}
