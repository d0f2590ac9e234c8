/*
 * Shows a popup for a map point inside the base class's container. The constructor adds the
 * supplied view to the container and makes its image the click target. setInfo must be called
 * before clicks matter: it stores the point id and layer, and for layer 0 shows the point's image,
 * taken from an unpacked local file if one exists and otherwise loaded from a remote URL, while
 * other layers hide the image. moveBy moves the popup by changing the container's padding. Tapping
 * the image on layer 0 opens TourGuideActivity for the stored id.
 */
package com.ly.sxh.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.TourGuideActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.ZipTool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Popup extends MapPopupBase implements View.OnClickListener {

	private Button tvMapPointDetail;
	private ImageView ivPlayMusic;
	private MapObjectModel objectModel;
	private int id;
	long layerId = 0;
	private BitmapUtils utils;
	private View view;
	
	private Context context;
	LoaderApp app;

	// 设置一位时候设置两位
	private static String getTwoLength(final int data) {
		// Example: 7 gives "07" and 12 gives "12"; any value below 10, negatives included, gets
		// the prefix, so -3 gives "0-3".
		String retStr = data + "";
		if (data < 10) {
			retStr = "0" + data;
		}
		return retStr;
	}

	public Popup(Context context, View view, ViewGroup parentView) {
		super(context, parentView);
		utils=new BitmapUtils(context);
		this.view=view;
		this.context=context;
		container.addView(view);
		tvMapPointDetail = (Button) view
				.findViewById(R.id.tv_map_point_detail);
		
		ivPlayMusic=(ImageView) view
				.findViewById(R.id.iv_broadMusic);
		ivPlayMusic.setOnClickListener(this);
		app=(LoaderApp) context.getApplicationContext();
	}

	public void moveBy(int dx, int dy) {
		// The popup does not move unless lastX and lastY both differ from -1.
		if ((this.lastX != -1) && (this.lastY != -1)) {
			int paddingBottom = 0;

			// Once the top padding passes the screen height minus the view height and 3 px, the
			// bottom padding shrinks by dy; otherwise it is set to 0.
			if (this.container.getPaddingTop() > screenHeight
					- (view.getHeight() + 3)) {
				paddingBottom = this.container.getPaddingBottom() - dy;
			}
			int paddingRight = 0;

			if (this.container.getPaddingLeft() > screenWidth
					- (view.getWidth() + 3)) {
				paddingRight = this.container.getPaddingRight() - dx;
			}

			// Adding dx and dy to the left and top padding moves the view inside the container.
			this.container.setPadding(dx
					+ this.container.getPaddingLeft(), dy
					+ this.container.getPaddingTop(), paddingRight, paddingBottom);
		}
	}

	public void setInfo(MapObjectModel objectModel, String theText, int id,
			long layerId) {
		this.objectModel=objectModel;
		this.tvMapPointDetail.setText(theText);
		this.id=id;
		this.layerId=layerId;
		Log.e("layerId", "layerId"+layerId);
		if (layerId==0) {
			ivPlayMusic.setVisibility(View.VISIBLE);
			String imgUrl=getImgUrlFromId(id);

			// The local path is the current park's ZipTool source directory joined with the album
			// path.
			String picPath=ZipTool.getSrcPath(context, app.getData("parkid").toString())
					+imgUrl;
			if (!ZipTool.isFileExist(picPath)) {  
	            // The remote load runs only for a non-empty album path.
	            if (imgUrl != null &&  
	                    !"".equals(imgUrl))  
	                  utils.display(ivPlayMusic,  
	                          "http://upload.scenic-media.example/" + imgUrl);  
	      } else {  
	          Bitmap bitmap = getLoacalBitmap(picPath);  
	          ivPlayMusic.setImageBitmap(bitmap);  
	      } 
		} else {
			ivPlayMusic.setVisibility(View.GONE);
		}
		
	}
	
	public static Bitmap getLoacalBitmap(String url) { 
		Bitmap bitmap=null;
        try {
            // Returns null when the file is missing; decodeStream can also return null for data it
            // cannot decode.
            FileInputStream fis = new FileInputStream(url);  
            Log.e("w","w");
            bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片        

        } catch (FileNotFoundException e) {
        	Log.e("w2","w2");
            return null;  
        }
        return bitmap;
    }  
	
	public void removeIcon() {
		container.removeView(view);
	}
	
	/**
	 * Searches the park's attraction rows, held in app data under "attRows" plus the park id, and
	 * returns the album of the first row whose id matches; returns null if there is no match or
	 * the JSON cannot be parsed.
	 */
	String getImgUrlFromId(int id) {
		String url=null;
		try {
			JSONArray array=new JSONArray(
					app.getData("attRows"+app.getData("parkid"))
					.toString());
			for(int i=0;i<array.length();i++) {
				JSONObject json=array.getJSONObject(i);
				if (json.getInt("id")==id) {
					url=json.getString("album");
					break;
				}
			}
		} catch (JSONException e) {
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		// Only layer 0 starts the guide screen, passing the point id as "spotId".
		if (0==layerId) {
			Intent intent=new Intent();
			intent.setClass(context, TourGuideActivity.class);
			intent.putExtra("spotId", id);
			context.startActivity(intent);
		}		
	}

}
