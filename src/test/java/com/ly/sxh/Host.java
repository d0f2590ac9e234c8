package com.ly.sxh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ly.sxh.utils.KeyUrl;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs under Robolectric: the stand-in API server on loopback reached
 * through the JVM proxy setting, the permissions the manifest asks for, the device's last known
 * position and its address; and the waiting, reading and screenshots that a run or a test needs.
 */
public final class Host {

	public static StandInServer start() throws Exception {
		// the native graphics runtime loads on this thread, before the app's image threads use it
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		StandInServer server = new StandInServer();
		server.useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9920);
		here.setLongitude(116.1880);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
		address.setAdminArea("北京");
		address.setLocality("北京");
		address.setSubLocality("海淀区");
		shadowOf(com.baidu.location.LocationClient.geocoder(app)).setFromLocation(java.util.Collections.singletonList(address));
		return server;
	}

	/** Logs a seed user in through the server's passport/login, and keeps the session as the app does. */
	public static com.ly.sxh.data.LoaderApp login(String phone, String password) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(KeyUrl.URL + KeyUrl.URL_LOGIN).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("login_class=1&mobile=" + phone + "&pwd=" + password).getBytes("UTF-8"));
		com.alibaba.fastjson.JSONObject reply = com.alibaba.fastjson.JSON.parseObject(new String(readAll(c.getInputStream()), "UTF-8"));
		com.alibaba.fastjson.JSONObject user = reply.getJSONObject("data");
		user.put("session_id", reply.getString("session_id"));
		com.ly.sxh.data.LoaderApp app = (com.ly.sxh.data.LoaderApp) RuntimeEnvironment.getApplication();
		app.setUser(user);
		return app;
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Runs the main looper (and lets background requests finish) until done answers true, 10 s at most. */
	public static void settle(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call() || System.currentTimeMillis() > end) break;
			Thread.sleep(20);
		}
		// what was answered while the condition came true reaches its handler too
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets posted work and requests that are under way finish. */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 300;
		settle(() -> System.currentTimeMillis() > end);
	}

	/** Whether some thread is still inside the method, as a worker that never ends would be. */
	public static boolean running(Class<?> c, String method) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement f : stack)
				if (f.getClassName().equals(c.getName()) && f.getMethodName().equals(method)) return true;
		return false;
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Saves what the activity shows as a PNG under the build folder. */
	public static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File f = new File(System.getProperty("sxh.screenshots", "target"), name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
