/*
 * Shows one park on a map: category lists come from cached files or, when any required file is
 * missing, from an attraction/query request answered in getHandler, and both paths fill the shared
 * arrays and roadline fields. A category button goes through changeIcon, which clears the map and
 * the paired markerList/bitmapList, then setIcon, which adds one marker per entry that has
 * coordinates through deliveryPlace. Start and end points are kept in sPoint and ePoint and sent
 * to RoutePlanSearch as walking searches, and the results are drawn in onGetWalkingRouteResult.
 * Checking cbAutoPlay starts a 5-second poll on PlayGuideDataUtils and registers the audio
 * receivers. arrays[0] must be loaded before that checkbox is checked.
 */
package com.ly.sxh.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.baidu.location.MyMarkerClickListener;
import com.ly.sxh.baidu.overlayutil.DrivingRouteOverlay;
import com.ly.sxh.baidu.overlayutil.WalkingRouteOverlay;
import com.ly.sxh.service.AudioReceiver;
import com.ly.sxh.service.PlayStatusReceiver;
import com.ly.sxh.utils.LocationDataUtils;
import com.ly.sxh.utils.MapGuideDialogUtils;
import com.ly.sxh.utils.MyDrivingRouteOverlay;
import com.ly.sxh.utils.MyWalkingRouteOverlay;
import com.ly.sxh.utils.PlayGuideDataUtils;
import com.ly.sxh.utils.PopuWindowUtils;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.StaticCode;
import com.ly.sxh.utils.TxtTool;
import com.ly.sxh.utils.ZipTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for one park. It shows points of interest by category, walking routes and the
 * auto-play audio guide. Category data lives in arrays, indexed as LocationDataUtils reads them:
 * 0 attractions, 1 business, 2 toilets, 3 road lines and 4..20 the other lists.
 */
public class LocationMapNewActivity extends BasicActivity implements View.OnClickListener, OnGetRoutePlanResultListener, CompoundButton.OnCheckedChangeListener {
	
	//地图及相关
	private MapView mapView;
	private UiSettings mUiSettings = null;
	private BaiduMap baiduMap;
	/**
	 * Created once in initMap and reused. setIcon retargets it with the array index of the markers
	 * on screen, and the route result handlers put the route overlay in its place as the map's
	 * marker listener.
	 */
	private MyMarkerClickListener markerListener = null;
	private MapStatusUpdate status;// 地图状态
	private MapStatusUpdate statusUpdate;// 设置缩放级别
	/**
	 * Shown by routePlan() and gotoPoint before a walking search, and dismissed in
	 * onGetWalkingRouteResult. The null checks there cover the case where no dialog has been shown
	 * yet.
	 */
	private ProgressDialog mProgressDialog;
	
	//缓存图片
	private BitmapUtils bitmapUtils;
	
	
	private ImageView ivLoc,ivZoomDown,ivZoomUp,playIcon,ivJian;
	private TextView tvSerch,playTile,back;
	private TextView tv0,tv1,tv2,tv3,tv4,tv5;
	/**
	 * Labels for the chosen route endpoints. initStartPoint resets both texts to the
	 * current-location label.
	 */
	public TextView spStart,spEnd;
	private RadioButton  ivJd, ivSy, ivToilet,ivRoute;
	private LinearLayout layoutPlaying;
	private CheckBox cbAutoPlay,cbPlayStatus;
	private RatingBar ratingBar;
	public SeekBar sbPlay;
	/**
	 * Read from the intent extra and used for LocationDataUtils and the guide dialog. The cache
	 * file paths use app data "parkid" instead.
	 */
	private String parkId;
	
	//自动语音播放：每 5 秒查看当前位置是否进入讲解点范围
	public PlayGuideDataUtils playGuideDataUtils;
	private Handler autoPlayHandler = new Handler();
	/**
	 * Posts itself again after each run, so a single post keeps it running every 5000 ms until
	 * removeCallbacks in checkedChanged(false) or onDestroy. It reads playGuideDataUtils on every
	 * tick.
	 */
	private Runnable autoPlayRunnable = new Runnable() {
		@Override
		public void run() {
			playGuideDataUtils.openPlay();
			autoPlayHandler.postDelayed(this, 5000);
		}
	};
	//当前播放位置监听
	private AudioReceiver audioReceiver = null;
	//当前播放状态监听
	private PlayStatusReceiver playStateReceiver = null;
	//下拉弹窗工具
	public PopuWindowUtils popuUtils;
	//图标图片
	private List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
	//图标集合
	private List<Marker> markerList = new ArrayList<Marker>();
	//道路
	private JSONArray roadline = null;
	//所有景点数组
	private JSONArray[] arrays = new JSONArray[StaticCode.iconIDs.length];
	//集合
	private List<PlanNode> listLatLng = new ArrayList<PlanNode>();
	/**
	 * Points of the road polyline drawn by initRoadLineForPoint, refilled by setRoutePoint2.
	 */
	private List<LatLng> latLngList = new ArrayList<LatLng>();
		
	//地图定位中心点
	private double centerLat = 32.0,centerLon=119.0;
	/**
	 * btnIndex records the last rowIndex given to setIcon. zoomIndex mirrors the map zoom:
	 * initStatus resets it to 16, and the zoom buttons keep it within 12..20.
	 */
	private int btnIndex=0, zoomIndex=16;
	boolean is_show=false;
	
	/**
	 * Route endpoints read by routePlan(). They are set by initStartPoint, SelectListener and the
	 * public setters.
	 */
	public LatLng sPoint;
	public LatLng ePoint;
	
	
	
	/**
	 * One search instance for the whole screen. Its results come back asynchronously to this
	 * activity's OnGetRoutePlanResultListener methods.
	 */
	private RoutePlanSearch mSearch = null;    // 搜索模块
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		// Only the layout is set here. The view lookups and data loading happen in init.
		setContentView(R.layout.activity_location_map);
	}

 	
 	@Override
	protected void init() {
 		// initView must run before initData, because readJsonFile and getHandler touch cbAutoPlay,
 		// tv0..tv5, ivJd and the map.
 		bitmapUtils = new BitmapUtils(this);
 		initView();
 		initData();
	}
	
	private void initData(){
		parkId = getIntent().getStringExtra("parkId");
		// From here on the slot layout comes from LocationDataUtils. The cache and server loads
		// overwrite individual slots.
		arrays = new LocationDataUtils(this, parkId).arrays;
		// When the cache is incomplete the whole data set is requested. The reply reaches
		// getHandler, whose bundle carries "code" and "value".
		if(!readJsonFile()){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("parkid", parkId);
			PostUtils.invoker(getHandler, "attraction/query", map, this);
		}
	}
	
	/**
	 * Loads the cached park files. It returns true only when the attraction, business, toilet and
	 * roadline files all exist and parse. The optional attraction_5..9 lists never affect the
	 * result. On false, initData asks the server for everything instead.
	 */
	private boolean readJsonFile(){
		// Each flag is set only after its file exists and parses, and bReturn needs all four of
		// them.
		boolean bReturn = false;
		
		boolean bAtt = false;
		boolean bBusiness = false;
		boolean bToilet = false;
		boolean bRoadline = false;
		
		// The folder comes from app data "parkid", not from the parkId intent extra that initData
		// reads.
		String filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_json.txt";
		// If this file is missing, arrays[0] keeps whatever LocationDataUtils put there, and
		// auto-play is not started on this path.
		if(ZipTool.isFileExist(filePath)){
			try {
				JSONObject locJson=new JSONObject();
				locJson.put("title", "当前位置");
				locJson.put("latitude", app.getData("lat").toString());
				locJson.put("longitude", app.getData("lon").toString());
				// This must run before any route search, so that both the start and end points
				// default to the current location.
				initStartPoint();
				arrays[0] = new JSONArray(TxtTool.readTxt(filePath));
				// Checking this fires onCheckedChanged, which starts auto-play with arrays[0].
				// arrays[0] must therefore be assigned on the line before.
				cbAutoPlay.setChecked(true);
				setAttRows(arrays[0]);
				
				// The cache path centres on element 0, as the server path in getHandler does.
				centerLat = Double.valueOf(arrays[0].getJSONObject(0).getString("latitude"));
				centerLon = Double.valueOf(arrays[0].getJSONObject(0).getString("longitude"));
				// Pans to the first attraction and resets the zoom to 16.
				initStatus(centerLat, centerLon);
				
				bAtt = true;
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "business_json.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[1] = new JSONArray(TxtTool.readTxt(filePath));
				
				bBusiness = true;
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}		
	
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "toilet_json.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[2] = new JSONArray(TxtTool.readTxt(filePath));
				
				bToilet = true;
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "roadline_json.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				roadline = new JSONArray(TxtTool.readTxt(filePath));
				// bRoadline becomes true even for an empty array, so an empty road file still
				// counts as cached. tv5 only hides in that case.
				if(roadline!=null&&roadline.length()!=0){
					tv5.setVisibility(View.VISIBLE);
				}else{
					tv5.setVisibility(View.GONE);
				}				
				bRoadline = true;
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		
		// The attraction markers are drawn only when the whole cache is complete. Otherwise the
		// server response draws them later.
		if(bAtt && bBusiness && bToilet && bRoadline){
			bReturn = true;
			// setChecked alone does not call the button's OnClickListener, so changeIcon is called
			// directly to draw the attraction markers.
			ivJd.setChecked(true);
			changeIcon(ivJd.getId());
		}
		
		// Each optional file n goes into arrays[n-1] and shows tv(n-5). For example,
		// attraction_5_list fills arrays[4] and controls tv0. A missing file leaves its slot as it
		// was.
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_5_list.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[4] = new JSONArray(TxtTool.readTxt(filePath));
				if(arrays[4]!=null&&arrays[4].length()!=0){
					tv0.setVisibility(View.VISIBLE);
				}else{
					tv0.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_6_list.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[5] = new JSONArray(TxtTool.readTxt(filePath));
				if(arrays[5]!=null&&arrays[5].length()!=0){
					tv1.setVisibility(View.VISIBLE);
				}else{
					tv1.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_7_list.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[6] = new JSONArray(TxtTool.readTxt(filePath));
				if(arrays[6]!=null&&arrays[6].length()!=0){
					tv2.setVisibility(View.VISIBLE);
				}else{
					tv2.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_8_list.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[7] = new JSONArray(TxtTool.readTxt(filePath));
				if(arrays[7]!=null&&arrays[7].length()!=0){
					tv3.setVisibility(View.VISIBLE);
				}else{
					tv3.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		filePath = ZipTool.getSrcPath(this,app.getData("parkid").toString()) + "attraction_9_list.txt";
		if(ZipTool.isFileExist(filePath)){
			try {
				arrays[8] = new JSONArray(TxtTool.readTxt(filePath));
				if(arrays[8]!=null&&arrays[8].length()!=0){
					tv4.setVisibility(View.VISIBLE);
				}else{
					tv4.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Log.e("ERROR", e.toString());
			}
		}
		
		return bReturn;		
	}
	
	
	/**
	 * Any parse failure of the stored lat/lon is swallowed. sPoint and ePoint then keep their
	 * earlier values, or stay null.
	 */
	private void initStartPoint() {
		try {
			spStart.setText("当前位置");
			spEnd.setText("当前位置");
			sPoint = new LatLng(Double.valueOf(app.getData("lat").toString()), Double.valueOf(app.getData("lon").toString()));
			ePoint = new LatLng(Double.valueOf(app.getData("lat").toString()), Double.valueOf(app.getData("lon").toString()));
		} catch (Exception e) {
		}
	}
	
	/**
	 * The index picks which endpoint gets replaced: 1 sets sPoint, 2 sets ePoint, and any other
	 * value only updates the label.
	 */
	public class SelectListener implements AdapterView.OnItemSelectedListener {
		private Context context;
		private int index;
		private JSONArray array;
		
		/**
		 * index chooses which endpoint the selection sets. array is the list the picker shows, and
		 * position indexes it directly.
		 */
		public SelectListener(Context context, int index, JSONArray array) {
			this.context = context;
			this.index = index;
			this.array = array;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
			try {
				// 选择地点
				JSONObject json = array.getJSONObject(position);
				double lat = Double.valueOf(json.getString("latitude"));
				double lon = Double.valueOf(json.getString("longitude"));
				switch (index) {
				case 1:
					Log.e("e_sPoint_select", json.toString());
					sPoint = new LatLng(lat, lon);
					break;
				case 2:
					Log.e("e_ePoint_select", json.toString());
					ePoint = new LatLng(lat, lon);
					break;
				default:
					break;
				}
				
				//设置文字颜色（下拉框内文字）
				TextView textView = (TextView) view.findViewById(R.id.textView);
				textView.setText(json.getString("title"));
				textView.setTextColor(getResources().getColor(R.color.black));
			} catch (Exception e) {
				Log.e("e", e.toString());
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
		
	@SuppressWarnings("deprecation")
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		ivLoc = (ImageView) findViewById(R.id.iv_loc);
		ivLoc.setOnClickListener(this);
		ivZoomUp = (ImageView) findViewById(R.id.ivZoomUp);
		ivZoomUp.setOnClickListener(this);
		ivZoomDown = (ImageView) findViewById(R.id.ivZoomDown);
		ivZoomDown.setOnClickListener(this);		
		tvSerch = (TextView) findViewById(R.id.tv_serch);
		tvSerch.setOnClickListener(this);
		
		tv0 = (TextView) findViewById(R.id.tv0);
		tv0.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv3.setOnClickListener(this);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setOnClickListener(this);
		
		spStart = (TextView) findViewById(R.id.sp_start);
		spStart.setOnClickListener(this);
		spEnd = (TextView) findViewById(R.id.sp_end);
		spEnd.setOnClickListener(this);
		
		// radioGroup serves as the anchor for PopuWindowUtils and is hidden while the playing bar
		// is shown.
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		ivJd = (RadioButton) findViewById(R.id.iv_jd);
		ivJd.setOnClickListener(this);
		ivSy = (RadioButton) findViewById(R.id.iv_sy);
		ivSy.setOnClickListener(this);
		ivToilet = (RadioButton) findViewById(R.id.iv_toilet);
		ivToilet.setOnClickListener(this);
		ivRoute = (RadioButton) findViewById(R.id.iv_route);
		ivRoute.setOnClickListener(this);
		
		layoutPlaying=(LinearLayout) findViewById(R.id.layoutPlaying);
		cbAutoPlay = (CheckBox) findViewById(R.id.cbAuto);
		// This listener is registered before initData runs, so the setChecked(true) in the load
		// paths starts auto-play.
		cbAutoPlay.setOnCheckedChangeListener(this);
		
		cbPlayStatus = (CheckBox) findViewById(R.id.cbPlayStatus);
		cbPlayStatus.setOnCheckedChangeListener(this);
		playTile = (TextView) findViewById(R.id.tvPlayTitle);
		playIcon=(ImageView) findViewById(R.id.iv_item);;
		ivJian=(ImageView) findViewById(R.id.ivJian);;
		sbPlay=(SeekBar) findViewById(R.id.sbPlay);
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);
		
		// The map is set up last, after every view field has been found.
		initMap();
		
	}
	
	@SuppressWarnings("deprecation")
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		
		//通过设置enable为true或者false 可以开或关闭指南针图层,指南针在罗盘状态下显示
    	mUiSettings = baiduMap.getUiSettings();
    	mUiSettings.setCompassEnabled(true);
    	
    	//开启定位图层
    	baiduMap.setMyLocationEnabled(true);
		
		//设置初始中心点
		initStatus(Double.valueOf(app.getData("spotLat").toString()), Double.valueOf(app.getData("spotLon").toString()));
		// This runs right after the map view is looked up, so the loop sees the children the
		// MapView has at creation.
		hideControl();
		
		 // 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        markerListener = null;
        // Index 0 is the value setIcon passes for attractions (rowIndex 1 minus 1), matching the
        // markers the load paths draw first.
        markerListener = new MyMarkerClickListener(this, markerList, 0);
		baiduMap.setOnMarkerClickListener(markerListener);
		
	}
	
	/*隐藏地图自带的缩放控件和图标*/
	private void hideControl() {
		// This hides every ImageView child of the map view, not just the zoom controls. Any SDK
		// logo or scale image drawn as an ImageView disappears too.
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Adds a blue marker that is not put into markerList, so it takes no part in setPlayIcon. The
	 * next baiduMap.clear removes it, and each press adds another marker.
	 */
	public void initLocStatus(double lat, double lon) {
		//设置当前定位点
		initStatus(lat, lon);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_loc_blue);
		OverlayOptions option = new MarkerOptions().position(new LatLng(lat,lon)).icon(bitmap);
		baiduMap.addOverlay(option);
	}
	
	/*视角切换*/
	public void initStatus(double lat, double lon) {
		// The pan and the zoom are two separate animations. Every recentre drops any zoom level
		// chosen with the zoom buttons and goes back to 16.
		status = null;
		status = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon));
		baiduMap.animateMapStatus(status);
		zoomIndex=16;
		setMapZoom();
	}
	
	private void setMapZoom() {
		statusUpdate = null;
		// Applies whatever zoomIndex holds. The zoom buttons change zoomIndex first and then call
		// this.
		statusUpdate = MapStatusUpdateFactory.zoomTo(zoomIndex);
		baiduMap.animateMapStatus(statusUpdate);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.iv_loc:
			/*初始化当前位置*/
			initLocStatus(Double.valueOf(app.getData("lat").toString()),Double.valueOf(app.getData("lon").toString()));
			break;
		case R.id.tv_serch:
			// This clears markers but not markerList. Marker clicks on the route screen still
			// compare against the old list and find no match.
			baiduMap.clear();
			/*规划路线*/
			routePlan();
			break;
		case R.id.ivZoomUp:
			// The zoom stays between 12 and 20. Each button press moves it one level, and a press
			// at the limit does nothing.
			if(zoomIndex<20){
				zoomIndex++;
				setMapZoom();
			}else{
				zoomIndex=20;
			}
			break;
		case R.id.ivZoomDown:
			if(zoomIndex>12){
				zoomIndex--;
				setMapZoom();
			}else{
				zoomIndex=12;
			}
			break;
		case R.id.tv5:
			// Opens the road list picker with mode 1. PopuWindowUtils decides what a selection in
			// that mode does.
			initPopuWindow(1, roadline);
			break;
		case R.id.iv_route:			
			// iv_route has no case in changeIcon, so this only clears the map and both marker
			// lists before the route panel is set up.
			changeIcon(v.getId());
			routeVisibil();
			// The layout is first assigned inside changeIcon, so it must run before this line or
			// layout is null.
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			/*更改图标*/
			changeIcon(v.getId());
			break;
		}
	}
	
	/**
	 * This shows a text entry and its divider only when the matching list has data. tv0..tv4 map
	 * to arrays[4..8] and tv5 maps to roadline.
	 */
	private void routeVisibil() {
		TextView[] texts = {tv0,tv1,tv2,tv3,tv4,tv5};
		// The first two entries both use R.id.v1, so tv0 and tv1 share one divider view.
		int[] VIds = {R.id.v1,R.id.v1,R.id.v2,R.id.v3,R.id.v4,R.id.v5};
		for (int i = 0; i < texts.length; i++) {
			int gone;
			// getBol returns true for "no data", so true means hide both the entry and its
			// divider.
			if(getBol(i, texts.length)){
				gone = View.GONE;
			}else{
				gone=View.VISIBLE;
			}
			texts[i].setVisibility(gone);
			findViewById(VIds[i]).setVisibility(gone);
		}
	}
	
	/**
	 * It returns true when entry index should be hidden. The last index checks roadline, the
	 * others check arrays[index+4]. For example, index 2 with length 6 checks arrays[6].
	 */
	private boolean getBol(int index,int length) {
		boolean z=false;
		if(index==length-1){
			if(roadline==null || roadline.length()==0){
				z = true;
			}
		}else{
			if(arrays[index+4]==null || arrays[index+4].length()==0){
				z = true;
			}
		}
		return z;
	}
	
	RelativeLayout layout,rLayout;
	public RadioGroup radioGroup;
	
	/**
	 * 更改图标
	 * 
	 * @param viewId
	 */
	private void changeIcon(int viewId) {
		// Looked up again on every call. setIcon and the iv_route click need this field set.
		layout = (RelativeLayout) findViewById(R.id.layout);
		// The map and both lists are cleared even for the start and end pickers, so opening a
		// picker removes the markers on screen.
		baiduMap.clear();
		markerList.clear();
		bitmapList.clear();
		switch (viewId) {
		case R.id.sp_start:
			// sIndex/eIndex come from the last setIcon call, so the endpoint picker lists the
			// category currently on the map. Both start at 0, which is attractions.
			initPopuWindow(3, arrays[sIndex]);
			break;
		case R.id.sp_end:
			initPopuWindow(4, arrays[eIndex]);
			break;
		case R.id.tv0:
			// tv0..tv4 map to rowIndex 5..9, which setIcon reads from arrays[4..8].
			setIcon(5);
			break;
		case R.id.tv1:
			setIcon(6);
			break;
		case R.id.tv2:
			setIcon(7);
			break;
		case R.id.tv3:
			setIcon(8);
			break;
		case R.id.tv4:
			setIcon(9);
			break;
		case R.id.iv_jd:
			// The three fixed buttons map to rowIndex 1..3, that is arrays[0..2]: attractions,
			// business and toilets.
			setIcon(1);
			break;
		case R.id.iv_sy:
			setIcon(2);
			break;
		case R.id.iv_toilet:
			setIcon(3);
			break;
		default:
			break;
		}
		
	}
	
	int sIndex=0,eIndex=0;
	/**
	 * 弹出下拉集合
	 * 
	 * @param index
	 * @param jary
	 */
	public void initPopuWindow(int index,JSONArray jary) {
		// The check is on roadline, not on jary, so a park without a road file blocks every
		// picker, including the start and end ones.
		if(roadline==null){
			app.shortToast("景区暂未提供数据");
		}else{
			// A new popup helper is made on every call. The callers use mode 1 for roads, 3 for
			// the start point and 4 for the end point.
			popuUtils = new PopuWindowUtils(this ,radioGroup,jary,index);
		}
	}
	
	/**
	 * 获取不同项的图片、标记及标记点击监听
	 * 
	 * @param rowIndex
	 */
	private void setIcon(int rowIndex) {
		// rowIndex is 1-based and the arrays are 0-based. For example, rowIndex 5 from tv0 reads
		// arrays[4] and sets sIndex and eIndex to 4.
		sIndex=rowIndex-1;
		eIndex=rowIndex-1;
		// Showing a marker layer always hides the route panel that the iv_route click opened.
		layout.setVisibility(View.GONE);
		btnIndex = rowIndex;
		markerListener.setIndex(rowIndex-1);
		baiduMap.setOnMarkerClickListener(markerListener);
		try {
			if(arrays[rowIndex-1]==null){
				app.shortToast("没有数据"+(rowIndex-1));
				return;
			}
			for (int i = 0; i < arrays[rowIndex-1].length(); i++) {
				// 获取景点对象
				JSONObject json = arrays[rowIndex-1].getJSONObject(i);
				// Entries without coordinates get no marker, so each marker carries its entry's
				// list index under "index".
				if (json.has("latitude") && json.has("longitude")) {
					// 解析景点获取经纬度，根据景点类型图标位置
					double lat = Double.valueOf(json.getString("latitude"));
					double lon = Double.valueOf(json.getString("longitude"));
					// 转换中心点
					if (i == 1) {
						initStatus(lat, lon);
					}
					// 设置代表景点精确位置图标
					json.put("index", i);
					// deliveryPlace has already appended this marker's icon to bitmapList, so both
					// lists grow by one and stay paired.
					markerList.add(deliveryPlace(new LatLng(lat, lon),rowIndex,json));
										
				}
			}
		} catch (JSONException e) {
			Log.e("e_setIcon", e.toString());
		}

	}
	

	/*设置当前播放状态图标*/
	public void setPlayIcon(int index, boolean b) {
		Log.e("indexseplay", ""+index+b);
		
		try {
			// Every marker gets a new icon. The one at position index gets the playing icon when b
			// is true, and all others get the attraction icon. For example, index 2 with b true
			// over 5 markers changes marker 2 only to the playing icon. index is a position in
			// markerList, which equals the entry index only when every entry had coordinates.
			for (int i = 0; i < bitmapList.size(); i++) {
				int iconIndex = R.drawable.jingdian;
				if(index==i && b){
					iconIndex = R.drawable.icon_play_loc;
					Log.e("i============", i+":iconIndex");
				}
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(iconIndex);
				// The old descriptor is recycled before it is replaced, so bitmapList never keeps
				// a descriptor that is no longer shown.
				bitmapList.get(i).recycle();
				bitmapList.set(i, bitmap);
				markerList.get(i).setIcon(bitmap);
			}
		} catch (Exception e1) {
			Log.e("setPlayIcon--", e1.toString());
		}
	}
	
	/**
	 * 设置代表景点精确位置图标
	 * 
	 * @param custLatLng
	 * @param rowIndex
	 */
	private Marker deliveryPlace(LatLng custLatLng, int rowIndex, JSONObject json) {
		int drawableId = R.drawable.jingdian;
		
		// rowIndex 4 and any value not listed fall through to the attraction icon.
		switch (rowIndex) {
		case 1:
			drawableId = R.drawable.jingdian;
			break;
		case 2:
			drawableId = R.drawable.shangye;
			break;
		case 3:
			drawableId = R.drawable.cesuo;
			break;	
		case 5:
			drawableId = R.drawable.icon_clinic;
			break;
		case 6:
			drawableId = R.drawable.icon_out;
			break;
		case 7:
			drawableId = R.drawable.icon_resting;
			break;
		case 8:
			drawableId = R.drawable.icon_lot;
			break;
		case 9:
			drawableId = R.drawable.icon_ticket;
			break;

		default:
			break;
		}
		
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawableId);
		// The icon is stored before the marker exists, so a failing addOverlay still leaves a
		// bitmap entry without a marker.
		bitmapList.add(bitmap);
		Bundle info = new Bundle();
		// The whole entry travels with the marker as a JSON string under "json", including the
		// "index" that setIcon added.
		info.putString("json", json.toString());
		OverlayOptions option = new MarkerOptions().position(custLatLng).icon(bitmap).extraInfo(info);
		return (Marker) baiduMap.addOverlay(option);
	}
	
	/**
	 * 销毁地图资源
	 */
	@Override
	protected void onDestroy() {
		/*销毁图片资源*/
		for (BitmapDescriptor bitmap : bitmapList) {
			bitmap.recycle();
			bitmap = null;
		}
		// Both receivers are created together in registerAudioReceiver, so checking one guards the
		// unregistering of both.
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			unregisterReceiver(playStateReceiver);
		}
		setOpenOrCloseCast(0);
		
		// Polling stops before the guide helper is destroyed and nulled, so no later tick can
		// reach a null playGuideDataUtils.
		autoPlayHandler.removeCallbacks(autoPlayRunnable);
		if (playGuideDataUtils != null) {
			playGuideDataUtils.setIsPlaying(false);
			playGuideDataUtils.destroy();
			playGuideDataUtils = null;
		}
		// The MapView lifecycle is forwarded before the activity's own teardown, as onResume and
		// onPause also do.
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both checkboxes share this listener. The view id routes the auto-play switch and the
		// play/pause toggle.
		switch (buttonView.getId()) {
		case R.id.cbAuto:
			checkedChanged(isChecked);
			break;
		case R.id.cbPlayStatus:
			playState(isChecked);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换播放/暂停状态
	 * @param isChecked
	 */
	private void playState(boolean isChecked) {
		// Checked sends 0 and unchecked sends 1 to doPlay. The meaning of each code lives in
		// PlayStatusReceiver.
		if(isChecked){
			playStateReceiver.doPlay(getApplicationContext(), 0);
		}else{
			playStateReceiver.doPlay(getApplicationContext(), 1);
		}
	}

	public void checkedChanged(boolean isChecked) {
		if (isChecked) {
			app.longToast("自动语音讲解已经为您开启");
			autoPlay();
		} else {
			app.longToast("自动语音讲解被您关闭");
			// This calls doPlay with 0, the same code used when the play box is checked.
			playStateReceiver.doPlay(getApplicationContext(), 0);
			// Removing the runnable stops the 5-second checks, so no new guide point is played
			// after this.
			autoPlayHandler.removeCallbacks(autoPlayRunnable);
			layoutPlaying.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			// With b false no marker gets the playing icon, so every marker goes back to the
			// attraction icon.
			setPlayIcon(0, false);
		}
	}
	
	public void showPlayingView(JSONObject json) {
		if(json!=null){
			try {
				// The seek listener is attached here, the first time a guide item is shown.
				sbPlay.setOnSeekBarChangeListener(seekBarChange);
				playStateReceiver.doPlay(getApplicationContext(), 1);
				// The album image is loaded asynchronously by BitmapUtils into playIcon.
				bitmapUtils.display(playIcon, "http://upload.scenic.example/"+ json.getString("album"));
				playTile.setText(json.getString("title"));
				layoutPlaying.setVisibility(View.VISIBLE);
				Log.e("json", json.toString());
				// Only the string "1" shows the recommended badge. A missing key throws, and the
				// catch skips the rest of the setup.
				if(json.getString("is_recommend").equals("1")){
					ivJian.setVisibility(View.VISIBLE);
				}else{
					ivJian.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e("playGuideContent", e.toString());
			}
		}
		// The category group is hidden even when json is null, so the playing bar area takes its
		// place.
		radioGroup.setVisibility(View.GONE);
	}
	
	/**
	 * 拖动进度条：按 AudioReceiver 收到的总时长换算后通知 MusicService 跳转，与 TourGuideActivity 相同
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Changes made in code report fromUser as false, so only drags send a seek broadcast.
			if (fromUser) {
				Intent intent = new Intent("com.progress.service");
				// The product is computed before the division, so a small position is not cut to
				// 0. For example, duration 200000, progress 25 and max 100 give 200000*25/100 =
				// 50000.
				intent.putExtra("progress", audioReceiver.getDuration() * progress / seekBar.getMax());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * 自动导播
	 */
	private void autoPlay() {
		// Receivers are registered first, so playStateReceiver exists before the guide helper or
		// later calls use it.
		registerAudioReceiver();
		// Needs arrays[0] already loaded. Both load paths set it before checking cbAutoPlay.
		if (playGuideDataUtils != null) {
			playGuideDataUtils.destroy();
		}
		// The guide helper works on the attraction list in arrays[0]. A fresh helper replaces any
		// earlier one.
		playGuideDataUtils = new PlayGuideDataUtils(this, arrays[0]);
		// The first check runs right away, and the runnable then repeats every 5000 ms.
		autoPlayHandler.post(autoPlayRunnable);
		if(playGuideDataUtils.getIsPlaying()){
			layoutPlaying.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册播放位置及播放状态广播接收器
	 */
	private void registerAudioReceiver() {
		// The open flag is broadcast on every call, even when the receivers already exist and the
		// method returns next.
		setOpenOrCloseCast(1);
		// Receivers are registered once per activity, and onDestroy unregisters them.
		if (audioReceiver != null) {
			return;
		}
		audioReceiver = new AudioReceiver(this);
		playStateReceiver=new PlayStatusReceiver(this, null, null, null);
		
		IntentFilter filter = new IntentFilter();
		// Position updates arrive on "com.ui.service" and play-state updates on
		// "com.cruze.service".
		filter.addAction("com.ui.service");
		registerReceiver(audioReceiver, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.cruze.service");
		registerReceiver(playStateReceiver, filter2);
	}

	/**
	 * Server reply for attraction/query. Any code other than 0 is ignored without feedback. A
	 * missing key throws JSONException, and every list after it stays unset.
	 */
	Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			int code = data.getInt("code");
			try {
				// code为0表示请求成功
				if(code == 0) {
					// The request body comes back as a JSON string under "value".
					JSONObject json = new JSONObject(data.getString("value"));
					
					arrays[0] = json.getJSONArray("attractionRows");
					// Centres on the first attraction. An empty list throws here, before the other
					// categories are stored.
					centerLat = Double.valueOf(arrays[0].getJSONObject(0).getString("latitude"));
					centerLon = Double.valueOf(arrays[0].getJSONObject(0).getString("longitude"));
					
					// arrays[0] was assigned above, so the auto-play started by this check finds
					// the attraction list.
					cbAutoPlay.setChecked(true);
					initStatus(centerLat, centerLon);	
					// Reads the same "attractionRows" key again, so the stored list matches
					// arrays[0].
					setAttRows(json.getJSONArray("attractionRows"));
					
					arrays[1] = json.getJSONArray("businessRows");
					arrays[2] = json.getJSONArray("toiletRows");
					roadline = json.getJSONArray("roadline");
					if(roadline!=null&&roadline.length()!=0){
						tv5.setVisibility(View.VISIBLE);
					}else{
						tv5.setVisibility(View.GONE);
					}
					
					arrays[4] = json.getJSONArray("attraction_5_list");
					if(arrays[4]!=null&&arrays[4].length()!=0){
						tv0.setVisibility(View.VISIBLE);
					}else{
						tv0.setVisibility(View.GONE);
					}
					arrays[5] = json.getJSONArray("attraction_6_list");
					if(arrays[5]!=null&&arrays[5].length()!=0){
						tv1.setVisibility(View.VISIBLE);
					}else{
						tv1.setVisibility(View.GONE);
					}
					arrays[6] = json.getJSONArray("attraction_7_list");
					if(arrays[6]!=null&&arrays[6].length()!=0){
						tv2.setVisibility(View.VISIBLE);
					}else{
						tv2.setVisibility(View.GONE);
					}
					arrays[7] = json.getJSONArray("attraction_8_list");
					if(arrays[7]!=null&&arrays[7].length()!=0){
						tv3.setVisibility(View.VISIBLE);
					}else{
						tv3.setVisibility(View.GONE);
					}
					arrays[8] = json.getJSONArray("attraction_9_list");
					if(arrays[8]!=null&&arrays[8].length()!=0){
						tv4.setVisibility(View.VISIBLE);
					}else{
						tv4.setVisibility(View.GONE);
					}
					
					// As in readJsonFile, the radio is checked and changeIcon is called directly
					// to draw the attraction markers.
					ivJd.setChecked(true);
					changeIcon(ivJd.getId());
				}
			}  catch (JSONException e) {
				Log.e("getHandler", e.toString());
			}
		}
	};
	
	
	
	private void setAttRows(JSONArray attractionRows) {
		try {
			// The key joins "attRows" with the park id from app data. For park id 12 the key is
			// "attRows12".
			app.setData("attRows"+app.getData("parkid"), attractionRows);
		} catch (Exception e) {
			Log.e("setAttRows", e.toString());
		}
	}
	
	/**
	 * 设置道路
	 */
	public void initRoadLines(JSONObject json) {
		try {
			// "point" holds "lon,lat" pairs separated by "|". An empty string skips drawing and
			// leaves the popup open.
			String strPoint = json.getString("point");
			if (!strPoint.equals("")) {
				// Parsing twice gives two separate lists, so removing from the end list does not
				// change the start list.
				List<PlanNode> sPlanList=setRoutePoint(strPoint);
				List<PlanNode> ePlanList=setRoutePoint(strPoint);
				// The end list is the start list shifted by one, with the first point added at the
				// back. Index i therefore pairs each point with the next one.
				ePlanList.remove(0);
				ePlanList.add(sPlanList.get(0));
				// For points A, B and C, the start list is [A,B,C] and the end list is [B,C,A],
				// giving the legs A→B, B→C and C→A, a closed loop. Each leg returns on its own in
				// onGetWalkingRouteResult. A single point gives the one leg A→A.
				for(int i=0;i<sPlanList.size();i++){
					
					routePlan(sPlanList.get(i), ePlanList.get(i));
				}
				
				// dismissPopu assumes a popup was opened before. A null popuUtils throws here, and
				// the catch below hides that.
				if(popuUtils.dismissPopu()){
					// When dismissPopu reports true, the route radio is checked to show that a
					// road is on the map.
					ivRoute.setChecked(true);
				}
			}
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
	}
	
	public void initRoadLineForPoint(String strPoint) {
		try {
			// Everything on the map goes before the road is drawn, including any earlier polyline
			// or route overlay.
			baiduMap.clear();
			latLngList.clear();
			if (!strPoint.equals("")) {
				// This local list hides the field latLngList. The field is cleared here and
				// refilled by setRoutePoint2.
				List<LatLng> latLngList=setRoutePoint2(strPoint);
				@SuppressWarnings("unused")
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_road_green_arrow);
				
				// Redraws the attraction markers first, because setIcon does not clear the map,
				// then lays the road polyline over them.
				setIcon(1);
				// The colour set later in the chain replaces the earlier 0xAAFF0000.
				OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAAFF0000).points(latLngList).color(getResources().getColor(R.color.roadline));
				// The polyline goes on the map after setIcon's markers.
				baiduMap.addOverlay(ooPolyline);
				if(popuUtils.dismissPopu()){
					ivRoute.setChecked(true);
				}
			}
		} catch (Exception e) {
			Log.e("initRoadLineForPoint", e.toString());
		}
	}
	
	/**
	 * Parses "lon,lat|lon,lat" into route nodes. Each pair is longitude first, so the values swap
	 * into LatLng(lat, lon). An empty or one-field segment throws.
	 */
	private List<PlanNode> setRoutePoint(String strPoint){
		// listLatLng is refilled on each call, and a new list holding its nodes is returned. Each
		// caller therefore gets a list of its own. Example: "119.1,32.2|119.3,32.4" gives nodes at
		// LatLng(32.2,119.1) and LatLng(32.4,119.3).
		listLatLng.clear();		
		List<PlanNode> list = new ArrayList<PlanNode>();
		String[] points = strPoint.split("\\|");
		for(int i=0;i<points.length;i++){
			Log.e("points", points[i]);
			
			String[] point = points[i].split(",");			
			LatLng latLng=new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
			PlanNode node=PlanNode.withLocation(latLng);
			listLatLng.add(node);
		}
		
		list.addAll(listLatLng);
		return list;
	}

	private List<LatLng> setRoutePoint2(String strPoint){
		// Same parsing as setRoutePoint, but it yields plain LatLng points for a polyline instead
		// of search nodes, and latLngList holds the result.
		latLngList.clear();
		List<LatLng> list = new ArrayList<LatLng>();
		String[] points = strPoint.split("\\|");
		Log.e("points", "index:"+points.length);
		for(int i=0;i<points.length;i++){
			
			String[] point = points[i].split(",");			
			LatLng latLng=new LatLng(Double.valueOf(point[1]), Double.valueOf(point[0]));
			latLngList.add(latLng);
		}
		
		list.addAll(latLngList);
		return list;
	}
	
	private WalkingRoutePlanOption walk;
	private void routePlan() {
		// Either endpoint can still be null if initStartPoint failed to parse the stored location
		// and nothing was picked since.
		if(sPoint==null || ePoint==null){
			app.shortToast("请选择起点和终点");
		}else{

			// Identical start and end are refused, so a fresh screen with both set to the current
			// location asks the user to pick again.
			if(sPoint.latitude==ePoint.latitude && sPoint.longitude==ePoint.longitude){
				app.shortToast("请重新选择起点和终点");
			}else{
				PlanNode sNode=PlanNode.withLocation(sPoint);				
				PlanNode eNode=PlanNode.withLocation(ePoint);
				
				// The dialog is shown before the search starts, so the asynchronous result can
				// find and dismiss it.
				mProgressDialog = ProgressDialog.show(this, null, "加载中...");
				// The search is asynchronous, and its outcome arrives in onGetWalkingRouteResult.
				mSearch.walkingSearch((new WalkingRoutePlanOption()).from(sNode).to(eNode));
			}	
		}
	}
	
	/**
	 * Every call builds a new option, so walk is never used.
	 */
	private void routePlan(PlanNode sNode,PlanNode eNode) {
		if(walk==null){
			walk=new WalkingRoutePlanOption();
		}
		// Each leg is an independent walking search, and its result is drawn when it arrives.
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(sNode).to(eNode));
				
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	        Toast.makeText(this,"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	        if (mProgressDialog != null && mProgressDialog.isShowing()) {
	        	mProgressDialog.dismiss();
	        }
	        if (result == null) {
	        	return;
	        }
	    }
	    // When result.error is an error, the toast has already shown, and the code falls through
	    // to these checks and draws nothing.
	    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
	        //起终点或途经点地址有岐义
	        return;
	    }
	    
	    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	    	// Only the first returned route line is drawn. Other alternatives are logged and
	    	// ignored.
	    	RouteLine<WalkingRouteLine.WalkingStep> line = result.getRouteLines().get(0);
	    	Log.e("route", "size："+result.getRouteLines().size()+"\n"+result.getRouteLines().toString());
	        WalkingRouteOverlay overlay = new MyWalkingRouteOverlay (baiduMap);
	        // This replaces the category marker listener. Category markers ignore clicks until
	        // a category is shown again.
	        baiduMap.setOnMarkerClickListener(overlay);
	        overlay.setData(result.getRouteLines().get(0));
	        overlay.addToMap();
	        // zoomToSpan moves the camera so the whole drawn route fits on screen.
	        overlay.zoomToSpan();
	        // On success the dialog closes here; a failed search closes it above. Loop legs
	        // from initRoadLines show no dialog, so this block is skipped for them.
	        if (mProgressDialog != null && mProgressDialog.isShowing()) {
	        	// Resets both endpoints to the current location after each shown route.
	        	initStartPoint();
	        	mProgressDialog.dismiss();
	        }
	    }		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	        Toast.makeText(this,"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
	        if (result == null) {
	        	return;
	        }
	    }
	    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
	        //起终点或途经点地址有岐义
	        return;
	    }
	    
	    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	    	// This assumes a progress dialog already exists and throws if none has been shown yet.
	    	mProgressDialog.dismiss();
			RouteLine<DrivingRouteLine.DrivingStep> line = result.getRouteLines().get(0);
	        DrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay (baiduMap);
	        baiduMap.setOnMarkerClickListener(routeOverlay);
	        routeOverlay.setData(result.getRouteLines().get(0));
	        routeOverlay.addToMap();
	        routeOverlay.zoomToSpan();
	    }			
	}
	
	/**
	 * Plans a walking route from the stored current location to the item. Bad or missing
	 * coordinates are logged, and no dialog opens.
	 */
	public void gotoPoint(JSONObject json) {
		try {
			// The start is the last stored location, not sPoint, so the user's chosen endpoints
			// stay as they are until the result handler resets them.
			LatLng spoi=new LatLng(Double.valueOf(app.getData("lat").toString()), Double.valueOf(app.getData("lon").toString()));
			LatLng epoi=new LatLng(Double.valueOf(json.getString("latitude")), Double.valueOf(json.getString("longitude")));
			PlanNode sNode=PlanNode.withLocation(spoi);
			PlanNode eNode=PlanNode.withLocation(epoi);
			// Showing the dialog makes the walking result handler reset the endpoints and dismiss
			// it once the route is drawn.
			mProgressDialog = ProgressDialog.show(this, null, "加载中...");
			routePlan(sNode, eNode);
		} catch (Exception e) {
			Log.e("gotoPoint", e.toString());
		}
	}
	
	public int getGuideIndex(){
		// This works only after autoPlay has created playGuideDataUtils.
		return playGuideDataUtils.getGuideIndex();
	}

	public void setsPoint(LatLng sPoint) {
		// Lets helpers such as the popup picker set the start point. routePlan() reads it on the
		// next search.
		this.sPoint = sPoint;
	}

	public void setePoint(LatLng ePoint) {
		// Counterpart of setsPoint for the route's end point.
		this.ePoint = ePoint;
	}

	/**
	 * 点击讲解点标记后播放第 index 个景点；isPlay 为 false 时暂停
	 */
	public void openLocPlay(boolean isPlay, int index) {
		try {
			if (isPlay) {
				// index is a position in arrays[0]. The same entry is played and, as a JSON string
				// with parkId, opened in the guide dialog.
				playGuideDataUtils.playLocGuideContent(arrays[0].getJSONObject(index), index);
				MapGuideDialogUtils.showGuideDialog(this, arrays[0].getJSONObject(index).toString(), parkId);
			} else {
				// Pausing sends doPlay code 0 and leaves the auto-play polling running.
				playStateReceiver.doPlay(getApplicationContext(), 0);
			}
		} catch (Exception e) {
			Log.e("openLocPlay", e.toString());
		}
	}

	/**
	 * LocationDataUtils 的分类按钮：第 index 类有数据时在分类栏加一个按钮，点击后显示该类标记
	 */
	public void createTextView(int index, String text, boolean isFirst) {
		// index is the zero-based array slot. The new button calls setIcon(index+1), so index 4
		// draws arrays[4] with the clinic icon.
		addCategoryButton(index, text);
	}

	/** 商业分类（酒店、餐饮等）的按钮 */
	public void createBusiTextView(int index, String text, boolean isFirst) {
		// Works the same way as createTextView. Both add a button through addCategoryButton.
		addCategoryButton(index, text);
	}

	private void addCategoryButton(final int index, String text) {
		RadioButton rb = new RadioButton(this);
		rb.setText(text);
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This repeats changeIcon's preparation, so setIcon has layout set and starts from
				// an empty map and empty, still paired lists.
				layout = (RelativeLayout) findViewById(R.id.layout);
				baiduMap.clear();
				markerList.clear();
				bitmapList.clear();
				setIcon(index + 1);
			}
		});
		// The button goes into the same radioGroup as the fixed category buttons.
		radioGroup.addView(rb);
	}
	
	/**
	 * Broadcast flag: 1 when auto-play receivers register, 0 in onDestroy.
	 */
	private void setOpenOrCloseCast(int tag){
    	Intent intent = new Intent();
    	intent.setAction("com.ondestroy.service");
    	intent.putExtra("tag",tag);
    	// The flag travels as the int extra "tag" on the "com.ondestroy.service" action.
    	sendBroadcast(intent);
    }
	
}
