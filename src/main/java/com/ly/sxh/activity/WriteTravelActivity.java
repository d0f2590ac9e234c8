/*
 * Composes a travel note from text, photos and an optional park. The aid, parkId and parkName
 * extras default to 0, 0 and "". Photos come from the camera or AlbumActivity and collect in
 * fileList, which the WriteTravelAdapter grid shares. The grid's last cell adds a photo and the
 * other cells remove one. Publishing requires login, then submit builds a query URL and uploadFile
 * posts the files on a worker thread, reporting back on the UI thread.
 */
package com.ly.sxh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.adapter.WriteTravelAdapter;
import com.ly.sxh.utils.CustomProgress;
import com.ly.sxh.utils.PhotographUtils;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.UploadFileUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WriteTravelActivity extends BasicAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView back,title,next,tvLocation,tvPark;
	private EditText etTitle,etContent;
	private GridView gvAlbum;
	private CustomProgress customProgress = null;
	/**
	 * uploadUrl is set in submit before the worker thread starts, and that thread reads it.
	 */
	private String filepath = "", uploadUrl = "";
	/**
	 * Shared by reference with the adapter; every change is followed by notifyDataSetInvalidated.
	 */
	private List<String> fileList = new ArrayList<String>();
	private WriteTravelAdapter adapter;
	private String parkName;
	/**
	 * 0 means none; a parkid of 0 leaves the parkid parameter out of the upload URL.
	 */
	private int parkid,acId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_travel);
		init();
	}

	protected void init() {
		acId=hasParam("aid")?getIntent().getIntExtra("aid", 0):0;
		parkid=hasParam("parkId")?getIntent().getIntExtra("parkId", 0):0;
		parkName=hasParam("parkName")?getIntent().getStringExtra("parkName"):"";
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("写游记");
		next=(TextView) findViewById(R.id.next);
		next.setVisibility(View.VISIBLE);
		next.setText("发表");
		next.setTextColor(getResources().getColor(R.color.green));
		next.setOnClickListener(this);
		
		tvLocation=(TextView) findViewById(R.id.tv_location);
		tvLocation.setOnClickListener(this);
		
		gvAlbum=(GridView)findViewById(R.id.gvAlbum);
		gvAlbum.setOnItemClickListener(this);
		adapter=new WriteTravelAdapter(this, fileList, gvAlbum, 0);
		gvAlbum.setAdapter(adapter);		
		
		tvPark=(TextView)findViewById(R.id.tv_park);
		
		// A park passed in is fixed; without one, tapping the label opens the park picker.
		if(hasParam("parkName")){
			tvPark.setText(parkName);
		}else{
			tvPark.setOnClickListener(this);
		}		
		
		etContent=(EditText)findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:				
			// A logged-out user is sent to login and must tap publish again afterwards.
			if(app.isLogin){
				submit();
			}else{
				intent.setClass(this, UserLoginActivity.class);
				startActivityForResult(intent, 1010);
			}
			break;	
		case R.id.tv_park:
			intent.setClass(this, GetParkListActivity.class);
			startActivityForResult(intent, 1110);	
			break;
		}
	}

	public void showPhotoDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "本地相册" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				switch (which) {
				case 0:
					photograph();
					break;
				case 1:
					// Passes the current photo count to the album picker.
					AlbumActivity.actionStart(WriteTravelActivity.this, 1, fileList.size());
					break;
				}
			}
		}).setNegativeButton("返回", null).show();
	}
	
	private void photograph() {
		PhotographUtils.photograph(this);
	}	

	private void submit(){
		// Text is checked first, then at least one photo.
		if(etContent.getText().toString().equals("")||etContent.getText()==null){
			app.shortToast("请撰写内容");
		}else if(fileList == null || fileList.size() == 0){
    		app.shortToast("请选择正确的图片上传");
    	}else{
    		String str="";
    		str=etContent.getText().toString();
    		try{
    			// The content goes into a query string, so it is URL-encoded; for example "a b"
    			// becomes "a+b". If encoding throws, the raw text is used.
    			str=URLEncoder.encode(str, "UTF-8");
    		}catch(Exception e){
    			Log.e("e", e.toString());
    		}
    		// Location comes from the app's "lon" and "lat" data.
    		uploadUrl = PostUtils.HOST + "user_travel/save?activity_id="+acId+"&userid=" + app.userid+"&content="+str+"&longitude="+app.getData("lon").toString()+"&latitude="+app.getData("lat").toString()+"&roadname=asdfaf";
    		if(parkid!=0){
    			uploadUrl+="&parkid="+parkid;
    		}
    		// Dismissed either by the success runnable or by showUploadResult.
    		customProgress = CustomProgress.show(this, "", false, null);
    		// Network work runs off the main thread.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					uploadFile();
				}
			}).start();
    	}
	}
	
	private void uploadFile() {
		if(fileList != null && fileList.size() != 0){
    		UploadFileUtil uf = new UploadFileUtil();
    		String result = uf.uploadFiles(uploadUrl,fileList);
    		Log.e("result",result);
    		// An empty result counts as a failure.
    		if(!result.equals("")){
    			try{
    				JSONObject travelJson = new JSONObject(result);
    				if(travelJson.has("user_travel")){    					
    					// Success requires user_travel.code to be 0; any other code, a missing key
    					// or a parse error reports "上传失败".
    					if(travelJson.getJSONObject("user_travel").getInt("code") == 0){
    						// The toast, dismiss and finish run on the main thread; this worker
    						// thread then ends.
    						runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								customProgress.dismiss();
    								app.shortToast("上传成功");
    								finish();
    							}
    						});
    					}else{
    						showUploadResult("上传失败");
    					}
    				}else{
    					showUploadResult("上传失败");
    				}
    			}catch(Exception e){
    				showUploadResult("上传失败");
    				Log.e("e_eeeee", e.toString());
    			}
    		}else{
    			showUploadResult("上传失败");
				Log.e("eeee", "上传失败，没有得到返回值");
    		}}
	}

	// The upload runs on a worker thread; the dialog and the toast are the main thread's.
	private void showUploadResult(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customProgress.dismiss();
				app.shortToast(msg);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1100 && resultCode == 1101) {
			// Request 1100 with result 1101 can bring a list of paths, a single path, or both; all
			// are appended.
			filepath= data.hasExtra("filepath")?data.getStringExtra("filepath"):"";				
			if(data.hasExtra("fileList")){
				fileList.addAll(data.getStringArrayListExtra("fileList"));
			}
			if(!filepath.equals("")){
				fileList.add(filepath);
			}			
			adapter.notifyDataSetInvalidated();
		}
		// Any RESULT_OK is treated as a camera return, and the path is read from PhotographUtils.
		if (resultCode == RESULT_OK) {
			filepath = PhotographUtils.PhotographResult(this);
			fileList.add(filepath);
			adapter.notifyDataSetInvalidated();
		}
		
		if(requestCode == 1110 && resultCode==1111){
			tvPark.setText(data.getStringExtra("title"));
			// The picker returns parkId as a string, parsed here to int.
			parkid=Integer.parseInt(data.getStringExtra("parkId"));
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The last cell is the add cell; it is refused once the adapter holds more than six cells.
		// Other cells offer to remove the fileList entry at that same position.
		if (position == adapter.getCount() - 1) {
			if(adapter.getCount()>6){
				app.shortToast("最多只能上传6张哦");
			}else{
				showPhotoDialog();
			}			
		}else{
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定移除此张图片吗?").setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fileList.remove(position);
							adapter.notifyDataSetInvalidated();
						}
					}).setNegativeButton("取消", null).create();
			dialog.show();
		}
	}
}
