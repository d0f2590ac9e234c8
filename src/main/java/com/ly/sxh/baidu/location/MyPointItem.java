/*
 * A PointItem backed by one JSON record. The position comes from its "latitude" and "longitude"
 * strings, and the extra info is the record itself. The marker image is either a bundled icon
 * chosen by index or, with flag 1, an inflated layout whose image is filled with the user's face
 * picture. Only the four-argument constructor sets flag and creates the BitmapUtils that the
 * picture path needs.
 */
package com.ly.sxh.baidu.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ly.sxh.R;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.StaticCode;

import org.json.JSONObject;

public class MyPointItem implements PointItem {
    private static String TAG = "MyPointItem";
    private Context context;
    private int index;
    private JSONObject json;
    /**
     * 1 selects the avatar view; any other value selects the icon from StaticCode.iconIDs.
     */
    private int flag = 0;
	private BitmapUtils bitmapUtils;
    public MyPointItem(Context context, int index, JSONObject json) {
        this.context = context;
        this.index = index;
        this.json = json;
    }

    public MyPointItem(Context context, int index, JSONObject json, int flag) {
    	this.flag = flag;
        this.index = index;
        this.context = context;
        this.json = json;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public LatLng getPosition() {
        LatLng po = null;
        try {
            // Both values are parsed with Double.valueOf; a missing key or non-numeric text is
            // logged and null is returned.
            po = new LatLng(Double.valueOf(json.getString("latitude")), Double.valueOf(json.getString("longitude")));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return po;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
    	if(flag == 1){
    		return getHasView();
    	}else{
    		// index must lie within iconIDs, or the array access throws.
    		return BitmapDescriptorFactory.fromResource(StaticCode.iconIDs[index]);
    	}
    }

    private BitmapDescriptor getHasView(){
		ViewGroup itemContainer = (ViewGroup) LayoutInflater
				.from(context).inflate(R.layout.layout_share_map_point, null);
		final MyImageView image  = (MyImageView)itemContainer.getChildAt(0);
		try {
			String userFace = "http://upload.example/"+json.getString("user_face");
			// The picture loads asynchronously, and the callbacks set either the fetched bitmap or
			// the failure drawable on the image.
			bitmapUtils.display(image, userFace, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View view, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					image.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View view, String uri, Drawable drawable) {
					image.setImageDrawable(drawable);
				}
			});
			image.setRect_adius(360);
		} catch (Exception e) {
			Log.e("getHasView", e.toString());
		}
		return BitmapDescriptorFactory.fromView(itemContainer);
    }
    @Override
    public JSONObject getExtraInfo() {
        return json;
    }

}
