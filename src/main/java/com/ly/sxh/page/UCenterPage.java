/*
 * Builds the personal-centre screen: a profile header with follow, fan, like and footprint counts,
 * plus the user's published travel posts in a grid or a list. On resume with a logged-in user,
 * cached profile data is shown first, then two chained requests run: user/queryById fills the
 * header through getUserHandler, and only then is user_travel/query sent, whose reply getHandler
 * renders. The rows array and viewState are shared by the reply handler, the grid/list toggle and
 * item clicks, so switching layout rebuilds the adapter from the last fetched rows without a new
 * request. Most header buttons send a logged-out user to the login screen instead of their target.
 */
package com.ly.sxh.page;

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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ly.sxh.R;
import com.ly.sxh.activity.FansGridActivity;
import com.ly.sxh.activity.GuanzhuGridActivity;
import com.ly.sxh.activity.MsgActivity;
import com.ly.sxh.activity.MyDownLoadActivity;
import com.ly.sxh.activity.SettingActivity;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UserInfoActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.activity.ZanguoGridActivity;
import com.ly.sxh.adapter.UcenterFoundAdapter;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.business.OrderMainActivity;
import com.ly.sxh.page.basic.BasicFragment;
import com.ly.sxh.utils.MyImageView;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.ZipTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人中心 页面 -- 发现 
 *
 */
public class UCenterPage extends BasicFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private  ImageView iv_msg ,bg_user,iv_setting;
	private  TextView tvGuanzhu,tvZanguo,tvFensi,tvZuji;
	private  MyImageView ivIcon;
	private  ImageView ivGrid,ivList,ivCart;
	private  TextView tvName,tvTalk;
	private  SwipeRefreshLayout swipeRefreshLayout;
	private  RelativeLayout rl;
	private  GridView gridView;
	private  ListView listView;
	private  UcenterFoundAdapter adapter;
	/**
	 * Layout selector shared by the handlers and the toggle: 1 means grid, 2 means list; any other
	 * value leaves both adapters untouched.
	 */
	private  int viewState = 1;
	private  TextView tvCnt;
	BitmapUtils utils;
	/**
	 * Last fetched travel posts; null until the first successful user_travel/query reply, which
	 * the toggle buttons check before building an adapter.
	 */
	private  JSONArray rows;
	
	/**
	 * Set from app.userid only in onResume for a logged-in user; both requests send this value as
	 * userid.
	 */
	private String userId = "";

	@Override
	public int getContentView() {
		return R.layout.activity_ucenter_found; 
	}
	protected void init() {
		utils=new BitmapUtils(getActivity());
		iv_setting=(ImageView)findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
        tvZuji=(TextView)findViewById(R.id.tv_zuji);
        tvZuji.setOnClickListener(this);
		bg_user=(ImageView)findViewById(R.id.bg_user);
		iv_msg=(ImageView)findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
		ivIcon=(MyImageView)findViewById(R.id.iv_icon);
		ivIcon.setRect_adius(360f);
		ivIcon.setOnClickListener(this);
		ivGrid=(ImageView)findViewById(R.id.iv_grid);
		ivGrid.setOnClickListener(this);
		ivList=(ImageView)findViewById(R.id.iv_list);
		ivList.setOnClickListener(this);
		tvName=(TextView)findViewById(R.id.tv_name);
		tvTalk=(TextView)findViewById(R.id.tv_talk);
		tvGuanzhu=(TextView)findViewById(R.id.tv_guanzhu);
		tvGuanzhu.setOnClickListener(this);
		tvFensi=(TextView)findViewById(R.id.tv_fensi);
		tvFensi.setOnClickListener(this);
		tvZanguo=(TextView)findViewById(R.id.tv_zanguo);
		tvZanguo.setOnClickListener(this);
		tvCnt=(TextView)findViewById(R.id.tv_fb_cnt);
		gridView=(GridView)findViewById(R.id.gv_ucenter);
		gridView.setOnItemClickListener(this);
		listView=(ListView)findViewById(R.id.lv_ucenter);
		listView.setOnItemClickListener(this);
		ivCart = (ImageView) findViewById(R.id.iv_cart);
		ivCart.setOnClickListener(this);
		
		//defaultView
		rl = (RelativeLayout) findViewById(R.id.defaultRl);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.root_refreshlayout);
		// Pull-down gestures call initData, which restarts the whole two-step load.
		swipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.buyRed,R.color.yellow,R.color.blue);
		swipeRefreshLayout.setOnRefreshListener(listener);
	}
	
	/**
	 * 刷新数据
	 */
	protected void initData() {
		 // First step of the load chain; the reply is handled by getUserHandler, which starts the
		 // second request.
		 Map<String,	Object> map=new HashMap<String,Object>();
		 map.put("userid", userId);
		 PostUtils.invoker(getUserHandler, "user/queryById", map, getActivity(),null,false);
	}
	
	Handler getUserHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			Log.e("aaaaaa", "ddddddddddddd");
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			int code=bundle.getInt("code");
			// Code 0 is the success value here; any other code ends the refresh spinner and skips
			// the post request.
			if(code==0){
				String val=bundle.getString("value");
				try{
					JSONObject json=new JSONObject(val);
					JSONObject jo=json.getJSONObject("row");
					initUserInfo(jo);
				}
				catch(Exception e){
					Log.e("e=====", e.toString());
				}
				// The post query is sent even when parsing the profile above failed, since the
				// catch only logs; it always asks for page 1 with ten rows.
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("userid", userId);
				map.put("limit", 10);
				map.put("page", 1);
				 PostUtils.invoker(getHandler, "user_travel/query", map, getActivity(),null,false);
			} else {
				// The spinner must be stopped here because getHandler, which normally stops it,
				// will not run for this refresh.
				swipeRefreshLayout.setRefreshing(false);
			}
		 }
		
		
	};
	Handler getHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			int code=bundle.getInt("code");
			// Stopped before the code check so the spinner ends on every reply, including errors
			// and parse failures.
			swipeRefreshLayout.setRefreshing(false); 
			if (code == 0) {
				String val = bundle.getString("value");
			 
				try {
					 
					JSONObject json = new JSONObject(val);
					// A successful reply hides the placeholder and shows the grid unless list
					// mode is active.
					rl.setVisibility(View.GONE);
					gridView.setVisibility(viewState == 2 ? View.GONE : View.VISIBLE);
					// Example: a reply with total 7 shows "7个发表".
					tvCnt.setText(  json.getString("total")+"个发表");
					rows = json.getJSONArray("rows");
					// A new adapter is built on each reply with the current viewState, so it
					// renders rows in the shape of whichever view is active.
					adapter = new UcenterFoundAdapter(getActivity(), rows,
								viewState, null);
					switch (viewState) {
						case 1:
							gridView.setAdapter(adapter);
							break;
						case 2:
							listView.setAdapter(adapter);
							break;
						default:
							break;
					}
					 
				} catch (JSONException e) {
					Log.e("e_ufound_getHandler", e.toString());
				}
			} else if (code == 1) {
				Log.e("sssssss", code + "sssssss");
				rl.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		 }
	};
	
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		//个人头像
		case R.id.iv_icon:
			if (app.isLogin) {
				intent.setClass(getActivity(), UserInfoActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), UserLoginActivity.class);
				// Request code 1010 ties the login result to onActivityResult, which refreshes the
				// header only when the result code is 1011.
				startActivityForResult(intent, 1010);
			}
			break;
			
		//列表
		case R.id.iv_list:
			// Switches to list mode and rebuilds the adapter from the cached rows; with no rows
			// yet only the visibility and viewState change.
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = null;
			viewState = 2;
			if(rows!=null){
				adapter = new UcenterFoundAdapter(getActivity(), rows,
						viewState, null);
				listView.setAdapter(adapter);
			}
			
			break;
		case R.id.iv_setting:
			intent.setClass(getActivity(),SettingActivity.class);	
			startActivity(intent);
			break;
		case R.id.iv_cart:
			if (!app.isLogin) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			} else {
				// Logged-in users go straight to the order screen through its static starter.
				OrderMainActivity.actionStart(getActivity());
			}
			break;
		case R.id.iv_msg:	
			intent.setClass(getActivity(),MsgActivity.class);	
			startActivity(intent);
			break;
		case R.id.tv_guanzhu:
			if (!app.isLogin) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("userId", app.userid);
				intent.setClass(getActivity(), GuanzhuGridActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_fensi:
			if (!app.isLogin) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("userId", app.userid);
				intent.setClass(getActivity(), FansGridActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_zanguo:
			if (!app.isLogin) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("userId", app.userid);
				intent.setClass(getActivity(), ZanguoGridActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_zuji:
			if (!app.isLogin) {
				intent.setClass(getActivity(), UserLoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), MyDownLoadActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.iv_grid:
			// Mirror of the list case for grid mode, reusing the cached rows when present.
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			adapter = null;
			viewState = 1;
			if(rows!=null){
				adapter = new UcenterFoundAdapter(getActivity(), rows,
						viewState, null);
				gridView.setAdapter(adapter);
			}
			
			break;
		default:
			break;
		}
	
	}

	/**
	 * Pull-to-refresh does not check login, so it sends whatever userId was last set in onResume.
	 */
	SwipeRefreshLayout.OnRefreshListener listener=new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			initData();
		}
	};
	/**
	 * Any missing or mistyped field ends the method at that point through the catch, leaving the
	 * remaining header views with their earlier text.
	 */
	private void initUserInfo(JSONObject jo) {
		try {
			 
			if (!getActivity().getIntent().hasExtra("userId")) {
				
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("userid", jo.getString("user_id"));
				jsonObject.put("birthday", jo.getString("birthday"));
				jsonObject.put("goodCount", jo.getInt("good_count"));
				jsonObject.put("attentionCount", jo.getInt("attention_count"));
				jsonObject.put("nickname", jo.getString("nickname"));
				jsonObject.put("album", jo.getString("user_album"));
				jsonObject.put("fansCount", jo.getInt("fans_count"));
				jsonObject.put("signature", jo.getString("signature"));

			}
			
			tvName.setText(jo.getString("nickname"));
			Log.e("getString",jo.getString("signature"));

			tvTalk.setText(jo.getString("signature"));
			// The avatar URL is a fixed base address followed by the user_album value from the
			// reply.
			this.utils.display(this.ivIcon, "http://upload.travelapp.example/"+jo.getString("user_album"));
	
			// Counts are shown above their label on a second line, for example "12\n粉丝".
			tvGuanzhu.setText(jo.getString("attention_count")+"\n关注");
			tvFensi.setText(jo.getString("fans_count")+"\n粉丝");
			tvZanguo.setText(jo.getString("good_count")+"\n赞过");
			// The footprint count comes from the local database, not from the server reply.
			tvZuji.setText(loadSrc()+"\n足迹");
			
		   
		} catch (Exception e) {
			Log.e("e_initUserInfo", e.toString());
		}
	}
	
	/**
	 * Counts FileBean rows in the local LYSS.db under the app's DB path; a DbException or a null
	 * result yields 0, so three stored rows show as 3.
	 */
	private int loadSrc(){
		int reint=0;
		
		DbUtils dbUtils;
		dbUtils=DbUtils.create(getActivity(), ZipTool.getPath(getActivity(),"DB")+"/", "LYSS.db");
		List<FileBean> list=null;
		try {
			list = dbUtils.findAll(FileBean.class);
			if(list!=null)
				reint=dbUtils.findAll(FileBean.class).size();
		} catch (DbException e) {
		}
		Log.e("count", reint+"");
		return reint;
	}
	/**
	 * The clicked position indexes rows directly, so the grid and list must show rows in the same
	 * order with no header; the post id is passed on to the detail screen.
	 */
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		try {
			JSONObject json = rows.getJSONObject(position);
			Intent intent = new Intent();
			intent.putExtra("id", json.getString("id"));
			intent.setClass(getActivity(), TravelDetailActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
	}

	/**
	 * Logged-out users only get the login prompt and default avatar; no request is sent and the
	 * earlier counts and posts stay on screen.
	 */
	public void onResume() {
		super.onResume();
		if (!app.isLogin) {
			tvName.setText("请登录");
			ivIcon.setImageResource(R.drawable.icon_touxiang);
		} else {
			userId = app.userid;
			// Cached profile values fill the header at once, before the network reply replaces
			// them.
			setUserInfo();
			initData();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login started from the avatar (1010) with result 1011 refreshes the header;
		// nothing is reloaded from the server here.
		if (requestCode == 1010) {
			if (resultCode == 1011) {
				setUserInfo();
			}
		}
	}

	private void setUserInfo() {
		// The nickname must be non-null and non-empty before anything is shown; signature is then
		// read without its own null check.
		if (!"".equals(app.getUserInfo("nickname"))
				&& app.getUserInfo("nickname") != null) {
			tvName.setText(app.getUserInfo("nickname").toString());
			tvTalk.setText(app.getUserInfo("signature").toString());
			// The avatar is loaded only for a logged-in user with a non-empty album value, so the
			// default icon stays otherwise.
			if (app.getUserInfo("album") != null
					&& !"".equals(app.getUserInfo("album")) && app.isLogin) {
				utils.display(ivIcon, "http://upload.travelapp.example/" + app.getUserInfo("album"));
			}
		}
	}

	
}
