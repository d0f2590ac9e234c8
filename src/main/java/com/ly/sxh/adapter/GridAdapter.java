/*
 * Shows a JSONArray of spots as square grid cells with an image, a title and a recommend badge. A
 * cell's image comes from a local file under ZipTool's source path for the current park when that
 * file exists; otherwise it is downloaded from the upload host. Cell height comes from the screen
 * width, which is read by casting the context to ViewSpotActivity, so the adapter needs that
 * activity as its context.
 */
package com.ly.sxh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.ViewSpotActivity;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.ZipTool;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridAdapter extends BaseAdapter{
	/**声明一个Inflater，作用：从xml里创建View*/
	private LayoutInflater inflater;
	/**
	 * The array is read on every call, so getCount and getView follow its current contents.
	 */
	JSONArray jary;
	Context context;
	BitmapUtils bitmapUtils;
	/**
	 * @param context 上下文
	 * @param jary 需要获取的数组
	 */
	public GridAdapter(Context context, JSONArray jary) {
		inflater = LayoutInflater.from(context);
		this.jary = jary;
		this.context=context;
		bitmapUtils=new BitmapUtils(context);
	}
	
	/**获取元素个数*/
	@Override
	public int getCount() {
		return jary.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position cannot be read, since the JSONException is swallowed.
		Object o=null;
		try {
			o = jary.get(position);
		} catch (JSONException e) {
		}
		return o;
	}

	/**得到这个View的id*/
	@Override
	public long getItemId(int position) {
		// Returns 0 when the item is not an object or has no numeric id.
		long id=0;
		try {
			id = jary.getJSONObject(position).getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**加载视图*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			JSONObject jo = jary.getJSONObject(position);//呈现单位的数据
			ViewHolder holder;
			
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_jd_gridview, null);
				holder.iv_tuijian = (ImageView) convertView.findViewById(R.id.iv_tuijian);//找到推荐图标
				holder.backImage=(MyImageView) convertView.findViewById(R.id.gridview_img);
				holder.tv=(TextView) convertView.findViewById(R.id.gridview_text);
				
				// The height is set only at inflation; recycled cells keep it.
				ViewGroup.LayoutParams lp = holder.backImage.getLayoutParams();
				lp.height = getHeight();
				
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			// The image and title are set only inside this check. With org.json a missing album
			// key throws and jumps to the catch, leaving a recycled cell's earlier image and
			// title.
			if (jo.getString("album")!=null) {
				String parkId = ((LoaderApp) context.getApplicationContext()).getData("parkid").toString();
				String picPath = ZipTool.getSrcPath(context, parkId) + jo.getString("album");
				// The local file is preferred; the network is used only when it is absent.
				if (!ZipTool.isFileExist(picPath)) {
					bitmapUtils.display(holder.backImage,"http://upload.scenic-app.example/"+jo.getString("album"));
				}else {
					Bitmap bitmap = getLoacalBitmap(picPath);
					holder.backImage.setImageBitmap(bitmap);
				}
				holder.tv.setText(jo.getString("title"));
			}
			//设置推荐标签的可见性
			if (jo.getInt("is_recommend")==1) {
				//可见
				holder.iv_tuijian.setVisibility(View.VISIBLE);
			}else {
				//不可见
				holder.iv_tuijian.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.toString());
		}
		
		
		// The tag is set only when a view is inflated, so the holder travels with the view when it
		// is recycled.
		return convertView;
	}
	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     // Decodes with RGB_565 at 2 bytes per pixel and an inSampleSize of 2, which halves each
	     // side. An 800×600 file becomes a 400×300 bitmap of 240,000 bytes. Any exception returns
	     // null, and setImageBitmap(null) then leaves the cell empty.
	     try {
	          FileInputStream fis = new FileInputStream(url);
	          BitmapFactory.Options opt = new BitmapFactory.Options();  
	          opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	          opt.inPurgeable = true;  
	          opt.inSampleSize = 2;
              opt.inInputShareable = true;
	          Bitmap map = BitmapFactory.decodeStream(fis,null,opt);  
	          System.gc();
	          return map;
	     } catch (Exception e) {
	          return null;
	     }
	}

	private class ViewHolder{
		MyImageView backImage;
		TextView tv;
		ImageView iv_tuijian;
	}
	//根据屏幕宽度获得Item的高度
	private int getHeight() {
		//获取屏幕分辨率的类
		DisplayMetrics dm = new DisplayMetrics();
		//获取窗口管理器
		((ViewSpotActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		//获取dm的dpi
		double densityDpi = dm.density;
		//屏幕的宽像素
		int screenWidth = dm.widthPixels;
		//item的宽
		int itemWidth=(int) ((screenWidth-30*densityDpi)/3);
		// Cells are square: screen width minus 30 dp, split in three. On a 1080-pixel screen with
		// density 3 that is (1080 − 90) / 3 = 330 pixels.
		int height = itemWidth;
		return height;
	}
	
}
