/*
 * Lets the user pick one image from a grid of file paths passed in the "data" extra, then act on
 * it according to the "photoFlag" extra. A tap on a grid cell opens a three-button dialog. The
 * positive button returns the path at once when photoFlag is 1; when it is 2, it uploads the file
 * on a worker thread that posts its outcome back to the UI thread. The neutral button hands the
 * path to CropperActivity, and onActivityResult forwards that screen's 1101 result, so the caller
 * gets result code 1101 from both the direct and the crop routes.
 */
package com.ly.sxh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicAppCompatActivity;
import com.ly.sxh.adapter.AlbumChildAdapter;
import com.ly.sxh.utils.CustomProgress;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.UploadFileUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ShowImageListActivity extends BasicAppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView back;
	private TextView title;
	private GridView mGridView;
	private AlbumChildAdapter adapter;
	/**
	 * Backs the grid adapter and is indexed by the clicked position; it comes straight from the
	 * intent, so a missing "data" extra leaves it null.
	 */
	private List<String> list;
	private CustomProgress customProgress = null;
	/**
	 * Decides what the "use original" button does: 1 returns the path, 2 uploads it, and the
	 * default 0 or any other value makes that button only close the dialog.
	 */
	private int photoFlag ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		
		init();
	}

	protected void init(){
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("图片列表");
		
		mGridView = (GridView) findViewById(R.id.child_grid);
		mGridView.setOnItemClickListener(this);

		list = getIntent().getStringArrayListExtra("data");

		adapter = new AlbumChildAdapter(this, list,mGridView);

		mGridView.setAdapter(adapter);
		photoFlag = getIntent().getIntExtra("photoFlag",0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Final so the dialog listeners below can capture it; the position indexes the same list
		// the adapter was built from.
		final String filepath = list.get(position);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("图片");
		dialog.setPositiveButton("直接使用原图", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (photoFlag == 1){
					Intent intent = new Intent();
					intent.putExtra("filepath", filepath);
					Log.e("filepath",filepath);
					File file = new File(filepath);
					if (file.isFile()){
						app.shortToast("is file");
					}else {
						app.shortToast("is not file");
					}

					// Same result code as the upload and crop routes, so the caller receives
					// "filepath" the same way whichever button was used.
					setResult(1101,intent);
					finish();
				}else if(photoFlag == 2){
					// Shown before the thread starts so the UI-thread callbacks in uploadFile and
					// showUploadResult find a dialog to dismiss.
					customProgress = CustomProgress.show(ShowImageListActivity.this, "loading...", false, null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.e("filepath",filepath);
							// The network upload runs off the UI thread. All UI work in uploadFile
							// is posted to the UI thread for that reason.
							uploadFile(filepath);
						}
					}).start();
				}
			}
		});

		dialog.setNeutralButton("处理一下", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.e("filepath",filepath);
				Intent intent = new Intent();
				intent.putExtra("filepath", filepath);
				// The mode is passed on with the path so the cropping screen gets the same
				// photoFlag this list was opened with.
				intent.putExtra("photoFlag",photoFlag);
				intent.setClass(ShowImageListActivity.this, CropperActivity.class);
				
				// Request code 1100 is the one onActivityResult matches to forward the cropper's
				// result.
				startActivityForResult(intent, 1100);
			}
		});

		dialog.setNegativeButton("取消", null);

		dialog.show();
	}

	

	/**
	 * Called from the worker thread started in onItemClick and blocks on the network call. It
	 * builds the URL from photoFlag, sends the file with UploadFileUtil and parses the JSON reply.
	 * For flag 2, a successful reply's row.file_path is stored as the user's "album" info before
	 * the screen closes.
	 */
	private void uploadFile(String filepath){
		String uploadUrl = "";
		switch (photoFlag){
			case 2:
				uploadUrl = PostUtils.HOST + "User/upload_image?uid=" + app.userid;
				break;
		}

		UploadFileUtil util = new UploadFileUtil();
		String result = util.uploadFile(uploadUrl,filepath);

		// An empty reply counts as a failed transfer; a non-empty body that is not JSON fails too,
		// landing in the catch below.
		if (!result.equals("")){
			try{
				JSONObject json = new JSONObject(result);
				if (json.has("code")){
					// Example: a reply {"code":0,"row":{"file_path":...}} takes the success
					// branch, while {"code":1} or a reply with no "code" shows the failure toast
					// and keeps the list open.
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
						showUploadResult("上传失败---code!=0");
					}
				}
				else{
					showUploadResult("上传失败---code!=0");
				}
			}
			catch (Exception e){
				customProgress.dismiss();
				Log.e("e_eeeee",e.toString());
			}

		}else{
			showUploadResult("上传失败  eeee");
			Log.e("eeee","上传失败 eeee");
		}
	}

	// The upload runs on a worker thread; the toast is the main thread's (a dialog's dismiss may
	// come from any thread).
	private void showUploadResult(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				customProgress.dismiss();
				app.shortToast(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a finished crop that itself returned 1101 is forwarded; cancelling the cropper
		// leaves this list open so another image can be picked.
		if (requestCode == 1100 && resultCode == 1101){
			setResult(1101,data);
			finish();
			return ;
		}
	}
	
	
}
