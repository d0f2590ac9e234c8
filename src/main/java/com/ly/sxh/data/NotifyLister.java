/*
 * Proximity listener bound to one guide spot index; when it fires for a spot other than the one
 * playing, it marks that spot as playing. The playing state is a JSON boolean array kept under
 * isPlayingList in the LoaderApp DATA cache. Both methods re-read that key on each call.
 */
package com.ly.sxh.data;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

import org.json.JSONArray;

public class NotifyLister extends BDNotifyListener {
	public NotifyLister(Context context, int index ){
	    this.context = context;
        this.index = index;
		app = (LoaderApp) context.getApplicationContext();
	 }
	private Context context;
    private LoaderApp app;
    private int index = 0;
    private JSONArray isPlayingArray;
    
    @Override
    public void onNotify(BDLocation mlocation, float distance){
    // Index 0 is excluded because getPlayingIndex also returns 0 when nothing is playing, so the
    // two cases cannot be told apart.
    if(index != getPlayingIndex() && index != 0){
        playingGuide();
        setPlayingIndex();
    }
  }


    private void playingGuide(){

    }

    /**
     * 获取当前正在播放的景点index,如果没有则返回0
     */
    public int getPlayingIndex(){
        // A missing key or bad JSON is caught and yields 0, the same as no spot playing.
        try {
            isPlayingArray = new JSONArray(app.getData("isPlayingList").toString());
        for(int i=0;i<isPlayingArray.length();i++){
            boolean isPlaying  = isPlayingArray.getBoolean(i);
            if(isPlaying){
                return i;
            }
        }
        } catch (Exception e){}
        return 0;
    }

    /**
     * 设置当前播放景点的index到app本地缓存中
     */
    public void setPlayingIndex(){
        // Sets true only at index and false elsewhere: [false,true,false] with index 2 becomes
        // [false,false,true]. The length is kept, so an index past the end leaves every slot
        // false.
        try {
            isPlayingArray = new JSONArray(app.getData("isPlayingList").toString());
            for(int i=0;i<isPlayingArray.length();i++){
                boolean playing = false;
                if(i==index){
                    playing=true;
                }
                isPlayingArray.put(i,playing);
            }
            app.setData("isPlayingList",isPlayingArray.toString());
        } catch (Exception e){}
    }
}
