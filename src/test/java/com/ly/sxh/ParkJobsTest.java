/*
 * Drives the park screens under Robolectric against the server that JobsTest starts, and checks
 * both what each screen shows and which screen or service it starts next. The helpers rebuild the
 * app's own entry path. home stores the park in the app data before it builds HomeActivity, then
 * waits until the server has been asked for park/queryById and advert/query. next and pick read
 * the last started intent or the open popup and carry on from it, so a test walks from screen to
 * screen as a user would. Host.settle is given a condition wherever a result arrives later.
 * Several checks read or edit the server's tables directly.
 */
package com.ly.sxh;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ly.sxh.activity.Comment4visitActivity;
import com.ly.sxh.activity.GotoParkMapActivity;
import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.LocalMapActivity;
import com.ly.sxh.activity.LocationMapNewActivity;
import com.ly.sxh.activity.TourGuideActivity;
import com.ly.sxh.activity.ViewSpotActivity;
import com.lidroid.xutils.DbUtils;
import com.ly.sxh.bean.FileBean;
import com.ly.sxh.service.MusicService;
import com.ly.sxh.utils.DatabaseHelper;
import com.ly.sxh.utils.LoadUtil;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import stubserver.StandInServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section B: a park, reached from its home page as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkJobsTest extends JobsTest {



	/** The park home as the home map's marker opens it (HomeMainPage.gotoGuide). */
	private HomeActivity home(String id, String title, int mapTag) throws Exception {
		// Both the app data and the intent carry the park. mapTag 1 makes grid tile 1 open the
		// marker map, and 0 makes it open the pack's own map picture, as b6 shows.
		app.setData("parkid", id);
		app.setData("parkname", title);
		Intent i = new Intent(app, HomeActivity.class).putExtra("id", id).putExtra("mapTag", mapTag);
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		// Waits for both requests by name; the second settle, with no condition, gives their
		// replies a further run before the screen is returned.
		Host.settle(() -> server.asked.contains("park/queryById") && server.asked.contains("advert/query"));
		Host.settle();
		return a;
	}

	/**
	 * The item view is built fresh from the adapter rather than taken from the grid's children, so
	 * it also works for items not laid out; the position is passed as the row id too.
	 */
	private static void clickGrid(Activity a, int id, int position) {
		GridView g = (GridView) a.findViewById(id);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so two calls see two
	 * different starts; the next screen is built from that same intent, extras included.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, i).setup().get();
		Host.settle();
		return a;
	}

	/** Lets a pager's page scroll run to its end (the host draws no frames by itself). */
	static boolean pagerSettles(Activity a) {
		// Idles the main looper for 500 ms of fake time, then makes the pager compute its scroll
		// once; it returns true so it can lead an && condition inside Host.settle, as in b5.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		a.findViewById(R.id.vPager).computeScroll();
		return true;
	}

	/**
	 * Looks only at fields declared on the object's own class; an inherited field is not found and
	 * NoSuchFieldException is thrown.
	 */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The list's own rows, without the pull-to-refresh header. */
	static android.widget.Adapter rows(ListView l) {
		// The pull-to-refresh list wraps its adapter once a header is added; unwrapping makes row
		// 0 the first data row.
		android.widget.Adapter a = l.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static void clickDialog(int id) {
		// Throws a NullPointerException if no dialog has been shown or the id is not in its
		// window.
		ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
	}

	/** Downloads the park's pack the way the grid's dialog does and waits for "下载完成". */
	private void downloadPack(Activity a, int gridItem) throws Exception {
		// The dialog's message is checked before confirming, so a wrong tile fails here instead of
		// timing out in the wait below.
		clickGrid(a, R.id.gview, gridItem);
		assertEquals("确定要下载资源包吗?", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.msg)).getText().toString());
		clickDialog(R.id.btn_ok);
		// The wait is on the latest toast, so the pack counts as downloaded only once the app
		// reports completion.
		Host.settle(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void b1_parkHomeShowsItsBannerNoticesActivitiesAndOpensEachTarget() throws Exception {
		HomeActivity a = home("101", "香山国家森林公园", 1);
		TextView notice = (TextView) a.findViewById(R.id.xiaoxi_title);
		// The notice line fills only after its reply arrives; the texts below are collected after
		// that.
		Host.settle(() -> notice.getText().length() > 0);
		java.util.List<String> texts = Host.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("香山国家森林公园"));
		assertTrue(texts.toString(), texts.contains("重阳登高"));
		assertTrue(texts.toString(), texts.contains("香炉峰索道检修通知"));
		// Tile 0 opens the introduction and tile 4 the ticket page, whose url is built from the
		// park id, here 101.
		clickGrid(a, R.id.gview, 0);
		assertEquals("101", next(a, IntroduceVPointActivity.class).getIntent().getStringExtra("id"));
		clickGrid(a, R.id.gview, 4);
		assertEquals("http://web.parkguide.example/park/ticket/101", next(a, HuoDongActivity.class).getIntent().getStringExtra("url"));
		// 同游 (not logged in), 特产, 科普 (a forest park), 全部
		int[] items = {3, 5, 6, 7};
		String[] targets = {"UserLoginActivity", "SpecialtyListActivity", "KepuGridActivity", "MoreGridActivity"};
		// Each item is paired with its expected class by index; the screen is not built, only the
		// class name is compared, and each check takes one started intent.
		for (int k = 0; k < items.length; k++) {
			clickGrid(a, R.id.gview, items[k]);
			assertEquals("com.ly.sxh.activity." + targets[k], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The header's right button opens the code scanner.
		a.findViewById(R.id.headerRight).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// park 2136: the contest and the surroundings, each tile with its own icon
		HomeActivity yl = home("2136", "岳麓山风景名胜区", 1);
		// For park 2136 the contest tile sits at position 5 and the surroundings at 6; each grid
		// item is a map with text and icon keys.
		GridView tiles = (GridView) yl.findViewById(R.id.gview);
		// The tiles can change after the reply arrives, so the wait is on item 5's text rather
		// than on the adapter alone.
		Host.settle(() -> "大赛".equals(((java.util.Map) tiles.getAdapter().getItem(5)).get("text")));
		android.widget.Adapter grid = tiles.getAdapter();
		assertEquals(R.drawable.gv_app_dasai, ((java.util.Map) grid.getItem(5)).get("icon"));
		assertEquals(R.drawable.zhoubian, ((java.util.Map) grid.getItem(6)).get("icon"));
		clickGrid(yl, R.id.gview, 5);
		assertEquals("com.ly.sxh.activity.DasaiListActivity", shadowOf(yl).getNextStartedActivity().getComponent().getClassName());
		clickGrid(yl, R.id.gview, 6);
		assertEquals("com.ly.sxh.activity.AmbitusActivity", shadowOf(yl).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void b2_introductionShowsTheParkAndOpensCallRouteAndComments() throws Exception {
		app.setData("parkid", "101");
		Intent i = new Intent(app, IntroduceVPointActivity.class).putExtra("id", "101");
		IntroduceVPointActivity a = Robolectric.buildActivity(IntroduceVPointActivity.class, i).setup().get();
		// The name stays empty until the park reply arrives; the address check relies on the same
		// reply.
		Host.settle(() -> ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
		assertEquals("香山国家森林公园", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("北京市海淀区买卖街40号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		// The call needs the dialog's OK first; only then is an ACTION_CALL intent started, with
		// the number as a tel: URI.
		a.findViewById(R.id.tv_phone).performClick();
		clickDialog(R.id.btn_ok);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62591155", call.getDataString());
		a.findViewById(R.id.tv_address).performClick();
		assertEquals(GotoParkMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ib_price).performClick();
		assertEquals("http://web.parkguide.example/park/ticket/101", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// the park's picture not (or no longer) in the disk cache: the text is shared alone
		com.lidroid.xutils.BitmapUtils cache = new com.lidroid.xutils.BitmapUtils(a);
		// Waits until the park picture is in the disk cache, found through the screen's private
		// imageUrl, then deletes that file so the share runs with no picture.
		Host.settle(() -> cache.getBitmapFileFromDiskCache((String) field(a, "imageUrl")) != null);
		assertTrue(cache.getBitmapFileFromDiskCache((String) field(a, "imageUrl")).delete());
		// The share goes through a chooser; the wrapped intent carries the park name as its
		// subject.
		a.findViewById(R.id.share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("香山国家森林公园", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
		// The comment count opens the comment screen for the same park id, 101.
		a.findViewById(R.id.tv_comcnt).performClick();
		assertEquals("101", next(a, Comment4visitActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void b3_commentsAreReadDeletedByTheirAuthorAndPostedOnce() throws Exception {
		// Logs in as the user who wrote one of park 101's two comments, so that row shows its
		// delete button.
		Host.login("13800000001", "123456");
		Intent i = new Intent(app, Comment4visitActivity.class).putExtra("id", "101");
		Comment4visitActivity a = Robolectric.buildActivity(Comment4visitActivity.class, i).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// rows skips the pull header, so the count is of comments only.
		Host.settle(() -> rows(list).getCount() == 2);
		// newest first: the own comment (user 1001) has the delete button, the other's not
		View own = rows(list).getView(0, null, list), other = rows(list).getView(1, null, list);
		assertTrue(Host.texts(own).contains("香炉峰爬上去视野很开阔。"));
		assertEquals(View.GONE, other.findViewById(R.id.del).getVisibility());
		// The delete goes to the server, so the wait is on its table, which is left with comment
		// 81 alone.
		own.findViewById(R.id.del).performClick();
		Host.settle(() -> server.table("comments").size() == 1);
		assertEquals("81", server.table("comments").getJSONObject(0).getString("id"));
		EditText box = (EditText) a.findViewById(R.id.et_comment);
		TextView send = (TextView) a.findViewById(R.id.cancel);
		// Blank text counts as empty: three spaces keep the button on 取消, and real text turns it
		// to 发送.
		box.setText("   ");
		assertEquals("取消", send.getText().toString());
		box.setText("红叶很美");
		assertEquals("发送", send.getText().toString());
		// After sending, the box is cleared and the list shows the new comment; the table is back
		// to two rows.
		send.performClick();
		Host.settle(() -> box.getText().length() == 0 && Host.texts(list).contains("红叶很美"));
		assertEquals(2, server.table("comments").size());
		// A second comment from the same user is refused with a toast and nothing reaches the
		// table.
		box.setText("再评一次");
		send.performClick();
		Host.settle(() -> "您曾经发表过评论，不能再评论啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您曾经发表过评论，不能再评论啦", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.table("comments").size());

		// a park without comments: the first one takes the place of 暂无评论
		Comment4visitActivity none = Robolectric.buildActivity(Comment4visitActivity.class, new Intent(app, Comment4visitActivity.class).putExtra("id", "102")).setup().get();
		// Park 102 starts with the llno placeholder visible; the first post hides it and shows the
		// list.
		Host.settle(() -> none.findViewById(R.id.llno).getVisibility() == View.VISIBLE);
		((EditText) none.findViewById(R.id.et_comment)).setText("人不多");
		none.findViewById(R.id.cancel).performClick();
		Host.settle(() -> none.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.llno).getVisibility());
		assertTrue(Host.texts(none.findViewById(R.id.listview)).contains("人不多"));
	}

	@Test
	public void b4_spotsOpenFromTheDownloadedPack() throws Exception {
		HomeActivity a = home("101", "香山国家森林公园", 1);
		// isLoad is false before the download and true after it, so the download itself records
		// the pack.
		assertFalse(LoadUtil.isLoad(a));
		downloadPack(a, 2);
		assertTrue(LoadUtil.isLoad(a));
		// The pack is unzipped under the park's source path; the spot list and the map picture are
		// both files there.
		assertTrue(new File(ZipTool.getSrcPath(a, "101") + "attraction_json.txt").isFile());
		assertTrue(new File(ZipTool.getSrcPath(a, "101") + "map/101.png").isFile());
		// Once the pack exists, tile 2 opens the spot grid from the pack, which is why
		// park/getSource was asked but attraction/queryByPType never was.
		clickGrid(a, R.id.gview, 2);
		ViewSpotActivity spots = next(a, ViewSpotActivity.class);
		GridView grid = (GridView) spots.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Row 1 is spot 5002, passed on as the int extra spotId.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(5002, shadowOf(spots).getNextStartedActivity().getIntExtra("spotId", 0));
		assertTrue(server.asked.contains("park/getSource"));
		assertFalse(server.asked.contains("attraction/queryByPType"));
	}

	@Test
	public void b5_audioGuidePlaysTheSpotWithNotificationLoopListAndShare() throws Exception {
		// Every data source the fake player gets reports a 4000 ms length and no preparation
		// delay, so playback starts without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		app.setData("parkid", "101");
		app.setData("parkname", "香山国家森林公园");
		// Built without an intent: the spot screen has only the park set in the app data just
		// above.
		ViewSpotActivity spots = Robolectric.buildActivity(ViewSpotActivity.class).setup().get();
		GridView grid = (GridView) spots.findViewById(R.id.gridview);
		// The grid's adapter is set only once the spots arrive, so the click waits for it.
		Host.settle(() -> grid.getAdapter() != null);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		TourGuideActivity a = next(spots, TourGuideActivity.class);
		assertEquals("双清别墅", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.tv_introduction)).getText().toString().startsWith("双清别墅因院内有两股清泉"));
		// the screen hands the spot list to the service, which plays the spot's audio from the server
		Intent play = shadowOf(app).getNextStartedService();
		while (!MusicService.class.getName().equals(play.getComponent().getClassName())) play = shadowOf(app).getNextStartedService();
		assertEquals(1, play.getIntExtra("index", -1));
		// The service is created and started by hand from that intent, because Robolectric does
		// not run started services by itself.
		org.robolectric.android.controller.ServiceController<MusicService> running = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		MusicService service = running.get();
		// The data source is read through the shadow of the player held in MusicService's private
		// player field, and must be the spot's audio address.
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://upload.tour-media.example/audio/5002.mp3"), org.robolectric.shadow.api.Shadow.<ShadowMediaPlayer>extract(((com.ly.sxh.activity.MusicPlayer) field(service, "player")).mediaPlayer).getDataSource());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted while the spot plays.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// the notification's "next" goes to the visible screen, which moves on to the next spot
		app.sendBroadcast(new Intent(MusicService.ACTION_BUTTON).putExtra(MusicService.INTENT_BUTTONID_TAG, MusicService.BUTTON_NEXT_ID));
		// pagerSettles comes first in the &&, so each poll advances the pager before the title is
		// read.
		Host.settle(() -> pagerSettles(a) && "香山寺".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
		assertEquals("香山寺", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// The loop button stores the string "true" in the app data, not a boolean.
		a.findViewById(R.id.iv_circle).performClick();
		assertEquals("true", app.getData("isCircle"));
		// the list pops up; a row plays that spot
		a.findViewById(R.id.iv_list).performClick();
		// The spot list opens in a popup, found as the app's latest popup window; its four rows
		// are the park's spots and row 3 is 眼镜湖.
		ListView rows = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_files);
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		assertEquals("眼镜湖", ((TextView) a.findViewById(R.id.title)).getText().toString());
		a.findViewById(R.id.headerRight).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The subject joins the park name and the spot name with a dash.
		assertEquals("香山国家森林公园—眼镜湖", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
		running.destroy(); // as the home screen stops it on exit: its progress timer ends
	}

	@Test
	public void b6_guideMapFromThePackPlaysTheSpotHereOpensMarkersAndRoutes_andTheTileMap() throws Exception {
		// where the home map's location listener put the phone: inside 香山寺's circle
		app.setData("lat", "39.9925");
		app.setData("lon", "116.1870");
		app.setData("cityName", "北京");
		// With mapTag 1 and the pack downloaded, tile 1 opens the marker map with lists taken from
		// the pack, so attraction/query is never asked.
		HomeActivity home = home("101", "香山国家森林公园", 1);
		downloadPack(home, 1);
		clickGrid(home, R.id.gview, 1);
		LocationMapNewActivity a = next(home, LocationMapNewActivity.class);
		android.view.ViewGroup bar = (android.view.ViewGroup) a.findViewById(R.id.radiogroup);
		List<String> categories = new ArrayList<String>();
		// Every child of the bar is taken as a TextView; only containment is checked, so extra or
		// reordered categories still pass.
		for (int i = 0; i < bar.getChildCount(); i++) categories.add(((TextView) bar.getChildAt(i)).getText().toString());
		assertTrue(categories.toString(), categories.containsAll(Arrays.asList("景点", "医务室", "出入口", "停车场", "酒店", "餐饮", "购物")));
		assertFalse(server.asked.contains("attraction/query"));
		// The stored position lies inside 香山寺's circle, so the screen starts that spot's audio by
		// itself and shows its title.
		Host.settle(() -> "香山寺".equals(((TextView) a.findViewById(R.id.tvPlayTitle)).getText().toString()));
		assertEquals("香山寺", ((TextView) a.findViewById(R.id.tvPlayTitle)).getText().toString());
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Four markers, one for each spot in the pack's list.
		assertEquals(4, markers(map).size());
		// a spot's marker: its guide dialog opens the audio guide
		map.performMarkerClick(markers(map).get(0));
		// Marker 0 is 香炉峰, spot 5001; the dialog's OK opens its audio guide with that id.
		assertEquals("香炉峰", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title)).getText().toString());
		clickDialog(R.id.btn_ok);
		assertEquals(5001, shadowOf(a).getNextStartedActivity().getIntExtra("spotId", 0));
		// a business's marker opens the business
		a.findViewById(R.id.iv_sy).performClick();
		map.performMarkerClick(markers(map).get(0));
		assertEquals("香山饭店", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title)).getText().toString());
		clickDialog(R.id.btn_ok);
		assertEquals("701", shadowOf(a).getNextStartedActivity().getStringExtra("ambId"));
		// start and end from the lists, then the walking route between them
		a.findViewById(R.id.sp_start).performClick();
		pick(1);
		a.findViewById(R.id.sp_end).performClick();
		pick(2);
		assertEquals("香山四季餐厅", ((TextView) a.findViewById(R.id.sp_end)).getText().toString());
		a.findViewById(R.id.tv_serch).performClick();
		// The route is drawn later, so the wait ends at the first overlay, and then a Polyline
		// must be among them.
		Host.settle(() -> !map.getOverlays().isEmpty());
		assertTrue(map.getOverlays().toString(), map.getOverlays().stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Polyline));
		// a park without the Baidu map: its own map picture from the pack with the spots on it
		home = home("101", "香山国家森林公园", 0);
		clickGrid(home, R.id.gview, 1);
		LocalMapActivity tiles = next(home, LocalMapActivity.class);
		assertEquals("map/101.png", tiles.getIntent().getStringExtra("mapurl"));
		assertTrue(((android.widget.ImageView) tiles.findViewById(R.id.iv_map)).getDrawable() != null);
		android.view.ViewGroup layer = (android.view.ViewGroup) tiles.findViewById(R.id.map_layer);
		TextView spot = null;
		// Finds the label by its text among the layer's children; if none matches, spot stays null
		// and the click below throws.
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChildAt(i) instanceof TextView && "双清别墅".equals(((TextView) layer.getChildAt(i)).getText().toString())) spot = (TextView) layer.getChildAt(i);
		spot.performClick();
		assertTrue(Host.texts(layer).contains("双清别墅"));
		// With the label tapped, the play button opens the guide for that spot, 5002.
		tiles.findViewById(R.id.iv_broadMusic).performClick();
		assertEquals(5002, shadowOf(tiles).getNextStartedActivity().getIntExtra("spotId", 0));
	}

	@Test
	public void packRecordOutlivesTheMessagesDatabaseWhoseCopyLandsOnAFreshPhone() throws Exception {
		// Opening the messages database first puts LYSS_msg.db into the DB folder before any pack
		// exists.
		DatabaseHelper.getInstance(app);
		assertTrue(new File(ZipTool.getPath(app, "DB"), "LYSS_msg.db").isFile());
		HomeActivity a = home("101", "香山国家森林公园", 1);
		downloadPack(a, 2);
		assertTrue(LoadUtil.isLoad(a));
		// A second getInstance after the download must keep the pack record; isLoad is checked on
		// both sides of it.
		DatabaseHelper.getInstance(a); // as the system messages page opens it
		assertTrue(LoadUtil.isLoad(a));
	}

	@Test
	public void theFullPackFromTheSpotsScreenReplacesTheParksRecordAndBringsTheAudio() throws Exception {
		HomeActivity a = home("101", "香山国家森林公园", 1);
		downloadPack(a, 2);
		clickGrid(a, R.id.gview, 2);
		ViewSpotActivity spots = next(a, ViewSpotActivity.class);
		// On the spot screen the header's right button fetches the full pack; it is shown while
		// the audio is missing and hidden once the download ends.
		View download = spots.findViewById(R.id.headerRight);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		clickDialog(R.id.btn_ok);
		Host.settle(() -> download.getVisibility() == View.GONE);
		assertTrue(new File(ZipTool.getSrcPath(a, "101") + "audio/5001.mp3").isFile());
		// Reads the packs table straight from LYSS.db in the DB folder; a single row named after
		// the park means the full pack replaced the first record instead of adding a second.
		List<FileBean> packs = DbUtils.create(a, ZipTool.getPath(a, "DB") + "/", "LYSS.db").findAll(FileBean.class);
		assertEquals(1, packs.size());
		assertEquals("香山国家森林公园", packs.get(0).getName());
	}

	@Test
	public void guideMapWithoutThePackTakesItsListsFromTheServer() throws Exception {
		// Everything reaches the screen through app data and the parkId extra; no pack for park
		// 2136 exists here, so the lists must come from attraction/query.
		app.setData("lat", "39.9920");
		app.setData("lon", "116.1880");
		app.setData("parkid", "2136");
		app.setData("spotLat", "28.1880");
		app.setData("spotLon", "112.9380");
		// a spot without coordinates has no marker: the marker after it still opens its own spot
		JSONObject shuyuan = StandInServer.byId(server.table("points"), "id", "5402");
		// The server's row is edited in place, before the screen asks for it.
		shuyuan.remove("latitude");
		shuyuan.remove("longitude");
		LocationMapNewActivity a = Robolectric.buildActivity(LocationMapNewActivity.class,
				new Intent(app, LocationMapNewActivity.class).putExtra("parkId", "2136")).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Of the three spots on the server, the one without coordinates is left out, so two
		// markers appear and marker 1 is 麓山寺.
		Host.settle(() -> markers(map).size() == 2);
		assertEquals(2, markers(map).size());
		assertTrue(server.asked.contains("attraction/query"));
		map.performMarkerClick(markers(map).get(1));
		assertEquals("麓山寺", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title)).getText().toString());

		// a park with a single spot: the map centres on it and the other lists come too
		server.table("points").remove(shuyuan);
		// With 5402 and 5403 removed one spot is left, and its latitude, 28.1850, becomes the
		// map's target.
		server.table("points").remove(StandInServer.byId(server.table("points"), "id", "5403"));
		LocationMapNewActivity one = Robolectric.buildActivity(LocationMapNewActivity.class,
				new Intent(app, LocationMapNewActivity.class).putExtra("parkId", "2136")).setup().get();
		BaiduMap oneMap = ((MapView) one.findViewById(R.id.bmapView)).getMap();
		Host.settle(() -> markers(oneMap).size() == 1);
		assertEquals(28.1850, oneMap.getMapStatus().target.latitude, 1e-6);
		// The toilet button adds its markers after the spot's, so the last marker is 清风峡卫生间.
		one.findViewById(R.id.iv_toilet).performClick();
		oneMap.performMarkerClick(markers(oneMap).get(markers(oneMap).size() - 1));
		assertEquals("清风峡卫生间", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.title)).getText().toString());

		// a park without spots: auto-play never starts, and the screen still closes
		int asked = java.util.Collections.frequency(server.asked, "attraction/query");
		org.robolectric.android.controller.ActivityController<LocationMapNewActivity> none = Robolectric.buildActivity(
				LocationMapNewActivity.class, new Intent(app, LocationMapNewActivity.class).putExtra("parkId", "2199")).setup();
		Host.settle(() -> java.util.Collections.frequency(server.asked, "attraction/query") > asked);
		none.pause().stop().destroy();
	}

	/**
	 * Keeps only the Marker overlays, in overlay order, so marker indexes follow the order the
	 * screen added them.
	 */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> out = new ArrayList<Marker>();
		for (Object o : map.getOverlays()) if (o instanceof Marker) out.add((Marker) o);
		return out;
	}

	/** Picks a row of the list popup that is showing. */
	static void pick(int row) {
		// Uses the application's latest popup, so it has to be called right after that popup
		// opens.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_files);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}
}
