/*
 * Plays a park's audio guide in the background and keeps an ongoing notification with previous,
 * play/pause and next buttons. Start intents carry the spot list as a JSON array, an index, a park
 * id and a play state. initData parses them, and doPlay picks the local file or the web copy and
 * drives MusicPlayer. Notification taps come back as broadcasts to ButtonBroadcastReceiver, which
 * moves index or toggles isplay. Then, depending on playtag, it plays here or broadcasts the state
 * for a receiver to act on. Player progress messages are rebroadcast as "com.ui.service", and two
 * further receivers set playtag and seek.
 */
package com.ly.sxh.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ly.sxh.R;
import com.ly.sxh.activity.MusicPlayer;
import com.ly.sxh.activity.TourGuideActivity;
import com.ly.sxh.music.BaseTools;
import com.ly.sxh.utils.ZipTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends BaseService{
	JSONObject[] jo;//当前所有景点信息
	/**
	 * index is the current position in jo, tempId is the id that was playing before the last start
	 * intent (or musicId again on a resume from the notification), and musicId is the id of the
	 * new index.
	 */
	int index, musicId, length, tempId;
	private MusicPlayer player;
	public static final int BUTTON_PREV_ID = 1;
	public static final int BUTTON_PALY_ID = 2;
	public static final int BUTTON_NEXT_ID = 3;
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	public  ButtonBroadcastReceiver bReceiver;
	private OnDestroyCast onDestroyCast = new OnDestroyCast();
	private ProgressCast progressCast = new ProgressCast();
	RemoteViews mRemoteViews;
	String musicPic;
	String musicTitle;
	/**
	 * Non-zero (the default 1) makes swichMusic broadcast button actions instead of playing them;
	 * 0 makes it play directly. It is set by OnDestroyCast.
	 */
	private int playtag =1;
	private String parkId;
	/**
	 * Whether playback is running. It picks the pause or play icon in the notification and decides
	 * which way the play button toggles.
	 */
	boolean isplay = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// handleProgress is handed to the player; each message it receives runs the finish check
		// and the progress broadcast.
		player = new MusicPlayer(handleProgress);
		initButtonReceiver();
		initOndestroyReceiver();
		initProgressReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		
		// The system passes a null intent when it restarts the service, which leaves the current
		// list and index untouched.
		if (intent != null){
			initData(intent);
		}
		return super.onStartCommand(intent,flags,startId);
	}
		
	private void initProgressReceiver(){
		IntentFilter filter = new  IntentFilter();
		filter.addAction("com.progress.service");
		registerReceiver(progressCast,filter);
	}
	
	private void initOndestroyReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ondestroy.service");
		registerReceiver(onDestroyCast,filter);
	}
	
	private void initData(Intent intent){
		 parkId = intent.getStringExtra("parkId");
		int playState = intent.getIntExtra("playState", 0);
	  try {
		 	if(jo != null && jo.length != 0){
		 		// The id playing before this intent is saved so doPlay can tell a resume from a
		 		// new spot. If index 2 held id 7 and the new index still holds id 7, play state 1
		 		// calls play() instead of reloading. On the first start jo is null and tempId
		 		// stays 0.
		 		tempId = jo[index].getInt("id");
		 	}
			// index is replaced even when the intent carries no jsonArray; in that case nothing is
			// played.
			index = intent.getIntExtra("index",0);
		 	String joStr = null;
			if(intent.getStringExtra("jsonArray") != null){
				joStr = intent.getStringExtra("jsonArray");
				JSONArray array = new JSONArray(joStr);
				length = array.length();
				jo = new JSONObject[length];
				for(int i=0; i<length; i++){
					jo[i] = array.getJSONObject(i);
				}
				musicId = jo[index].getInt("id");
					doPlay(playState);
			}
		} catch (JSONException e) {
			Log.e("JSONException",e.toString());
		}
	}
	
	private void doPlay(int playState){
		try {
		 	 musicPic = ZipTool.getSrcPath(this,parkId)+jo[index].getString("album");
		 	 musicTitle = jo[index].getString("title");
		 	
		 	 String musicPath = ZipTool.getSrcPath(this,parkId)+jo[index].getString("audio");
		 	// 本地没有音频文件时使用网络地址
		 	 if(!ZipTool.isFileExist(musicPath)){
		 		musicPath = "http://upload.tour-media.example/"+jo[index].getString("audio");
		 	 }
		 	 
		 	// 0 pauses and 1 resumes the same spot or loads a new one. 2 and 3 (previous and next)
		 	// always load the file. Any other value plays nothing but still refreshes the
		 	// notification.
		 	switch(playState){
		 	case 0:
		 		player.pause();
		 		isplay = false;
		 		break;
		 	case 1:
		 		if (tempId != musicId){
		 			player.playUrl(musicPath);
		 		}else {
		 			player.play();
		 		}
		 		isplay = true;
		 		break;
		 	case 2:
		 		player.playUrl(musicPath);
		 		break;
		 	case 3:
		 		player.playUrl(musicPath);
		 		break;
		 	}
		 	 showButtonNotify(musicPic,musicTitle);
		 	}catch (JSONException e) {
				Log.e("JSONEEEE",e.toString());
			}
	}

	public void initButtonReceiver(){
		bReceiver = new ButtonBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON);
		registerReceiver(bReceiver,intentFilter);
	}
	
	/**
	 * Handles notification taps: the button id extra selects previous (1), play/pause (2) or next
	 * (3), and an unknown id does nothing.
	 */
	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_BUTTON)){
				//通过传递过来的ID判断按钮点击属性
				Intent backIntent = new Intent(MusicService.this,TourGuideActivity.class);
				backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
				switch (buttonId) {
				case BUTTON_PREV_ID:
					swichMusic(2);
					break;
				case BUTTON_PALY_ID:
					Log.e("isplay",""+isplay);
					if(isplay){
						isplay = false;
				 		swichMusic(0);
				 	}else{
				 		isplay = true;
				 		swichMusic(1);
				 	}
					
					break;
				case BUTTON_NEXT_ID:
					swichMusic(3);
					Log.e("ssssssss","下一首");
					break;
				default:
					break;
				}	
			}
		}
	}
	
	
	/**
	 * Applies a state code (0 pause, 1 resume, 2 previous, 3 next) to index and the flags, then
	 * plays it here when playtag is 0 or broadcasts it otherwise. Previous and next wrap: with
	 * length 5, index 0 goes back to 4 and index 4 goes forward to 0.
	 */
	private void swichMusic(int n){
		
		switch(n){
		case 1:
			// Setting tempId to musicId makes doPlay's case 1 call play() and resume instead of
			// reloading.
			tempId = musicId;
			break;
		case 2:
			isplay = true;
			--index;
			if (index == -1) {
				index = length - 1;
			}
			break;
		case 3:
			isplay = true;
			++index;
			if (index == length) {
				index = 0;
			}
			break;
		case 4:
			player.stop();
			break;
		 
		}
		
		if (playtag == 0){
		 Log.e("close","close");
		 doPlay(n);
		 }else{
			 Log.e("close","open");
			 setBroadcast(n);
		 }
	}
	
	private void setBroadcast(int musicState){
		Intent intent = new Intent();
		intent.putExtra("musicState", musicState);
		intent.putExtra("temp", index);
		intent.setAction("com.cruze.service");
		sendBroadcast(intent);
		
	}
	
	/**
	 * Rebuilds the whole custom notification each time. The id 200 is fixed, so every call
	 * replaces the previous notification rather than adding another.
	 */
	public void showButtonNotify( String musicPic, String musicTitle) {
		try {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this);
			mRemoteViews = new RemoteViews(getPackageName(),
					R.layout.view_custom_button);
			Uri uri = Uri.parse(musicPic );
			mRemoteViews.setImageViewUri(R.id.custom_song_icon, uri);
			mRemoteViews.setTextViewText(R.id.tv_custom_song_name, musicTitle);
			if(BaseTools.getSystemVersion() <= 9){
				mRemoteViews.setViewVisibility(R.id.ll_custom_button,View.GONE);
			}else{
				mRemoteViews.setViewVisibility(R.id.ll_custom_button,View.VISIBLE);
				if(isplay){
		    		mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_pause);//暂停播放
		    	}else{
		    		mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
		    	}
			}
			Intent buttonIntent = new Intent(ACTION_BUTTON);

			buttonIntent.putExtra(INTENT_BUTTONID_TAG,BUTTON_PREV_ID);
			// One Intent is reused with new extras, so the distinct request codes 1, 2 and 3 keep
			// three separate PendingIntents. With a shared code they would match, and
			// FLAG_UPDATE_CURRENT would give every button the last id.
			PendingIntent intent_prev = PendingIntent.getBroadcast(this, BUTTON_PREV_ID,buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_prev,intent_prev);

			buttonIntent.putExtra(INTENT_BUTTONID_TAG,BUTTON_PALY_ID);
			PendingIntent intent_paly = PendingIntent.getBroadcast(this,BUTTON_PALY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play,intent_paly);

			buttonIntent.putExtra(INTENT_BUTTONID_TAG,BUTTON_NEXT_ID);
			PendingIntent intent_next = PendingIntent.getBroadcast(this, BUTTON_NEXT_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next,intent_next);

			mBuilder.setContent(mRemoteViews).setContentIntent(getDefalutIntent(Notification.FLAG_ONGOING_EVENT))
					.setWhen(System.currentTimeMillis()).setTicker(musicTitle).setPriority(Notification.PRIORITY_DEFAULT)
					.setOngoing(true).setSmallIcon(R.drawable.icon);
			Notification notify = mBuilder.build();
			Intent intent3 = new Intent();
			intent3.putExtra("spotId", jo[index].getInt("id"));
			intent3.setClass(MusicService.this, TourGuideActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentItent = PendingIntent.getActivity(this, index, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
			notify.contentIntent = contentItent;
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			mNotificationManager.notify(200, notify);
			
		}
		catch (Exception e) {
			// Any failure while building the notification is only logged; playback itself is
			// unaffected.
			Log.e("Exception",e.toString());
		}

	}


	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		Log.e("onDestroy","onDestroy");
		 super.onDestroy();
		 unregisterReceiver(onDestroyCast);
		 unregisterReceiver(progressCast);
		 unregisterReceiver(bReceiver);
		 player.closeTimer();
		 clearAllNotify();
		 System.gc();
	}
	
	
	/**
	 * Treats playback as finished once position and duration fall in the same 1500 ms bucket. With
	 * a 182400 ms track, 181000 gives 120 vs 121 (not finished) and 181600 gives 121 vs 121
	 * (finished).
	 */
	private boolean isPlayFinish(){
		int now = player.mediaPlayer.getCurrentPosition();
		int total = player.mediaPlayer.getDuration();
		return (now/1500) == (total/1500);
	}
	
	Handler handleProgress = new  Handler(){
		public void handleMessage(Message msg){
			
			if(player != null){
			   // Auto-advance happens only when the app value "isCircle" equals "true" and playtag
			   // is 0.
			   if((isPlayFinish())){
						if(app.hasData("isCircle")&& app.getData("isCircle").equals("true")){
							if(playtag == 0){
								swichMusic(3);
							}
						}
			   }
					
				Intent intent = new Intent();	    
				intent.putExtra("deraction", player.mediaPlayer.getDuration());
				intent.putExtra("_deraction", player.getDurations());
				intent.putExtra("progress",player.Progress());
				intent.putExtra("position", player.getCurrentPositions());
				intent.putExtra("index", index);
				intent.setAction("com.ui.service");
				sendBroadcast(intent);
			  }
		
		}
	};
	/**
	 * 更新播放标志
	 */
	
	class OnDestroyCast extends BroadcastReceiver{
		/**
		 * A missing "tag" extra yields 0, which switches button handling to direct playback.
		 */
		public void onReceive(Context context,Intent intent){
			playtag = intent.getIntExtra("tag",0);
		}
	}
	
	/**
	 * 拖动seekbar,改变歌曲进度
	 */
	class ProgressCast extends BroadcastReceiver{
		public void onReceive(Context context,Intent intent){
			int pro = intent.getIntExtra("progress", 0);
			player.mediaPlayer.seekTo(pro);
		}
	}
	

}
