/*
 * Tests the park's side screens: the surroundings lists and their detail, the route map, contests
 * and their entries, lessons, activity and science pages, and plain web pages. Each test puts into
 * the app data what the home map would have stored, starts a screen directly with the extras its
 * caller passes, and moves on through started intents with next. Web views under Robolectric load
 * nothing, so a page is checked by fetching, with fetch, the address it was given. The last test
 * drives HttpUtils_2 with a BasicHandler to see which callback gets each kind of reply.
 */
package com.ly.sxh;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.ly.sxh.activity.AmbitusActivity;
import com.ly.sxh.activity.AmbitusInfoActivity;
import com.ly.sxh.activity.DasaiInfo;
import com.ly.sxh.activity.DasaiListActivity;
import com.ly.sxh.activity.GotoParkMapActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.JiaoXueActivity;
import com.ly.sxh.activity.KepuGridActivity;
import com.ly.sxh.activity.MenPiaoActivity;
import com.ly.sxh.activity.MoreActivity;
import com.ly.sxh.activity.MoreGridActivity;
import com.ly.sxh.activity.WriteTravelActivity;
import com.ly.sxh.page.NewJiudianPage;
import com.ly.sxh.utils.BasicHandler;
import com.ly.sxh.utils.HttpUtils_2;
import com.ly.sxh.utils.KeyUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The park's places and pages (B7-B12): surroundings, the route, contests, lessons, activity lists, web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkPlacesJobsTest extends JobsTest {



	/** What the home map stores when the user opens a park: the park, the city and the located position. */
	void openPark(String id) {
		// The position is stored as doubles; b8 later overwrites it to act as a new fix.
		app.setData("parkid", id);
		app.setData("cityName", "北京");
		app.setData("lat", 39.9920);
		app.setData("lon", 116.1880);
	}

	/** Lets the app and the server work until the condition holds, and fails if it never does. */
	static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Host.settle can return without the condition holding, so it is checked once more and the
		// test fails here instead of at a later, less clear assert.
		Host.settle(done);
		assertTrue(done.call());
	}

	static <T extends Activity> T start(Class<T> screen, Intent i) throws Exception {
		T a = Robolectric.buildActivity(screen, i).setup().get();
		// One settle after setup lets the screen's first requests come back.
		Host.settle();
		return a;
	}

	/** Starts the screen that the current one started, checking its class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// Takes the intent off Robolectric's started-activity queue, so each call sees a different
		// start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return start(screen, i);
	}

	static String shown(View v) {
		// All texts under the view are joined into one string, so checks are substring tests and
		// order can be compared with indexOf.
		return Host.texts(v).toString();
	}

	static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	static void tap(AdapterView<?> grid, int position) {
		// Taps by child index, so the row must already be laid out; the id passed is always 0.
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Taps the grid item of that name. */
	static void tap(AdapterView<?> grid, String name) {
		// Items are maps with a text key; every item whose text matches is tapped, and none if the
		// name is missing.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) tap(grid, i);
	}

	static String loaded(Activity a, int webView) {
		// Null when the web view never loaded a page, as b12 checks.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	/** A page or reply of the server, fetched as the app's web view or client would. */
	static String fetch(String url, String form) throws Exception {
		// With a form the request becomes a POST with a UTF-8 body; without one it is a GET.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which stops the loop; the whole reply is
		// decoded as UTF-8.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The park's row as the park home gets it from park/queryById. */
	static JSONObject parkRow(String id) throws Exception {
		// Posts the id with appid=2, as the park home does, and takes the row object out of the
		// reply.
		return JSON.parseObject(fetch(KeyUrl.PARK_INFO, "id=" + id + "&appid=2")).getJSONObject("row");
	}

	static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
		// Returns the first fragment of that type; throwing here keeps a missing page from turning
		// into a null pointer later.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	static ListView list(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	static int rows(ListView list) {
		// The cast needs the header wrapper to be present; the count is of data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void b7_surroundingsListHotelsFoodAndFunNearestFirstAndOpenOne() throws Exception {
		openPark("101");
		// Business 704's rating is changed on the server before loading, so its row's bar must
		// read 3.5.
		StandInServer.byId(server.table("businesses"), "business_id", "704").put("avg_rating", "3.5");
		// the park home's 周边 tile
		final AmbitusActivity a = start(AmbitusActivity.class, new Intent().putExtra("ambFlag", 1).putExtra("parkId", "101"));
		until(() -> shown(a).contains("香山青年旅舍"));
		String hotels = shown(a);
		// 香山饭店 must come before 香山青年旅舍 in the joined text, the order the list sorts them in.
		assertTrue(hotels, hotels.indexOf("香山饭店") >= 0 && hotels.indexOf("香山饭店") < hotels.indexOf("香山青年旅舍"));
		ListView hotelList = page(a, NewJiudianPage.class).getListView();
		// Row 2 of the hotel list is the hostel, and its rating bar shows the 3.5 set above.
		View hostel = hotelList.getAdapter().getView(2, null, hotelList);
		assertTrue(shown(hostel).contains("香山青年旅舍"));
		assertEquals(3.5f, ((android.widget.RatingBar) hostel.findViewById(R.id.ratingBar)).getRating(), 0.01f);
		assertFalse(hotels.contains("四季餐厅"));
		// Each tab replaces the list: food shows 四季餐厅 without the hotels, and fun shows 香山采摘园.
		a.findViewById(R.id.tv_food).performClick();
		Host.settle();
		assertTrue(shown(a).contains("四季餐厅"));
		assertFalse(shown(a).contains("香山饭店"));
		a.findViewById(R.id.tv_happy).performClick();
		Host.settle();
		assertTrue(shown(a).contains("香山采摘园"));
		a.findViewById(R.id.tv_hotel).performClick();
		Host.settle();
		// Back on the hotels, child 1 opens 香山饭店, titled 酒店.
		tap(page(a, NewJiudianPage.class).getListView(), 1);
		final AmbitusInfoActivity info = next(a, AmbitusInfoActivity.class);
		final TextView name = (TextView) info.findViewById(R.id.tv_dname);
		until(() -> name.getText().length() > 0);
		assertEquals("香山饭店", name.getText().toString());
		assertEquals("酒店", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertTrue(shown(info).contains("680元/人"));
		assertTrue(shown(info).contains("010-62591166"));
		// The description sits in a web view, so its loaded address is fetched and searched.
		assertTrue(fetch(loaded(info, R.id.wbBusinessInfo), null).contains("依山而建的园林式酒店"));
		// The address starts the route screen with the business's latitude as parkLat.
		info.findViewById(R.id.tvAddress).performClick();
		Intent route = shadowOf(info).getNextStartedActivity();
		assertEquals(39.9915, route.getDoubleExtra("parkLat", 0), 1e-9);
		// a park without hotels shows the empty placeholder
		openPark("2136");
		final AmbitusActivity none = start(AmbitusActivity.class, new Intent().putExtra("ambFlag", 1).putExtra("parkId", "2136"));
		until(() -> page(none, NewJiudianPage.class).getView().findViewById(R.id.llno).getVisibility() == View.VISIBLE);
	}

	@Test
	public void b8_routeByFootCarAndTransitLineAndNavigationWithoutTheMapsApp() throws Exception {
		openPark("101");
		// The route needs parkLat and parkLon; the last case below leaves them out.
		Intent i = new Intent().putExtra("parkLat", 39.9915).putExtra("parkLon", 116.1895).putExtra("id", "701");
		GotoParkMapActivity g = start(GotoParkMapActivity.class, i);
		com.baidu.mapapi.map.BaiduMap map = ((MapView) g.findViewById(R.id.bmapView)).getMap();
		// Walking and driving each draw a route on the map.
		for (int mode : new int[] { R.id.rbWalk, R.id.rbCar }) {
			g.findViewById(mode).performClick();
			Host.settle();
			assertFalse(map.getOverlays().isEmpty());
		}
		// Transit clears the map and lists its plans in a popup; picking 方案1 closes the popup and
		// draws that plan.
		g.findViewById(R.id.rbBus).performClick();
		Host.settle();
		assertTrue(map.getOverlays().isEmpty());
		PopupWindow lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(lines.isShowing());
		ListView list = (ListView) lines.getContentView().findViewById(R.id.lv_files);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shown(list.getAdapter().getView(0, null, list)).contains("方案1"));
		tap(list, 0);
		Host.settle();
		assertFalse(lines.isShowing());
		assertFalse(map.getOverlays().isEmpty());
		// No maps app is installed in the test, so navigation shows an alert.
		g.findViewById(R.id.rb_navigation).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您尚未安装百度地图app"));
		// the phone has moved (the location listener stores each fix): navigation starts from there
		app.setData("lat", 39.9930);
		app.setData("lon", 116.1900);
		g.findViewById(R.id.rb_navigation).performClick();
		// The second tap reads the new fix from the app data into the private latLng, 39.9930.
		assertEquals(39.9930, ((com.baidu.mapapi.model.LatLng) ParkJobsTest.field(g, "latLng")).latitude, 1e-9);
		// without the place's position no route is found
		GotoParkMapActivity nowhere = start(GotoParkMapActivity.class, new Intent());
		nowhere.findViewById(R.id.rbWalk).performClick();
		Host.settle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void b9_contestsDetailEntriesByTabAndTakingPart() throws Exception {
		openPark("2136");
		// the park home's 大赛 tile
		final DasaiListActivity list = start(DasaiListActivity.class, new Intent().putExtra("parkid", 2136));
		final ListView lv = list(list);
		until(() -> rows(lv) == 2);
		// One of the two contests has ended, and the list says so.
		assertTrue(shown(list).contains("活动已结束"));
		tap(lv, 1);
		final DasaiInfo info = next(list, DasaiInfo.class);
		final ListView entries = list(info);
		// The header text and the row count come from separate replies, so the wait covers both.
		until(() -> shown(entries).contains("已有2人参与") && rows(entries) == 2);
		String head = shown(entries);
		// Each tab label carries its count after a space, such as 精选 2; a contest without entries
		// leaves only 精选 and the space, as the last check shows.
		assertTrue(head, head.contains("岳麓秋色摄影大赛") && head.contains("精选 2") && head.contains("全部 4") && head.contains("获奖 1"));
		// 精选: the chosen two, one row of three
		((View) entries.findViewById(R.id.tv_tab01)).performClick();
		until(() -> rows(entries) == 1);
		// Row 0 of the wrapped adapter holds the cells; its second cell, iv02, opens entry 404.
		ListAdapter grid = ((HeaderViewListAdapter) entries.getAdapter()).getWrappedAdapter();
		grid.getView(0, null, entries).findViewById(R.id.iv02).performClick();
		assertEquals("404", shadowOf(info).getNextStartedActivity().getStringExtra("id"));
		// The camera button opens the writing screen for contest 601 and shows the park name.
		info.findViewById(R.id.iv_camera).performClick();
		WriteTravelActivity write = next(info, WriteTravelActivity.class);
		assertTrue(shown(write).contains("岳麓山风景名胜区"));
		assertEquals(601, write.getIntent().getIntExtra("aid", 0));
		// a contest without entries shows its tabs without counts
		final DasaiInfo empty = start(DasaiInfo.class, new Intent().putExtra("id", 602).putExtra("parkId", 2136));
		until(() -> shown(empty).contains("书院印象摄影大赛"));
		assertEquals("精选 ", ((TextView) list(empty).findViewById(R.id.tv_tab01)).getText().toString());
	}

	@Test
	public void b10_lessonsListAndOpenOne() throws Exception {
		final JiaoXueActivity a = start(JiaoXueActivity.class, new Intent());
		final ListView lv = list(a);
		// Three lessons load; child 1 opens its page under the title 摄影教学.
		until(() -> rows(lv) == 3);
		assertTrue(shown(a).contains("逆光拍红叶") && shown(a).contains("三分法与前景"));
		tap(lv, 1);
		HuoDongActivity page = next(a, HuoDongActivity.class);
		assertEquals("摄影教学", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(fetch(loaded(page, R.id.webview), null).contains("选择上午或傍晚的斜射光"));
	}

	@Test
	public void b11_parkActivitiesAllItemsAndScienceTiles() throws Exception {
		openPark("101");
		// The row is fetched straight from the server and its ticket url stored, so the screens
		// get what the park home would pass.
		JSONObject row = parkRow("101");
		app.setData("parkTicket", row.getString("ticket_url"));
		// the park home's 更多 of its activities
		MoreActivity more = start(MoreActivity.class, new Intent().putExtra("data", row.getJSONArray("activity_rows").toJSONString()));
		assertTrue(shown(more).contains("香山红叶节") && shown(more).contains("重阳登高"));
		tap((ListView) more.findViewById(R.id.lv_more), 1);
		HuoDongActivity act = next(more, HuoDongActivity.class);
		assertEquals("重阳登高", ((TextView) act.findViewById(R.id.title)).getText().toString());
		assertTrue(fetch(loaded(act, R.id.webview), null).contains("纪念徽章"));
		MoreActivity none = start(MoreActivity.class, new Intent().putExtra("data", "[]"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
		// the park home's 全部
		Intent all = new Intent().putExtra("parkId", "101").putExtra("row", row.toJSONString())
				.putExtra("questionnaire", "http://upload.scenic.example/" + row.getString("questionnaire_url")).putExtra("maptag", 1);
		// The grid's items follow the park row: park 101 has food, science and a questionnaire but
		// no contest.
		MoreGridActivity grid = start(MoreGridActivity.class, all);
		String items = shown(grid);
		assertTrue(items, items.contains("美食") && items.contains("科普") && items.contains("问卷") && !items.contains("大赛"));
		AdapterView<?> gv = (AdapterView<?>) grid.findViewById(R.id.gv_all);
		// 美食 opens the surroundings on the food list, so no hotels show.
		tap(gv, "美食");
		final AmbitusActivity food = next(grid, AmbitusActivity.class);
		until(() -> shown(food).contains("四季餐厅"));
		assertFalse(shown(food).contains("香山饭店"));
		// The same grid is tapped again; each tap consumes only its own started intent.
		tap(gv, "科普");
		KepuGridActivity kepu = next(grid, KepuGridActivity.class);
		assertTrue(shown(kepu).contains("黄栌") && shown(kepu).contains("松鼠"));
		tap((AdapterView<?>) kepu.findViewById(R.id.gv_kepu), 0);
		HuoDongActivity tile = next(kepu, HuoDongActivity.class);
		assertTrue(fetch(loaded(tile, R.id.webview), null).contains("黄栌"));
		// opened with the park alone, the tiles come from park/queryById
		final KepuGridActivity byId = start(KepuGridActivity.class, new Intent().putExtra("parkId", "102"));
		until(() -> shown(byId).contains("油松"));
	}

	@Test
	public void b12_webPagesLoadTheirAddress() throws Exception {
		openPark("101");
		// the park home's notice line
		String notice = "http://wap.scenic.example/notice?notice_id=31&notice_type=1&no_head=1";
		// The notice address is loaded exactly as given.
		MenPiaoActivity n = start(MenPiaoActivity.class, new Intent().putExtra("url", notice).putExtra("huodong", "红叶观赏期游客限流公告"));
		assertEquals(notice, loaded(n, R.id.webview));
		assertTrue(fetch(notice, null).contains("每日限流5万人"));
		// With no url extra the screen loads its ticket page, titled 门票.
		MenPiaoActivity ticket = start(MenPiaoActivity.class, new Intent());
		assertEquals("门票", ((TextView) ticket.findViewById(R.id.title)).getText().toString());
		assertTrue(fetch(loaded(ticket, R.id.webview), null).contains("全价票"));
		// With no url the activity page loads nothing and shows 暂无内容.
		HuoDongActivity blank = start(HuoDongActivity.class, new Intent().putExtra("huodong", "活动"));
		assertNull(loaded(blank, R.id.webview));
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	/** HttpUtils_2 and BasicHandler (the contest header): reply codes, non-JSON bodies and failures. */
	@Test
	public void basicHandlerTakesTheReplysCodeAndBody() throws Exception {
		final List<String> got = new ArrayList<String>();
		// Each callback records one tagged string, so got shows which callback each request
		// reached, in order.
		BasicHandler h = new BasicHandler() {
			@Override
			public void success(String body) {
				got.add("text:" + body.contains("<html>"));
			}

			@Override
			public void success(org.json.JSONObject jo) {
				got.add("json:" + jo.optJSONObject("data").has("contest_info"));
			}

			@Override
			public void error(int code, String msg) {
				got.add(code + ":" + msg);
			}
		};
		Map<String, Object> id = new HashMap<String, Object>();
		id.put("id", 601);
		// Contest 601 exists, so the JSON reply reaches success(JSONObject), with contest_info in
		// its data.
		HttpUtils_2.apply(h, "http://api.travelapp.example/Photo_contest/contest_info", id);
		until(() -> got.size() == 1);
		// Contest 999 comes back as error code -1 with the server's message.
		id.put("id", 999);
		HttpUtils_2.apply(h, "http://api.travelapp.example/Photo_contest/contest_info", id);
		until(() -> got.size() == 2);
		// An HTML page reaches success(String).
		HttpUtils_2.apply(h, "http://upload.travelapp.example/page/contest", id);
		until(() -> got.size() == 3);
		// A missing page is reported through error as -990 with a timeout message.
		HttpUtils_2.apply(h, "http://upload.travelapp.example/no/such/page", id);
		until(() -> got.size() == 4);
		// Each until waits for exactly one more entry, so the four results stay in request order.
		assertEquals("[json:true, -1:大赛不存在, text:true, -990:HTTP请求超时]", got.toString());
	}
}
