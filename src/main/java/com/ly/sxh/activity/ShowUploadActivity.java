/*
 * Previews one image whose URI arrives in the "uri" extra and, on confirm, either returns its real
 * file path or uploads it, according to the "photoFlag" extra. initData picks the view that shows
 * the picture: the photo view for 1, or the head icon view for 2, which also sets the upload URL.
 * It then resolves the URI to a file path with ImageUtils. The confirm button returns result 1101
 * with "filepath" for flag 1. For flag 2 it shows a progress dialog and uploads on a worker thread
 * that reports back through runOnUiThread.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.utils.CustomProgress;
import com.ly.sxh.utils.ImageUtils;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.UploadFileUtil;
import com.ly.sxh.utils.ZipTool;

import org.json.JSONObject;

public class ShowUploadActivity extends BasicActivity implements
		View.OnClickListener{
	private TextView back;
	private TextView title;
	private ImageView ivPhoto;
	private ImageView ivHeadIcon;
	private Button btnCancel,btnUpload;
	private Bitmap bitmap = null;
	private String filepath ;

	private int photoFlag ;
	private String uploadUrl;
	private CustomProgress customProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_bitmap);
	}

	@Override
	protected void init() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("处理图片");
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivHeadIcon = (ImageView) findViewById(R.id.headIcon);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnUpload = (Button) findViewById(R.id.btn_sub);
		btnUpload.setOnClickListener(this);

		initData();
	}

	private void initData(){
		photoFlag = getIntent().getIntExtra("photoFlag",0);
		// Uri.parse throws on a null string, so this screen must always be started with a "uri"
		// extra.
		Uri uri = Uri.parse(getIntent().getStringExtra("uri"));

		switch (photoFlag){
			case 1:
				ZipTool.getPath(this,"photo");
				ivPhoto.setVisibility(ImageView.VISIBLE);
				ivHeadIcon.setVisibility(ImageView.GONE);
				ivPhoto.setImageURI(uri);
				break;
			case 2:
				ZipTool.getPath(this,"head");
				ivPhoto.setVisibility(ImageView.GONE);
				ivHeadIcon.setVisibility(ImageView.VISIBLE);
				ivHeadIcon.setImageURI(uri);
				uploadUrl = PostUtils.HOST + "User/upload_image?uid=" + app.userid;
				break;
		}

		// Both the returned result and the upload use filepath, so it is resolved whatever the
		// flag.
		filepath = ImageUtils.getRealFilePath(this,uri);

	}

	@Override
	protected void onDestroy() {
		if(bitmap != null)
			bitmap.recycle();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_sub:
			// Flag 1 needs no network: the resolved path goes straight back with the same 1101
			// code the upload route uses on success.
			if (photoFlag == 1){
				Intent intent = new Intent();
				intent.putExtra("filepath",filepath);
				setResult(1101,intent);
				finish();
			}else if(photoFlag == 2){
				// Created before the thread starts so every later dismiss from uploadFile or
				// showUploadResult has a dialog to close.
				customProgress = CustomProgress.show(ShowUploadActivity.this, "loading ... " , false,null);

				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadFile();
					}
				}).start();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * Runs on the worker thread and blocks on the network call; uploadUrl is set only for flag 2,
	 * the only flag that reaches here. Success is a JSON reply whose "code" is 0. The reply's
	 * row.file_path is then saved as the user's "album" value before the screen closes with 1101.
	 */
	private void uploadFile(){
		UploadFileUtil util = new UploadFileUtil();
		String result = util.uploadFile(uploadUrl,filepath);

		if (!result.equals("")){
			try{
				JSONObject json = new JSONObject(result);
				if (json.has("code")){
					if (json.getInt("code") == 0){
						if (photoFlag == 2){
							JSONObject jsonObject = json.getJSONObject("row");
							app.setUserInfo("album",jsonObject.getString("file_path"));
						}

						// The dialog, toast and result are the main thread's; this worker thread
						// then ends.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								customProgress.dismiss();
								app.shortToast("上传成功");
								Intent intent = new Intent();
								intent.putExtra("filepath", filepath);
								setResult(1101,intent);
								finish();
							}
						});
					}
					else{
						showUploadResult("上传失败 code!=0");
					}
				}
				else{
					showUploadResult("上传失败 code!=0");
				}
			}
			catch (Exception e){
				showUploadResult("上传失败 code!=0");
				Log.e("e_eeeee",e.toString());
			}

		}else{
			showUploadResult("上传失败 666");
			Log.e("eeee","上传失败");
		}
	}

	// The upload runs on a worker thread; the dialog and the toast are the main thread's.
	private void showUploadResult(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customProgress.dismiss();
				app.shortToast(msg);
			}
		});
	}
}
