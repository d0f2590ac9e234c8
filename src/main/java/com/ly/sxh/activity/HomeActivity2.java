/*
 * Builds a scenic park's home screen with a top advert carousel, a park carousel, a rotating
 * notice line, activity cards and an eight-entry function grid. init() fixes parkId, sends two
 * requests, then binds the static views; getHandler builds the advert carousel, and the park-info
 * callback fills the shared fields row, mapUrl, questionnaire and array before building the other
 * sections. Both callbacks use views and arrays that initView() sets up, such as tv_more and
 * tv_title. Two background schedulers drive the screen: a Timer posts to mHandler every three
 * seconds to cycle notices, and a single-thread executor posts to autohandler every four seconds
 * to advance the advert pager. onStop stops the executor and onDestroy cancels the Timer.
 */
package com.ly.sxh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.adapter.PageAdapter;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.utils.AutoTextView;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ViewPagerScroller;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.zxing.MipcaActivityCapture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity2 extends BasicBackActivity  implements View.OnClickListener{
	private ViewPager vPager;
	private String[] text = null;
	private int[] icon = null;
	private TextView title,tv_more;
	/**
	 * Sized four, but initView fills only indexes 0 to 2 of these arrays, and initHuodong never
	 * goes past index 2.
	 */
	private TextView[] tv_title = new TextView[4];
	private TextView[] tv_context = new TextView[4];
	private ImageView iv_mainhuodong;
	private ImageView[] iv_pic = new ImageView[4];
	private LinearLayout[] huodong_lv = new LinearLayout[4];
	private JSONArray array;
	
	private AutoTextView tv_gonggao ;
	BitmapUtils utils;
	private String parkId;
	/**
	 * Park record from queryById; stays null until that request succeeds, which the grid's intro
	 * and "all" entries check.
	 */
	JSONObject row;
	int length;
	private ImageView[] imageViews ;
	/**
	 * Advert page count the auto-scroll task wraps at; together with dots, clickUrl, name and
	 * length it is overwritten by whichever carousel initViewPager built last.
	 */
	int urlLength;
	String[]clickUrl;
	String[]name;
	private List<View> viewList;
	private ImageView[] dots;
	JSONArray jarry;
	HttpHandler handler;
	
	//定时轮播
	private ScheduledExecutorService scheduledExecutorService;
	//在context中显示当前的图片
	private int currentItem=0;
	//轮播广告ViewPager
	ViewPager vp;
	String mapUrl;
	int maptag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_home);
	}
	@Override
	public void init() {
		// Map mode for the grid's map entry: 0 opens LocalMapActivity, and any other value,
		// including the default 1, opens LocationMapNewActivity.
		maptag  = getIntent().getIntExtra("mapTag", 1);
		// The app-wide park id is the default; an "id" extra overrides it for this screen only,
		// while isLoad, downloadSrc and the 2136 checks keep reading the app-wide value.
		parkId = app.getData("parkid").toString();
		if (getIntent().hasExtra("id"))
			parkId = getIntent().getStringExtra("id");
		utils = new BitmapUtils(this);
		
		initData();
		initView();
	}
	
	private void initData() {
		// Both requests go out before initView(), so the result handlers depend on initView having
		// already found the views they fill.
		getHeaderBanner();
		getParkInfo();
	}
	
	private void getParkInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("id", parkId);
    	// Requests park details for this app (appid 2); only the JSON-object callback acts on the
    	// reply.
    	map.put("appid", 2);
    	HttpUtils_2.apply(new BasicHandler() {
			
			@Override
			public void success(String content) {
				
			}
			
			@Override
			public void success(JSONObject jo) {
				try {
					row=jo.getJSONObject("row");
					mapUrl = row.getString("android_map");
					// Questionnaire path becomes an absolute upload URL and is passed on by the
					// grid's last entry.
					questionnaire = "http://upload.scenicguide.example/"+row.getString("questionnaire_url");	
					
					// Coordinates are saved twice, as doubles under park keys and as strings under
					// spot keys, so readers of either type find them.
					app.setData("parkLon", row.getDouble("longitude"));
					app.setData("parkLat", row.getDouble("latitude"));
					app.setData("srcVersion", row.getDouble("source_version"));
					app.setData("parkTicket", row.getString("ticket_url"));
					app.setData("spotLat", row.getString("latitude"));
					app.setData("spotLon", row.getString("longitude"));
					app.setData("spotRadius", row.getString("radius"));
					
					// Kept in a field because the "more" click handler serialises the full
					// activity list, not only the three shown.
					array = row.getJSONArray("activity_rows");
					
					initHuodong(array);
					// The "more" listener is attached only after array is set, so the click
					// handler never sees it null.
					tv_more.setOnClickListener(HomeActivity2.this);
					initNotice(row.getJSONArray("notice_rows"));
					vPager = (ViewPager) findViewById(R.id.vPager2);
					ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup2);
					RelativeLayout lay = (RelativeLayout) findViewById(R.id.rl_vp2);
					
					// In single-park mode the park carousel and the woqu view are hidden, though
					// the carousel is still built below.
					if(app.hasData("single")){
						lay.setVisibility(View.GONE);
						findViewById(R.id.woqu).setVisibility(View.GONE);
					}
					setHeight(120, lay);
					String key = "album1";
					initViewPager(row.getJSONArray("park_rows"), vPager,group,key);
					// park_class "1" chooses the grid with the science entry at position 6;
					// anything else chooses contest or entertainment.
					if(row.getString("park_class").equals("1")){
						initGridView(1);
						
					}else{
						initGridView(0);
					}
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
			}
			
			@Override
			public void error(int code, String msg) {
				
				
			}
		}, "http://api.scenicguide.example/park/queryById", map);
	}
	String questionnaire;
	
	private void getHeaderBanner(){
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("parkid",parkId );
    	map.put("keyword", "advert_top");
		// The reply reaches getHandler as a Bundle with a code and a value string.
		PostUtils.invoker(getHandler, "advert/query", map, this);
	}
	
	
	private void initView(){
		title = (TextView)findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.black6));
		title.setText(app.getData("parkname").toString());
		// A "title" extra overrides the stored park name in the header.
		if(getIntent().hasExtra("title")) title.setText(getIntent().getStringExtra("title"));
		if (getIntent().hasExtra("id"))
			parkId = getIntent().getStringExtra("id");
		TextView tv_back=(TextView)findViewById(R.id.back);
		
		Drawable drawable= getResources().getDrawable(R.drawable.back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_back.setCompoundDrawables(drawable, null, null, null);
		tv_back.setOnClickListener(this);
		// The back arrow is hidden in single-park mode.
		if(app.hasData("single")){
			tv_back.setVisibility(View.GONE);
		}
		ImageView iv_right = (ImageView)findViewById(R.id.headerRight);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.ic_qr);
		iv_right.setOnClickListener(this);
		
		tv_gonggao = (AutoTextView) findViewById(R.id.xiaoxi_title);
		// Heights are given for a 720-pixel-wide design and scaled to the real screen width by
		// setHeight.
		setHeight(90, tv_gonggao);
		tv_gonggao.setOnClickListener(this);
		tv_title[0] = (TextView)findViewById(R.id.title1);
		tv_title[1] = (TextView)findViewById(R.id.title2);
		tv_title[2] = (TextView)findViewById(R.id.title3);
		tv_context[0] = (TextView)findViewById(R.id.content1);
		tv_context[1] = (TextView)findViewById(R.id.content2);
		tv_context[2] = (TextView)findViewById(R.id.content3);
		
		iv_mainhuodong = (ImageView)findViewById(R.id.iv_mainhuodong);
		setHeight(224, iv_mainhuodong);
		iv_pic[0] = (ImageView)findViewById(R.id.pic1);
		iv_pic[1] = (ImageView)findViewById(R.id.pic2);
		iv_pic[2] = (ImageView)findViewById(R.id.pic3);
		
		huodong_lv[0] = (LinearLayout)findViewById(R.id.huodong_lv1);
		huodong_lv[1] = (LinearLayout)findViewById(R.id.huodong_lv2);
		huodong_lv[2] = (LinearLayout)findViewById(R.id.huodong_lv3);
		setHeight(160, huodong_lv[0]);
		setHeight(160, huodong_lv[1]);
		setHeight(160, huodong_lv[2]);
		tv_more = (TextView)findViewById(R.id.huodong_more);
	}
	
	
	 Handler getHandler = new Handler() {
			// Runs on the main thread; only code 0 is handled, and any other code leaves the
			// advert carousel empty.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				int code = data.getInt("code");
				if (code == 0) {
					String val = data.getString("value");
					try {
						JSONArray rows = new JSONObject(val).getJSONArray("rows");
						vPager = (ViewPager) findViewById(R.id.vPager);
						View lay = findViewById(R.id.rl_vp);
						setHeight(340, lay);
						ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
						String key="album";
						// The "album" key tells initViewPager this is the auto-scrolling advert
						// carousel.
						initViewPager(rows, vPager, group,key);
						
					} catch (JSONException e) {
						Log.e("e", e.toString());
					}
				}
			};
		};
	
		

		private void initGridView(final int parkClass){
			if(parkClass==1){
				// Labels and icons pair by index and must stay eight long in the same order,
				// because the click switch below maps positions 0 to 7 to fixed screens.
				text = new String[]{"介绍","地图","导览","门票","酒店","美食","科普","全部"};
				icon = new int[]{R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_app_daolan, R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian, R.drawable.gv_app_meishi, R.drawable.icon_kepu, R.drawable.gv_app_gengduo};
			}else{
				// Park 2136 is matched on the app-wide id, and the click handler checks the same
				// value for position 6.
				if (app.getData("parkid").equals("2136")) {
					
					text = new String[]{"介绍","地图","导览","门票","酒店","美食","大赛","全部"};
					icon = new int[]{R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_app_daolan, R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian, R.drawable.gv_app_meishi,R.drawable.gv_app_dasai,  R.drawable.gv_app_gengduo};
				}else{
					text = new String[]{"介绍","地图","导览","门票","酒店","美食","娱乐","全部"};
					icon = new int[]{R.drawable.gv_app_jieshao, R.drawable.gv_app_ditu, R.drawable.gv_app_daolan, R.drawable.gv_app_menpiao, R.drawable.gv_app_jiudian, R.drawable.gv_app_meishi, R.drawable.gv_app_yule, R.drawable.gv_app_gengduo};
				}
			}
			GridView gridView = (GridView)findViewById(R.id.gview);
			// A fully transparent selector removes the default press highlight on grid cells.
			gridView.setSelector(new ColorDrawable(0));
			ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < icon.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("icon", icon[i]);
				map.put("text", text[i]);
				aList.add(map);
			}
	
			SimpleAdapter sa = new SimpleAdapter(this, aList, R.layout.item_gridview, new String[] {
					"icon", "text" }, new int[] { R.id.gridview_img, R.id.gridview_text});
			
			gridView.setAdapter(sa);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent();
					switch (position) {	
					case 0:
						
						intent.putExtra("id", parkId);
						if(row!=null){
							intent.putExtra("json", row.toString());
						}
						intent.setClass(HomeActivity2.this, IntroduceVPointActivity.class);
						startActivity(intent);
						break;
					case 1:
						// Map and guide need the park's resource package in the local database;
						// without it the user is offered a download instead.
						if (!isLoad()) {
							showDialog();
						} else {
							intent.putExtra("parkId", parkId);
							if(maptag == 0){
								if(mapUrl!=null&&!"".equals(mapUrl)){
									intent.putExtra("mapurl", mapUrl);
								}
								intent.setClass(HomeActivity2.this, LocalMapActivity.class);		
							}else{
								intent.setClass(HomeActivity2.this, LocationMapNewActivity.class);		
							}
							startActivity(intent);
						}
						break;
						
					case 2:
						if(!isLoad()){
							showDialog();
						}else{
							
						intent.setClass(HomeActivity2.this, ViewSpotActivity.class);
						startActivity(intent);
						}
						break;
						
						
					case 3:
						intent.setClass(HomeActivity2.this, HuoDongActivity.class);
						intent.putExtra("huodong", "门票");
						intent.putExtra("url",""+app.getData("parkTicket"));
						startActivity(intent);
						break;

						
					case 4:
						intent.putExtra("ambFlag", 1);
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity2.this, AmbitusActivity.class);
						startActivity(intent);
						
						break;
						
					case 5:
						intent.putExtra("ambFlag", 2);
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity2.this, AmbitusActivity.class);
						startActivity(intent);
						
						break;
						
						
					case 6:
						// Position 6 picks its screen in the same order the labels were chosen:
						// science when parkClass is 1, contest for park 2136, otherwise
						// entertainment with ambFlag 3.
						if(parkClass==1){
							intent.putExtra("parkId", parkId);
							intent.setClass(HomeActivity2.this, KepuGridActivity.class);
							startActivity(intent);
							break;
						}
					
						if (app.getData("parkid").equals("2136")) {
							intent.putExtra("parkid", 2136);
							intent.setClass(HomeActivity2.this, DasaiListActivity.class);
							startActivity(intent);
							break;
						}
						
						intent.putExtra("ambFlag", 3);
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity2.this, AmbitusActivity.class);
						startActivity(intent);
						break;
						
					case 7:
						// The "all" screen is sent the whole park record, so it is blocked with a
						// short toast until queryById has answered.
						if(row == null){
							app.shortToast("请稍后点击");
							break;
						}
						intent.putExtra("parkId", parkId);
						intent.setClass(HomeActivity2.this, MoreGridActivity.class);
						Bundle bundle = new Bundle();
						Log.e("row-----", row.toString());
						bundle.putString("row", row.toString());
						intent.putExtras(bundle);
						
						intent.putExtra("questionnaire", questionnaire);
						intent.putExtra("maptag", maptag);
						startActivity(intent);
						break;
					}
				
				}
				
			});
			
		}
	
	/**
	 * Returns true only when LYSS.db in the DB folder holds at least one FileBean whose id equals
	 * the app-wide park id; a null list or a database error counts as not loaded.
	 */
	public boolean isLoad() {
		boolean isTrue = false;
		Log.e("isload",""+app.getData("parkid"));
		Log.e("isload2",""+parkId);
		DbUtils db = DbUtils.create(this, ZipTool.getPath(this, "DB") + '/',
				"LYSS.db");
		List<FileBean> list;
		try {
			list = db.findAll(Selector.from(FileBean.class).where("id", "=",
					app.getData("parkid")));
			if (list == null)
				return false;
			Log.e("list","list="+ list.size());
		} catch (DbException e) {
			Log.e("DbException", e.toString());
			return false;
		}
		if (list.size() != 0) {
			isTrue = true;
		}
		return isTrue;
	}
	
	private void downloadSrc() {
		String downLoadUrl = null;
		// On the network whose name matches LET_FI, ignoring case, the package comes from the
		// local gateway; otherwise it comes from the public API host, with the same query.
		if (LoadUtil.getWifiName(this).equalsIgnoreCase("LET_FI")) {
			downLoadUrl = "http://192.168.3.1/park/getSource?simple=1"
					+ "&parkid=" + app.getData("parkid") + "&userid="
					+ app.userid + "&phone_guid=" + app.IMEI + "&longitude="
					+ app.getData("lon") + "&latitude=" + app.getData("lat");
		} else {
			downLoadUrl = "http://api.scenicguide.example/park/getSource?simple=1"
					+ "&parkid=" + app.getData("parkid") + "&userid="
					+ app.userid + "&phone_guid=" + app.IMEI + "&longitude="
					+ app.getData("lon") + "&latitude=" + app.getData("lat");
		}
		// The archive goes into the temp folder under the park_simple_ prefix; the returned handle
		// is kept in the handler field.
		String zipPath = ZipTool.getPath(this) + "temp" + File.separator;
		handler = LoadUtil.loadSrc(this, downLoadUrl, zipPath,
				"park_simple_");
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("下载资源包");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog is shown before the download starts, presumably so it can
				// show progress.
				LoadUtil.showDownloadDialog(HomeActivity2.this);
				downloadSrc();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.headerRight:
			intent.setClass(this, MipcaActivityCapture.class);
			// CLEAR_TOP reuses an existing scanner activity in the task instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.xiaoxi_title:
			intent.setClass(this, HuoDongActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String id=null;
			// The notice id comes from the tag that the ticker handler sets on each rotation.
			if(v.getTag()!=null){
				id=v.getTag().toString();
			}
			String url = "http://wap.scenicguide.example/notice?notice_id="+id+"&notice_type=1&no_head=1";
			intent.putExtra("url",url);
			
			startActivity(intent);
			
			break;
			
		case R.id.huodong_more://后去活动信息
			intent.putExtra("data", array.toString());
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
			break;
		}
		
		
			
	}
	
	
	/**
	 * The first activity fills the large banner and activities 1 to 3 fill the three list rows.
	 * With five activities, max is 4, the rows show items 1 to 3, and item 4 is reachable only
	 * through "more".
	 */
	private void initHuodong(JSONArray jary){
		try {
			// An empty array throws here; the exception is swallowed and every activity view stays
			// as laid out.
			final JSONObject json1 = jary.getJSONObject(0);
			utils.display(iv_mainhuodong, "http://upload.scenicguide.example/"+json1.getString("album"));
			iv_mainhuodong.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lookDetail(json1);
				}
			});
			
			int max = Math.min(jary.length(), 4);
			
			for (int i = 1; i < max; i++) {
				// Rows start hidden in the layout and are shown only when there is an activity for
				// them.
				huodong_lv[i-1].setVisibility(View.VISIBLE);
				final JSONObject	json = jary.getJSONObject(i);
				
				
				utils.display(iv_pic[i-1], "http://upload.scenicguide.example/"+json.getString("album_thumb"));
				tv_title[i-1].setText(json.getString("title"));
				tv_context[i-1].setText(json.getString("description"));
				huodong_lv[i-1].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						lookDetail(json);
					}
				});
			}

		} catch (JSONException e) {
			
		}
	}
	void lookDetail(JSONObject json){
		Intent intent = new Intent();
		try {
			// If there is no html field, the detail screen opens without a url extra.
			intent.putExtra("url", json.getString("html"));
		} catch (JSONException e) {
		}
		intent.setClass(this, HuoDongActivity.class);
		startActivity(intent);
	}
	
	private void initNotice(JSONArray jary){
		jarry=jary;
		try {
			// The first tick comes after 500 ms, then one every 3000 ms. A Timer that was
			// cancelled, or a task that was already scheduled, throws IllegalStateException, which
			// is logged and ignored.
			timer.schedule(new MyTask(), 500, 3000);
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", e.toString());
		}
	}
	
	
	Timer timer = new Timer();  
	int i=0;
	class MyTask extends TimerTask {  
	    /**
	     * Runs on the Timer thread, so it only posts a message; the view update happens in
	     * mHandler on the main thread.
	     */
	    public void run() {  
	        Message message = new Message();  
	        message.what = 1;  
	        mHandler.sendMessage(message);  
	    }  
	}  
	Handler mHandler = new Handler(){  
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {  
	            case 1:  
	            	if(jarry.length()==0)return;
	            	
	            	// The index advances before display and wraps at the array size. With three
	            	// notices the titles shown are 1, 2, 0, 1 and so on, and with one notice it
	            	// stays at 0.
	            	i++;
	            	if(i==jarry.length()) i=0;
	               
	                try {
						tv_gonggao.setText(jarry.getJSONObject(i).getString("title"));
						// The id is kept as the view's tag for the notice click handler.
						tv_gonggao.setTag(jarry.getJSONObject(i).getString("id"));
					} catch (JSONException e) {
						Log.e("JSONExceptionsss", e.toString());
					}
	                break;  
	        }
  
	        super.handleMessage(msg);  
	    }  
	};  
	
	//初始化view以及参数
	private void initViewPager(JSONArray imageUrls, ViewPager vPager,ViewGroup group,String key) {
        // Clearing the indicator container lets the same group be rebuilt without leftover dots.
        group.removeAllViews();
        clickUrl=new String[imageUrls.length()];
        name=new String[imageUrls.length()];
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        margin.setMargins(11, 0, 11, 0);
        
        length = imageUrls.length();
        dots = new ImageView[length];
    	// One 10×10 dot per page, with the first marked focused to match page 0.
    	for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            dots[i] = imageView;
            if (i == 0) {
                dots[i].setImageResource(R.drawable.ic_focus);
            } else {
                dots[i].setImageResource(R.drawable.ic_normal);
            }
            group.addView(imageView,margin);
        }
		
	
		imageViews = new ImageView[length];
		viewList = new ArrayList<View>();
		int[] hezuoTag = new int[length];
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		
		try {
			viewList.clear();
			for (int i = 0; i < length; i++) {
				
					if (true) {
						View view = mInflater.inflate(
								R.layout.item_paget, null);
						ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
						iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
						BitmapUtils utils = new BitmapUtils(this);
						// The image URL comes from the key field: album for adverts, album1 for
						// park pages.
						utils.display(iv_icon, "http://upload.scenicguide.example/"+imageUrls.getJSONObject(i).getString(key));
						viewList.add(view);
						name[i]=imageUrls.getJSONObject(i).getString("title");
						// Entries with a url field link out directly; otherwise the id and the
						// is_business flag are passed to the adapter.
						if(imageUrls.getJSONObject(i).has("url")){
							clickUrl[i] = imageUrls.getJSONObject(i).getString("url");
						}else{
							hezuoTag[i]=imageUrls.getJSONObject(i).getInt("is_business");
							clickUrl[i] = imageUrls.getJSONObject(i).getString("id");
						}
					}
				
			}
		} catch (Exception e) {
			Log.e("e", e.toString());
		
		}
	
		vPager.setAdapter(new PageAdapter(this, viewList,
				imageViews, clickUrl,name,hezuoTag,key));
		vPager.setCurrentItem(0);
		if(key.equals("album")){
			// Any earlier scheduler is shut down first, so only one auto-scroll task runs at a
			// time.
			if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	        // 当Activity显示出来后，每四秒钟切换一次图片显示
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 4, 4, TimeUnit.SECONDS);
			vp=vPager;
			urlLength=imageViews.length;
			ViewPagerScroller vps = new ViewPagerScroller(HomeActivity2.this);
			// Page changes are slowed to 1500 ms by ViewPagerScroller so the automatic slide is
			// visible.
			vps.setScrollDuration(1500);
			vps.initViewPagerScroll(vp);
			vPager.setOnPageChangeListener(new MyPageChangeListener(vp,length,dots,0));
			
		}else{
			vPager.setOnPageChangeListener(new MyPageChangeListener(vPager,length,dots,1));
		}
		
	}
	
	/**
	 * Keeps one pager's dots in step with the selected page; with flag 1 it also copies the page
	 * index into currentItem.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	    ViewPager pager;
	    int size;
	    ImageView[] dot;
	    int flag;
	   
		private MyPageChangeListener(ViewPager pager, int size,
				ImageView[] dot,int flag) {
			this.pager = pager;
			this.size = size;
			this.dot = dot;
			this.flag=flag;
		}

		public void onPageScrollStateChanged(int state) {

	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        if (pager != null) {
	            pager.invalidate();
	        }

	    }


	    public void onPageSelected(int index) {
	    	Log.e("length", ""+size);
	    	if(flag==1){
	    		
	    		currentItem=index;
	    	}
	        // Exactly one dot is focused: the one at the selected index.
	        for (int i = 0; i < size; i++) {
	        	if (i == index) {
	        		dot[i].setImageResource(R.drawable.ic_focus);
	        	}else{
	        		dot[i].setImageResource(R.drawable.ic_normal);
	        	}

	        	
	        }

	    }
	}
	private class ViewPagerTask implements Runnable {

		
		@Override
		public void run() {
			// Runs on the executor thread every four seconds and wraps to the first page. With
			// three adverts, currentItem goes 1, 2, 0.
			currentItem ++ ;
			if (currentItem>=urlLength) currentItem=0;
			// The page change is posted to autohandler because the pager may only be touched on
			// the main thread.
			autohandler.obtainMessage().sendToTarget();
		}
		
		
	}
	
	private Handler autohandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			vp.setCurrentItem(currentItem);
			
		};
	};
	
	private void setHeight(int localHeight,View v){
		ViewGroup.LayoutParams lp4 =  v.getLayoutParams();
		// Changes the height on the view's existing LayoutParams object without calling
		// setLayoutParams.
		lp4.height =getHeight(localHeight);
	}
	
	private int getHeight(int localHeight){
		int desHeight = 0;
		try {
       	 	//屏幕宽度
       	 	DisplayMetrics dm = new DisplayMetrics();  
       	 	getWindowManager().getDefaultDisplay().getMetrics(dm);  
       	 	int screenWidth = dm.widthPixels;
       	 	// Scales a height from the 720-pixel design width. On a 1080-pixel-wide screen, 340
       	 	// becomes 1080*340/720 = 510; if the lookup throws a NullPointerException the result
       	 	// is 0.
       	 	desHeight = screenWidth*localHeight/720;
        }catch (NullPointerException e) {
       	 	Log.e("NullPointerException", e.toString());
        }
		return desHeight;
	}
	
	@Override
	public void onStop() {
		// Stops the advert auto-scroll when the screen is no longer visible.
		if (scheduledExecutorService!=null)scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Cancels the notice Timer and drops queued tick messages so no ticker update reaches the
		// views after destruction.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
