package com.ly.sxh;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the app from its launcher, the way its users start it (README: the start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Assigned inside the test from Host.start, not before it, and stopped by stop after every
	 * test.
	 */
	private StandInServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** Follows the screen that the current one starts. */
	static Activity next(Activity from) throws Exception {
		// Robolectric records each startActivity call, and this takes the latest one. If the
		// current screen started nothing, the result is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The activity is built from the intent's class name, and the intent itself is passed so
		// its extras reach the new screen. setup runs the create, start and resume steps and makes
		// the activity visible.
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		Host.settle();
		return a;
	}

	static void show(Activity a) throws Exception {
		System.out.println("screen: " + a.getClass().getName());
		System.out.println("texts:  " + Host.texts(a.getWindow().getDecorView()));
		System.out.println("screenshot: " + Host.screenshot(a, a.getClass().getSimpleName()));
	}

	@Test
	public void launcherReachesTheHomeMapWithTheCitysParks() throws Exception {
		server = Host.start();
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.settle();
		show(a);
		a = next(a); // first run: the guide, left by its skip button
		show(a);
		a.findViewById(R.id.tv_skip).performClick();
		final HomeMainActivity home = (HomeMainActivity) next(a);
		Host.settle(() -> server.asked.contains("home"));
		Host.settle();
		show(home);
		BaiduMap map = ((com.baidu.mapapi.map.MapView) home.findViewById(R.id.bmapView)).getMap();
		assertTrue(server.asked.contains("home"));
		// Counts every child of RadioButton0's parent, RadioButton0 included, so this checks for
		// exactly four.
		assertEquals(4, ((android.view.ViewGroup) home.findViewById(R.id.RadioButton0).getParent()).getChildCount());
		int markers = 0;
		// Only Marker overlays count; any other kind of overlay on the map is skipped.
		for (Object o : map.getOverlays()) if (o instanceof com.baidu.mapapi.map.Marker) markers++;
		assertTrue(markers > 0);
	}
}
