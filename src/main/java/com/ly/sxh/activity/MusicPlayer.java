/*
 * Wraps one MediaPlayer for audio playback and drives a progress display. A Timer started in the
 * constructor checks once a second and sends empty message 0 to progressHandler while audio is
 * playing. playUrl prepares the source asynchronously, and onPrepared starts playback once it is
 * ready. Callers read times as mm:ss and progress as a fraction, and must call closeTimer when
 * finished, since the timer otherwise keeps running.
 */
package com.ly.sxh.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音导览播放器：包装 MediaPlayer，播放时每秒给 progressHandler 发一次消息
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private Handler progressHandler;
	private Timer mTimer = new Timer();

	public MusicPlayer(Handler progressHandler) {
		this.progressHandler = progressHandler;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so the Handler carries each tick to whatever
				// looper it is bound to.
				if (mediaPlayer.isPlaying()) {
					MusicPlayer.this.progressHandler.sendEmptyMessage(0);
				}
			}
		}, 0, 1000);
	}

	public void play() {
		mediaPlayer.start();
	}

	/**
	 * 播放本地路径或网络地址
	 */
	public void playUrl(String url) {
		try {
			// reset returns the player to idle so a new data source can be set even while
			// something is playing; any failure is only logged.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("MusicPlayer", e.toString());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		mediaPlayer.stop();
	}

	public void closeTimer() {
		mTimer.cancel();
	}

	/**
	 * 总时长 mm:ss
	 */
	public String getDurations() {
		return format(mediaPlayer.getDuration());
	}

	/**
	 * 当前位置 mm:ss
	 */
	public String getCurrentPositions() {
		return format(mediaPlayer.getCurrentPosition());
	}

	/**
	 * 播放进度 0..1
	 */
	public double Progress() {
		int total = mediaPlayer.getDuration();
		// Returns 0 when the duration is unknown or zero, which avoids dividing by it; for
		// example, 30000 ms of 120000 ms gives 0.25.
		return total <= 0 ? 0 : (double) mediaPlayer.getCurrentPosition() / total;
	}

	private static String format(int ms) {
		// Negative values clamp to 0; for example, 125000 ms becomes 125 s, formatted as 02:05.
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
