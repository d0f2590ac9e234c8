/*
 * Robolectric tests that drive the account tool screens against the local test server held in
 * `server` and check both what the screens show and what the server's tables hold. Each test
 * builds its activity and calls Host.settle with a predicate on server.asked, which waits until
 * the screen's requests have arrived. A second, plain Host.settle then lets the responses render.
 * The helpers read rows through the list adapter instead of laid-out children, so no scrolling is
 * needed. downloaded writes to the local download database and park folder, so it must run before
 * the download screen is built.
 */
package com.ly.sxh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.ly.sxh.activity.AccountBindActivity;
import com.ly.sxh.activity.FeedbackActivity;
import com.ly.sxh.activity.FootPrintActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.MsgActivity;
import com.ly.sxh.activity.MyDownLoadActivity;
import com.ly.sxh.activity.SettingActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.service.LocationService;
import com.ly.sxh.utils.ZipTool;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section E, jobs E6-E10: messages, downloads and footprints, settings, forced logout, location report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountToolsJobsTest extends JobsTest {



	/**
	 * Builds the row view from the adapter and passes the position as both position and id, so a
	 * listener reading either gets the same index; header rows count in that index.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The message pages wrap their list in a pull-to-refresh view, and the adapter sits on the
	 * inner refreshable ListView; the fragment's view must already exist.
	 */
	private static ListView listOf(Fragment page) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Counts only data rows. For example, an adapter count of 5 with one header and one footer
	 * gives 3, the number e6 expects for system messages.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Joins every text in the view tree with "|", so a test can check both the order and the
	 * content of the texts, as the startsWith in e7 does.
	 */
	private static String text(View v) {
		return String.join("|", Host.texts(v));
	}

	/** The download records as LoadUtil keeps them after a pack is downloaded. */
	private void downloaded(String id, String name, long size, double version) throws Exception {
		// One record per pack: id, name, size and version, the fields the download screen lists
		// and compares against the server.
		FileBean f = new FileBean();
		f.setId(id);
		f.setName(name);
		f.setSize(size);
		f.setVersion(version);
		// saveOrUpdate keys on the id, so seeding the same id twice replaces the record instead of
		// adding a second one.
		DbUtils.create(app, ZipTool.getPath(app, "DB") + "/", "LYSS.db").saveOrUpdate(f);
		// The pack's folder ("park" + id) is created too, so e7 can check that deleting the pack
		// removes it.
		new File(ZipTool.getPath(app) + "park" + id).mkdirs();
	}

	private MsgActivity messages() throws Exception {
		MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
		// The screen loads both inboxes, system and user, on setup; waiting for both requests
		// keeps either page from being empty when it is read.
		Host.settle(() -> server.asked.contains("user_folder/Message/InboxSys") && server.asked.contains("user_folder/Message/InboxUser"));
		Host.settle();
		return a;
	}

	@Test
	public void e6_messagesListAndMarkRead() throws Exception {
		// Messages are per user, so the login must come before the screen is built.
		Host.login("13800000001", "123456");
		MsgActivity a = messages();
		List<Fragment> pages = a.getSupportFragmentManager().getFragments();
		// The fragment manager's order gives the system page first and the user page second.
		ListView sys = listOf(pages.get(0)), mine = listOf(pages.get(1));
		// system messages: to everyone and to this user, not to another user; unread marks at first
		assertEquals(3, rows(sys));
		View row = sys.getAdapter().getView(1, null, sys);
		assertTrue(text(row), text(row).contains("香山春季赏花节开幕"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.is_read).getVisibility());
		// The click starts HuoDongActivity and clears the unread mark locally; the row is rebuilt
		// from the adapter afterwards to see the new state.
		click(sys, 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(HuoDongActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("系统消息", web.getStringExtra("huodong"));
		assertEquals(View.GONE, sys.getAdapter().getView(1, null, sys).findViewById(R.id.is_read).getVisibility());
		// my messages: the unread one is marked read on the server and the list reloads
		((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
		assertEquals(2, rows(mine));
		assertTrue(text(mine.getAdapter().getView(1, null, mine)).contains("林间小鹿赞了你的游记"));
		click(mine, 1);
		// Clicking an unread user message first sends ReadInMessage; the server's record for
		// message 2 must then carry read_flag "1".
		Host.settle(() -> server.asked.contains("user_folder/Message/ReadInMessage"));
		Host.settle();
		assertEquals("1", StandInServer.byId(server.table("messages"), "id", "2").getString("read_flag"));
		assertEquals(View.GONE, mine.getAdapter().getView(1, null, mine).findViewById(R.id.is_read).getVisibility());
		assertEquals("我的消息", shadowOf(a).getNextStartedActivity().getStringExtra("huodong"));
	}

	@Test
	public void e7_downloadedPacksAndFootprints() throws Exception {
		// Two packs, both at version 1.0, with sizes 2 and 3 that the list shows as "2M" and "3M".
		downloaded("201", "西湖风景名胜区", 2, 1.0);
		downloaded("101", "香山国家森林公园", 3, 1.0);
		MyDownLoadActivity a = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
		// On open, the screen sends the local versions to versionMatch, and the answer decides
		// each pack's update button.
		Host.settle(() -> server.asked.contains("parksource/versionMatch"));
		Host.settle();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_download);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(text(list), text(list).startsWith("香山国家森林公园|3M|下载完成|西湖风景名胜区|2M"));
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("更新", ((TextView) child.findViewById(R.id.update)).getText().toString()); // 1.0 here, 1.2 on the server
		// Deleting the first group, pack 101, removes its group, its folder and its database
		// record, leaving one of each.
		child.findViewById(R.id.delete).performClick();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertFalse(new File(ZipTool.getPath(app) + "park101").exists());
		assertEquals(1, DbUtils.create(app, ZipTool.getPath(app, "DB") + "/", "LYSS.db").findAll(FileBean.class).size());

		Host.login("13800000001", "123456");
		// The current park in app data is the one the add button saves as a footprint.
		app.setData("parkid", "201");
		app.setData("parkname", "西湖风景名胜区");
		FootPrintActivity f = Robolectric.buildActivity(FootPrintActivity.class).setup().get();
		Host.settle(() -> server.asked.contains("user_foot/query"));
		Host.settle();
		String shown = text(f.getWindow().getDecorView());
		// The footprint list holds this user's footprints in order and none belonging to another
		// user.
		assertTrue(shown, shown.contains("香山国家森林公园|2026-10-20 09:00:00|八达岭国家森林公园") && !shown.contains("张家界"));
		f.findViewById(R.id.btn_add).performClick();
		// Requires a query after the save, so the list shown is the reloaded one.
		Host.settle(() -> server.asked.contains("user_foot/save") && server.asked.lastIndexOf("user_foot/query") > server.asked.indexOf("user_foot/save"));
		Host.settle();
		// The new footprint is the first entry of the server's table.
		assertEquals("201", ((JSONObject) server.table("footprints").get(0)).getString("parkid"));
		assertTrue(text(f.getWindow().getDecorView()), text(f.getWindow().getDecorView()).contains("西湖风景名胜区"));
	}

	/** Reading the messages (DatabaseHelper's own LYSS.db) keeps the download records of the other LYSS.db. */
	@Test
	public void downloadRecordsOutliveReadingMessages() throws Exception {
		downloaded("101", "香山国家森林公园", 3, 1.0);
		Host.login("13800000001", "123456");
		messages();
		MyDownLoadActivity a = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
		// The group count is read right after setup, with no settle, from the local database.
		assertEquals(1, ((ExpandableListView) a.findViewById(R.id.elv_download)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void e8_settings() throws Exception {
		// app_tag is in app data before the screen is built, so setup reads it.
		app.setData("app_tag", 1);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The screen checks about/update on open, and its answer fills the version row.
		Host.settle(() -> server.asked.contains("about/update"));
		Host.settle();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(text(list), text(list).contains("V. 1.0"));
		// Each row starts one screen, and getNextStartedActivity takes one intent off the queue,
		// so each check must follow its own click.
		click(list, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("http://api.tourguide.example/about/fnIntroduce", i.getStringExtra("url"));
		click(list, 1);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		click(list, 2);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(list, 3);
		assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
		// A file in the cache directory shows that row 4 empties the cache.
		File cached = new File(a.getCacheDir(), "img.cache");
		cached.createNewFile();
		click(list, 4);
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Nobody is logged in here, so the account row opens the login screen.
		click(list, 5);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the version row: the same version written longer is no update (though it sorts after 1.0 as text)
		StandInServer.byId(server.table("versions"), "id", "2").put("version", "1.0.0");
		// The versions compare as numbers, so "1.0.0" equals the installed 1.0 and the check
		// reports the app up to date.
		click(list, 6);
		Host.settle(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// "1.10" is newer than 1.0 as a number, so the check opens the update dialog and marks the
		// row.
		StandInServer.byId(server.table("versions"), "id", "2").put("version", "1.10");
		click(list, 6);
		Host.settle(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.10"));
		assertTrue(text(list).contains("检测到新版本"));
	}

	/** Another device logs the same user in (passport/login), which replaces this device's session. */
	private void loginElsewhere(String phone, String pwd) throws Exception {
		// Sends the login form itself, outside the app, so the server replaces the session this
		// device holds.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.parkguide.example/passport/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("login_class=1&mobile=" + phone + "&pwd=" + pwd).getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void e9_loginElsewhereLogsOut() throws Exception {
		Host.login("13800000001", "123456");
		app.setData("app_tag", 1);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.settle();
		// The settings screen has already loaded with the old session before it is replaced.
		loginElsewhere("13800000001", "123456");
		// While logged in, row 5 opens account binding instead of the login screen.
		click((ListView) settings.findViewById(R.id.listview), 5);
		Intent i = shadowOf(settings).getNextStartedActivity();
		assertEquals(AccountBindActivity.class.getName(), i.getComponent().getClassName());
		Activity bind = Robolectric.buildActivity(AccountBindActivity.class, i).setup().get();
		// The bind screen's request finds the session replaced, and the screen shows the offline
		// dialog.
		Host.settle(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offline = ShadowDialog.getLatestDialog();
		assertTrue(offline.isShowing());
		// Confirming finishes every open screen and starts the login screen from the application,
		// with isFromOffline set.
		offline.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(settings.isFinishing() && bind.isFinishing());
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromOffline", false));
	}

	@Test
	public void e10_locationReportSetsThePushTag() throws Exception {
		// The application starts LocationService itself, and the test takes that intent from the
		// application's started services.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// The coordinates are set before the service is created, so its first report sends them.
		app.setData("lat", 39.9921);
		app.setData("lon", 116.1881);
		Robolectric.buildService(LocationService.class, started).create();
		// One second of main-looper time lets the first report run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The server matches the reported position to park 101, and its id becomes the push tag.
		Host.settle(() -> "101".equals(XGPushManager.tag));
		assertEquals("101", XGPushManager.tag);
		// half an hour later, at another park
		app.setData("lat", 30.2461);
		app.setData("lon", 120.1501);
		// Thirty minutes of looper time runs the next periodic report with the new coordinates,
		// which the server matches to park 201.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(30, TimeUnit.MINUTES);
		Host.settle(() -> "201".equals(XGPushManager.tag));
		assertEquals("201", XGPushManager.tag);
	}
}
