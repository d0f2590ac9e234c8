/*
 * Runs a camera preview on the layout's SurfaceView and feeds each preview frame to a zxing QR
 * reader until one decodes. The camera's lifetime follows the surface: it is opened in
 * surfaceCreated and released in surfaceDestroyed. The first decoded text goes to handleDecode.
 * That method opens web addresses in HuoDongActivity and shows any other text in a dialog that
 * closes the screen.
 */
package com.ly.sxh.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.sxh.R;
import com.ly.sxh.activity.HuoDongActivity;

/**
 * 二维码扫描：相机预览的每一帧交给 zxing 解码；扫到网址时用 HuoDongActivity 打开，
 * 其他内容弹框显示。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();
	/**
	 * Set once a frame decodes and never cleared. Frames that still arrive afterwards are skipped,
	 * so only one result is ever handled.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; frames passed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			// Any exception while opening or starting the camera closes the screen after the
			// toast.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The whole frame is the crop area. The source reads only the luminance bytes at the
			// start of the buffer, width times height of them.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			handleDecode(result.getText());
		} catch (Exception e) {
			// 这一帧没有可识别的二维码，等下一帧
		} finally {
			// Resets the reader after every attempt, successful or not, so no state carries over
			// between frames.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		// Only http and https prefixes count as web addresses; the full text is passed as the url
		// extra.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, HuoDongActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
			finish();
		} else {
			// The dialog cannot be cancelled, so the screen closes only through OK. Scanning does
			// not restart because decoded stays true.
			new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
		}
	}
}
