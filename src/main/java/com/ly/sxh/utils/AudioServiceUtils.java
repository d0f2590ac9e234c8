/*
 * Wires the app to the audio service through broadcasts: creating an instance sends an open signal
 * (tag 1) and registers two receivers. The receivers are AudioReceiver for "com.ui.service" and
 * PlayStatusReceiver for "com.cruze.service". The isRegister flag gates playState and is cleared
 * by unRegisterReceiver, which also sends the close signal (tag 0). playGuide bypasses the
 * receivers and starts MusicService directly.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ly.sxh.service.AudioReceiver;
import com.ly.sxh.service.MusicService;
import com.ly.sxh.service.PlayStatusReceiver;

/**
 * 播放音频服务广播接收器
 */
public class AudioServiceUtils {

	private Context context;
	private AudioReceiver audioReceiver;
	private PlayStatusReceiver playStateReceiver;
	/**
	 * True between a successful register and a successful unregister; playState does nothing while
	 * it is false.
	 */
	private boolean isRegister = false;

	/**
	 * Registration happens in the constructor, so each instance must later call unRegisterReceiver
	 * on the same context.
	 */
	public AudioServiceUtils(Context context) {
		super();
		this.context = context;
		registerAudioReceiver();
	}

	// 注册广播
	public void registerAudioReceiver() {
		// The open signal goes out before the receivers are registered.
		setOpenOrCloseCast(1);
		this.audioReceiver = new AudioReceiver(this.context);
		this.playStateReceiver = new PlayStatusReceiver(this.context, null, null, null);

		IntentFilter mainFilter = new IntentFilter();
		mainFilter.addAction("com.ui.service");
		context.registerReceiver(audioReceiver, mainFilter);

		IntentFilter playFilter = new IntentFilter();
		playFilter.addAction("com.cruze.service");
		context.registerReceiver(playStateReceiver, playFilter);

		isRegister = true;
	}

	// 发送开启(1)或关闭(0)广播
	private void setOpenOrCloseCast(int tag) {
		Intent intent = new Intent();
		intent.setAction("com.ondestroy.service");
		intent.putExtra("tag", tag);
		context.sendBroadcast(intent);
	}

	// 销毁广播接收器
	public void unRegisterReceiver() {
		// If an unregister call throws, the exception is only logged, the close signal isn't sent,
		// and isRegister stays true.
		try {
			if (audioReceiver != null)
				context.unregisterReceiver(audioReceiver);
			if (playStateReceiver != null)
				context.unregisterReceiver(playStateReceiver);
			setOpenOrCloseCast(0);

			isRegister = false;
		} catch (Exception e) {
			Log.e("onDestroy", e.toString());
		}

	}

	/**
	 * 播放广播接收器
	 * 
	 * @param state
	 *            为true时传0，否则传1
	 */
	public void playState(boolean state) {
		// true is passed to the receiver as 0 and false as 1.
		if (isRegister)
			this.playStateReceiver.doPlay(context, state ? 0 : 1);
	}

	/**
	 * 公告播放
	 * 
	 * @param index 播放序号
	 */
	public void playGuide(int index) {
		// 播放公告
		int playState = 1;
		// Always sends playState 1 with the given index straight to MusicService, whether or not
		// the receivers are registered.
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("playState", playState);
		intent.setClass(context, MusicService.class);
		context.startService(intent);
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

}
