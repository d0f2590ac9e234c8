/*
 * Receives playback-progress broadcasts and mirrors them on screen: elapsed and total time text,
 * plus the seek bar of the owning LocationMapNewActivity.
 */
package com.ly.sxh.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.data.LoaderApp;

public class AudioReceiver extends BroadcastReceiver {
	private TextView tvPro, tvEnd; // 当前播放时间  , 播放总时间
	private Context mContext;
	private int duration ;
	private LoaderApp app;

	public AudioReceiver(Context context, TextView tvPro, TextView tvEnd) {
		this.tvPro = tvPro;
		this.tvEnd = tvEnd;
		this.mContext = context;
		app = (LoaderApp)context.getApplicationContext();
	}

	public AudioReceiver(Context context) {
		this(context, null, null);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The int total length is kept for getDuration(); the extra keys read here match those
		// MusicService puts in its progress broadcast.
		duration = intent.getIntExtra("deraction", 0);
		UICast(context, intent);
	}
	/**
	 * The constructor's context must be a LocationMapNewActivity. A progress fraction of 0.42
	 * becomes seek bar value 42. With the one-argument constructor both text views are null, so
	 * only the seek bar updates.
	 */
	public void UICast(Context context, Intent intent){
		String _deraction = 	intent.getStringExtra("_deraction");
		String position   = 	intent.getStringExtra("position");
		double progress   =     intent.getDoubleExtra("progress", 0);
		if (tvEnd != null && tvPro != null) {
			tvEnd.setText(_deraction);
			tvPro.setText(position);
		}
		((LocationMapNewActivity)mContext).sbPlay.setProgress((int)(progress*100));
		
	}
	public  int getDuration(){
		return this.duration;
	}
}
