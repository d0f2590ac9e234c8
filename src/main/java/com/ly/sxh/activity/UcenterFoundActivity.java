/*
 * Shows one user's profile header (nickname, signature, avatar and counts of follows, fans and
 * likes) above that user's posts, which can be shown as a grid or as a single-column list. Each
 * onResume calls initData, which requests the user record; getUserHandler fills the header and
 * then calls initTra, which requests the first page of posts. getHandler stores the returned rows
 * and gives a new adapter to whichever view viewState selects. The grid and list buttons rebuild
 * the adapter from the stored rows, and tapping a post opens its detail screen with that row's id.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.adapter.UcenterFoundAdapter;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UcenterFoundActivity extends BasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView gridView;
	private ImageView ivBack,ivList,ivGrid,iv_setting,iv_msg,iv_cart;
	private MyImageView ivIcon;
	private TextView tvName,tvTalk,tvGuanzhu,tvZuji,tvFensi,tvZanguo,tvCnt,defaultMsg;
	private RelativeLayout rl;
	private UcenterFoundAdapter adapter;
	private ListView listView;
//	1：网格 ， 2：单列
	private int viewState = 1;
	private BitmapUtils utils;
	/**
	 * Rows from the last successful posts query; while it is null the view buttons only switch
	 * visibility and set no adapter.
	 */
	private JSONArray rows;
	private String userId = "1",parkId;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucenter_found);
		utils = new BitmapUtils(this);
	}

	/**
	 * Runs from onResume, so the header and the posts are fetched again each time the screen comes
	 * back to the front.
	 */
	protected void initData() {
		tvZuji = (TextView)findViewById(R.id.tv_zuji);
		tvZuji.setVisibility(View.GONE);
		findViewById(R.id.ddd).setVisibility(View.GONE);
		Map<String , Object> map = new HashMap<String,Object>();
		// With a "userId" extra only userid is sent; otherwise the park extras give the id and
		// park_id is sent as well.
		if(hasParam("userId")){
			userId = getIntent().getStringExtra("userId");
		}else{
			parkId	= getIntent().getStringExtra("parkId");
			userId = getIntent().getStringExtra("park_user_id");
			map.put("park_id", parkId);
		}
		map.put("userid", userId);
		// The posts request is not sent here; it is chained from getUserHandler after the header
		// is filled.
		PostUtils.invoker(getUserHandler, "user/queryById", map, this);
	}
	@Override
	protected void init() {
		defaultMsg = (TextView)findViewById(R.id.defaultMsg);
		ivBack =(ImageView) findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		iv_setting = (ImageView)findViewById(R.id.iv_setting);
		iv_setting.setVisibility(View.GONE);
		iv_msg = (ImageView)findViewById(R.id.iv_msg);
		iv_msg.setVisibility(View.GONE);
		iv_cart = (ImageView)findViewById(R.id.iv_cart);
		iv_cart.setVisibility(View.GONE);
		//刷新
		SwipeRefreshLayout refresh = (SwipeRefreshLayout)findViewById(R.id.root_refreshlayout);
		refresh.setEnabled(false);
		rl = (RelativeLayout)findViewById(R.id.defaultRl);
		
		ivBack.setOnClickListener(this);
		ivIcon =(MyImageView) findViewById(R.id.iv_icon);
		ivIcon.setRect_adius(360);
		ivIcon.setOnClickListener(this);
		ivGrid = (ImageView) findViewById(R.id.iv_grid);
		ivGrid.setOnClickListener(this);
		ivList = (ImageView)findViewById(R.id.iv_list);
		ivList.setOnClickListener(this);
		tvName =(TextView)findViewById(R.id.tv_name);
		tvTalk = (TextView)findViewById(R.id.tv_talk);
		tvGuanzhu = (TextView)findViewById(R.id.tv_guanzhu);
		tvGuanzhu.setOnClickListener(this);
		tvFensi = (TextView)findViewById(R.id.tv_fensi);
		tvFensi.setOnClickListener(this);
		tvZanguo = (TextView)findViewById(R.id.tv_zanguo);
		tvZanguo.setOnClickListener(this);
		tvCnt = (TextView)findViewById(R.id.tv_fb_cnt);
		gridView =(GridView) findViewById(R.id.gv_ucenter);
		gridView.setOnItemClickListener(this);
		listView = (ListView)findViewById(R.id.lv_ucenter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.iv_back:{
				// Result code 1101 is set before finishing so the calling screen receives it.
				setResult(1101);
				finish();
				break;
			}
			case R.id.iv_list:{
				gridView.setVisibility(GridView.GONE);
				listView.setVisibility(ListView.VISIBLE);
				// The old adapter is dropped even when rows is still null, so no adapter built for
				// the other view shape is reused.
				adapter = null;
				viewState = 2;
				if(rows != null){
					adapter = new UcenterFoundAdapter(this, rows, viewState,null);
					listView.setAdapter(adapter);
				}
				break;
			}
			case R.id.tv_guanzhu:{
				intent.putExtra("userId", userId);
				intent.setClass(this, GuanzhuGridActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_fensi:{
				intent.putExtra("userId", userId);
				intent.setClass(this, FansGridActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_zanguo:{
				intent.putExtra("userId", userId);
				intent.setClass(this, ZanguoGridActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.iv_grid:{
				listView.setVisibility(ListView.GONE);
				gridView.setVisibility(GridView.VISIBLE);
				adapter = null;
				viewState = 1;
				if(rows != null){
					adapter = new UcenterFoundAdapter(this, rows, viewState,null);
					gridView.setAdapter(adapter);
				}
				break;
			}
		}
		
	}
	
	/**
	 * Handles the user record; initTra sits inside the same try, so if parsing "row" throws, the
	 * posts are not requested either.
	 */
	Handler getUserHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if(code == 0){
				String val = data.getString("value");
				try {
					JSONObject json = new JSONObject(val);
					JSONObject jo = json.getJSONObject("row");
					initUserInfo(jo);
					initTra();
				} catch (Exception e) {
					Log.e("e=====", e.toString());
				}
			}
		};
	};
	/**
	 * Each getString throws on a missing key, so the first absent field stops the remaining header
	 * fields and is only logged.
	 */
	private void initUserInfo(JSONObject jo) {
		try {
			Log.e("ddd", getIntent().hasExtra("userId")+"");
			tvName.setText(jo.getString("nickname"));
			tvTalk.setText(jo.getString("signature"));
			// The avatar URL is the upload host followed by the stored user_album path.
			utils.display(ivIcon, "http://upload.travel-app.example/"+jo.getString("user_album"));
			tvGuanzhu.setText(jo.getString("attention_count")+"\n关注");
			tvFensi.setText(jo.getString("fans_count")+"\n粉丝");
			tvZanguo.setText(jo.getString("good_count")+"\n赞过");
		} catch (Exception e) {
			Log.e("e_initUserInfo", e.toString());
		}
	}

	/**
	 * Re-reads the same extras as initData and asks for page 1 with limit 10; no later page is
	 * requested in this class.
	 */
	private void initTra() {
		Map<String, Object> args = new HashMap<String ,Object>();
		if(hasParam("userId")){
			userId = getIntent().getStringExtra("userId");
			args.put("userid", userId);
		}else{
			parkId	= getIntent().getStringExtra("parkId");
			userId = getIntent().getStringExtra("park_user_id");
			args.put("park_id", parkId);
		}
		args.put("limit", 10);
		args.put("page", 1);
		PostUtils.invoker(getHandler , "user_travel/query", args, this);
	}
	
	/**
	 * Code 0 shows the posts, code 1 shows the empty-state message, and any other code changes
	 * nothing.
	 */
	Handler getHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int code = data.getInt("code");
			if(code == 0){
				String val = data.getString("value");
				try {
					rl.setVisibility(View.GONE);
					// Shows the grid only in grid mode; in single-column mode the list stays the
					// visible view and receives the adapter below.
					gridView.setVisibility(viewState == 2 ? View.GONE : View.VISIBLE);
					JSONObject json = new JSONObject(val);
					// For example, "total" 7 is shown as "7个发表".
					tvCnt.setText(json.getString("total")+"个发表");
					rows =  json.getJSONArray("rows");
					// A fresh adapter is built for each response with the current viewState, so
					// the grid or list layout matches the view that is on screen.
					adapter = new UcenterFoundAdapter(UcenterFoundActivity.this, rows, viewState,null);
					switch(viewState){
					case 1:gridView.setAdapter(adapter);break;
					case 2:listView.setAdapter(adapter);break;
					default:break;
					}
					
				} catch (JSONException e) {
					Log.e("e_ufound_getHandler", e.toString());
				}
			}else if(code == 1){
				rl.setVisibility(View.VISIBLE);
				defaultMsg.setText("该用户暂无任何发表");
				// Only the grid is hidden; the list keeps its current visibility.
				gridView.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * The position is used directly as an index into rows, which holds for the grid and the list
	 * because no header views are added.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// If rows is null or position is out of range, the exception is logged and no screen
			// opens.
			JSONObject json = rows.getJSONObject(position);
			Intent intent = new Intent();
			intent.putExtra("id", json.getString("id"));
			intent.setClass(this, TravelDetailActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
}
