/*
 * Shows a list of scenic spots passed in as a JSON array string and opens the matching screen for
 * the tapped item. actionStart puts the string under "array"; init parses it into the array field,
 * which both the adapter and onItemClick read by position. Items with is_business equal to 1 store
 * their id and title under several keys on the app object and open HomeActivity with a map flag.
 * Any other item stores only parkid and parkname and opens IntroduceVPointActivity.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.adapter.ClusterListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClusterListActivity extends BasicActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	public ListView listView;
	private org.json.JSONArray array;
	
	/**
	 * 启动当前Activity
	 * @param activity
	 * @param array 景点数组json字符串
	 */
	public static void actionStart(Activity activity,String array){
		Intent intent = new Intent(activity, ClusterListActivity.class);
		intent.putExtra("array", array);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cluster_list);
	}
	
	@Override
	protected void init(){
		//标题
		TextView back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("景点列表");
		
		// A parse or layout error is only logged, which leaves the list empty.
		try{
			// Without an "array" extra the field stays null and no item listener is set, so
			// onItemClick never runs against a null array.
			if(this.hasParam("array")){
				//获取传递过来的景点数组
				array = new org.json.JSONArray(getIntent().getStringExtra("array"));
				
				//添加到listview
				ListView listView = (ListView)findViewById(R.id.listView);  
				ClusterListAdapter adapter = new ClusterListAdapter(this, array);   
				listView.setAdapter(adapter);  
				
				listView.setOnItemClickListener(this);
			}
		}catch(Exception e){
			Log.e("array", e.toString());
		}
	}

	/* （非 Javadoc）
	 * @Title: onItemClick
	 * @Description: 点击了列表
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// org.json throws when the position holds no object or a key is missing, so such failures
		// end in the catch below and nothing opens.
		try{
			//获取被点击的项
			org.json.JSONObject json = array.getJSONObject(position);
			
			Intent intent = new Intent();
			
			if(json==null){
				app.shortToast("未加载到数据");
			}else if(json.getInt("is_business")==1){
				//首先判断是否为景区，如果是则打开地图
				Log.e("e", json.getString("id"));
				// The same id goes both into the intent and into the app's stored data, where the
				// "lastP" and "load" keys receive the same values as "parkid" and "parkname".
				intent.putExtra("id",json.getString("id"));
				app.setData("parkid", json.getString("id"));
				app.setData("parkname", json.getString("title"));
				app.setData("lastPid", json.getString("id"));
				app.setData("lastPname", json.getString("title"));
				app.setData("loadId", json.getString("id"));
				app.setData("loadName", json.getString("title"));
				// The item's use_baidumap integer is forwarded unchanged as the "mapTag" extra.
				intent.putExtra("mapTag", json.getInt("use_baidumap"));
				intent.setClass(this, HomeActivity.class);
				this.startActivity(intent);
			}else{
				//如果为景点则打开景点简介页
				intent.putExtra("id",json.getString("id"));
				app.setData("parkid", json.getString("id"));
				app.setData("parkname", json.getString("title"));
				intent.setClass(this,IntroduceVPointActivity.class);
				this.startActivity(intent);
			}
		}catch(Exception e){
			Log.e("onItemClick", e.toString());
		}
	}

	/* （非 Javadoc）
	 * @Title: onClick
	 * @Description: 返回事件
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
}
