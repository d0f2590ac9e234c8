/*
 * Decodes the image named by "filepath", downsampled so its shorter side is at most MAX_SIDE, then
 * cuts out the centred square and shows it. Confirming writes the square as a JPEG under the
 * "photo" directory. With photoFlag 2, the file's URI goes to ShowUploadActivity and its 1101
 * result is forwarded; otherwise the path returns directly with 1101. Cancel closes without a
 * result.
 */
package com.ly.sxh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;
import com.ly.sxh.utils.ZipTool;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image of the extra "filepath" to its centre square and returns the cropped file with
 * 1101 and "filepath"; with "photoFlag" 2 the crop goes through ShowUploadActivity, which uploads
 * it as the user's head image first.
 */
public class CropperActivity extends BasicBackActivity implements View.OnClickListener {

	/**
	 * Upper limit in pixels for the shorter side after sampling.
	 */
	private static final int MAX_SIDE = 1024;
	/**
	 * Set in init and read in onClick. If decoding fails, the activity finishes before any click.
	 */
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("裁剪图片");
		findViewById(R.id.btn_sub).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		String filepath = getIntent().getStringExtra("filepath");
		BitmapFactory.decodeFile(filepath, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the shorter side fits. For a 3000x4000 image: 3000, then
		// 1500, then 750, so inSampleSize ends at 4 and the decode is about 750x1000.
		while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
		if (bitmap == null) {
			app.shortToast("图片无法打开");
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. For 750x1000, side is 750 and the square starts at
		// (0,125).
		cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
			return;
		}
		File dir = new File(ZipTool.getPath(this, "photo"));
		dir.mkdirs();
		// A timestamp name makes each crop a new file rather than overwriting the last one.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Log.e("CropperActivity", e.toString());
			app.shortToast("保存失败");
			// After a write failure the screen stays open, so the user can confirm again.
			return;
		}
		int photoFlag = getIntent().getIntExtra("photoFlag", 0);
		if (photoFlag == 2) {
			Intent intent = new Intent(this, ShowUploadActivity.class);
			intent.putExtra("uri", Uri.fromFile(file).toString());
			intent.putExtra("photoFlag", photoFlag);
			startActivityForResult(intent, 1100);
		} else {
			Intent intent = new Intent();
			intent.putExtra("filepath", file.getPath());
			setResult(1101, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished upload (1101) is forwarded to the caller, with ShowUploadActivity's
		// intent as it came.
		if (requestCode == 1100 && resultCode == 1101) {
			setResult(1101, data);
			finish();
		}
	}
}
