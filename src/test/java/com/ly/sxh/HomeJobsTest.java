/*
 * Drives the home area of the app under Robolectric against the tables of StandInServer. Each test
 * builds real activities, waits with Host.settle for the asynchronous replies to be handled, and
 * then checks what is drawn, which intent was started and what the LoaderApp cached. The map is
 * read back through its Baidu overlays. Each marker's extra info holds either one park under
 * "json" or a cluster under "array", and the titles and click helpers depend on this. Request
 * counts come from the server's asked log, so a test can prove that a cached result was not
 * fetched again. The app and server fields are inherited from JobsTest.
 */
package com.ly.sxh;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.activity.AdvertisementActivity;
import com.ly.sxh.activity.ClusterListActivity;
import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.activity.IntroduceVPointActivity;
import com.ly.sxh.activity.SearchActivity;
import com.ly.sxh.activity.SpecialtyInfoActivity;
import com.ly.sxh.activity.WelcomeActivity;
import com.ly.sxh.activity.WelcomeWeb;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.SearchAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.LoaderApp;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.HomeMainPage;
import com.ly.sxh.page.SpecialtyFragment;
import com.ly.sxh.sortlist.SortListActivity;
import com.ly.sxh.sortlist.SortModel;
import com.ly.sxh.utils.PostUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import stubserver.StandInServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section A: the start, the home map, forest parks, the city choice, search and promotions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends JobsTest {



	/**
	 * Logs in, then clears the in-memory session, user id and login flag and reruns onCreate. The
	 * three asserts pass only if onCreate rebuilds these values from what the login stored.
	 */
	@Test
	public void a1_laterStartRestoresTheLoginShowsTheFlashAndTheHomeChecks() throws Exception {
		Host.login("13800000001", "123456");
		String session = LoaderApp.mSessionId;
		LoaderApp.mSessionId = null;
		app.userid = "0";
		app.isLogin = false;
		app.onCreate(); // the next start of the app
		assertTrue(app.isLogin);
		assertEquals("1001", app.userid);
		assertEquals(session, LoaderApp.mSessionId);

		// Sets shownum to 1 before WelcomeActivity is built, because the test expects the
		// flash-image path. The drawable loads asynchronously, so settle waits until it is
		// non-null.
		app.getSharedPreferences("showWelcomm", 0).edit().putInt("shownum", 1).commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final ImageView flash = (ImageView) welcome.findViewById(R.id.iv_welcom);
		Host.settle(() -> flash.getDrawable() != null);
		assertNotNull(flash.getDrawable());
		// A click on the flash image starts WelcomeWeb with the url extra and finishes the welcome
		// screen.
		flash.performClick();
		Intent web = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WelcomeWeb.class.getName(), web.getComponent().getClassName());
		assertEquals("http://wap.parkguide.example/activity/spring", web.getStringExtra("url"));
		assertTrue(welcome.isFinishing());
		// The web page is built from that intent. Going back from it must lead on to
		// HomeMainActivity.
		Activity page = open(web);
		page.onBackPressed();
		assertEquals(HomeMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Raises the version row in the server table so that the first home start finds a newer
		// version, and the dialog title carries it.
		StandInServer.byId(server.table("versions"), "id", "2").put("version", "1.1");
		HomeMainActivity home = startHome();
		// Three things arrive independently on the first home start: the ad dialog fragment, the
		// cached CITY list and the update alert. Waiting for all three keeps the later asserts
		// from racing them.
		Host.settle(() -> adDialog(home) != null && app.hasData("CITY") && ShadowAlertDialog.getLatestAlertDialog() != null);
		android.app.AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(update).getTitle());
		// The positive button starts an intent whose data string is the apk address, and that
		// address is checked after a settle.
		update.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("http://upload.parkguide.example/apk/park-guide-1.0.apk", shadowOf(home).getNextStartedActivity().getDataString());
		// The cached CITY value must parse as a JSON array with one entry per city row on the
		// server.
		assertEquals(server.table("cities").size(), new JSONArray(app.getData("CITY").toString()).length());
		DialogFragment ad = adDialog(home);
		ViewPager banners = (ViewPager) ad.getView().findViewById(R.id.advertisement_viewpager);
		assertEquals(server.table("ads").size(), banners.getAdapter().getCount());
		// The first banner page opens HuoDongActivity and passes the ad's name as the huodong
		// extra.
		banners.getChildAt(0).performClick();
		Intent first = shadowOf(home).getNextStartedActivity();
		assertEquals(HuoDongActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("春季赏花节", first.getStringExtra("huodong"));
		// the same ad list does not pop up again; the city list is not asked again
		int cityAsks = count("utils/queryCity");
		HomeMainActivity again = startHome();
		// Waits for the second app_activity request, which the new home makes, and then settles so
		// that its reply is handled before the dialog is looked up.
		Host.settle(() -> count("app_activity") == 2);
		Host.settle();
		assertNull(adDialog(again));
		assertEquals(cityAsks, count("utils/queryCity"));
	}

	/**
	 * The located city 北京 has three parks. Each single marker opens a different screen: park 101
	 * opens HomeActivity and stores parkid, and park 103 opens IntroduceVPointActivity.
	 */
	@Test
	public void a2_parkMarkersOpenTheParkAndAClusterItsList() throws Exception {
		HomeMainActivity home = startHome();
		BaiduMap map = map(home);
		Host.settle(() -> titles(map).size() == 3);
		assertEquals("北京", text(home, R.id.tv_city));
		assertEquals(3, markers(map).size());

		click(map, "香山国家森林公园");
		Intent park = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), park.getComponent().getClassName());
		assertEquals("101", park.getStringExtra("id"));
		assertEquals("101", app.getData("parkid"));
		click(map, "奥林匹克森林公园");
		Intent intro = shadowOf(home).getNextStartedActivity();
		assertEquals(IntroduceVPointActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("103", intro.getStringExtra("id"));

		// zooming out gathers the near parks into one cluster; the locate button goes back to zoom 14
		Marker cluster = null;
		// Zooms out for up to ten steps, until some marker carries an "array" extra, which marks a
		// cluster. Fewer than three markers then shows that parks were merged.
		for (int i = 0; i < 10 && cluster == null; i++) {
			home.findViewById(R.id.ivZoomDown).performClick();
			for (Marker m : markers(map))
				if (m.getExtraInfo().containsKey("array")) cluster = m;
		}
		assertNotNull(cluster);
		assertTrue(markers(map).size() < 3);
		map.performMarkerClick(cluster);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ClusterListActivity.class.getName(), list.getComponent().getClassName());
		// The locate button brings the zoom back to 14 even after the zoom-outs.
		home.findViewById(R.id.iv_loc).performClick();
		assertEquals(14f, map.getMapStatus().zoom, 0.01);

		Activity parks = open(list);
		ListView lv = (ListView) parks.findViewById(R.id.listView);
		// The list is measured and laid out so that its rows exist as child views for Host.texts
		// to read.
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 1920);
		assertTrue(Host.texts(lv).contains("香山国家森林公园"));
		int row = -1;
		// Finds the row by the item's title rather than by a fixed position, since the list order
		// is not asserted.
		for (int i = 0; i < lv.getCount(); i++)
			if (((JSONObject) lv.getItemAtPosition(i)).getString("title").equals("香山国家森林公园")) row = i;
		lv.performItemClick(null, row, row);
		Intent next = shadowOf(parks).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("id"));
	}

	@Test
	public void a2_aCityWithoutParksShowsTheAppsToast() throws Exception {
		// City 2 is chosen before the start. The test expects one home request, a "暂无数据" toast and
		// no markers at all.
		app.setData("cityid", 2);
		app.setData("cityName", "上海");
		HomeMainActivity home = startHome();
		Host.settle(() -> count("home") == 1 && ShadowToast.shownToastCount() > 0);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertTrue(markers(map(home)).isEmpty());
	}

	@Test
	public void a3_theForestParkBoxShowsOnlyNationalForestParks() throws Exception {
		HomeMainActivity home = startHome();
		BaiduMap map = map(home);
		Host.settle(() -> titles(map).size() == 3);
		// The forest checkbox filters the map to national forest parks. Three parks become two,
		// and 奥林匹克森林公园 drops out.
		CheckBox forest = (CheckBox) home.findViewById(R.id.iv_slgy);
		forest.performClick();
		Host.settle(() -> titles(map).size() == 2);
		assertEquals(2, titles(map).size());
		assertFalse(titles(map).contains("奥林匹克森林公园"));
		forest.performClick();
		Host.settle(() -> titles(map).contains("奥林匹克森林公园"));
		// The extra settle lets any late redraw finish. Exactly three markers afterwards shows
		// that the filtered set was replaced, not added to.
		Host.settle();
		assertEquals(3, markers(map).size()); // the forest parks' markers went with the box

		// a city with no national forest park
		app.setData("cityid", 3);
		app.setData("cityName", "杭州");
		// City 3 has one park and no national forest park, so ticking the box must toast and leave
		// the map empty.
		HomeMainActivity hz = startHome();
		BaiduMap hzMap = map(hz);
		Host.settle(() -> titles(hzMap).size() == 1);
		((CheckBox) hz.findViewById(R.id.iv_slgy)).performClick();
		Host.settle(() -> "该城市没有国家森林公园".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该城市没有国家森林公园", ShadowToast.getTextOfLatestToast());
		assertTrue(markers(hzMap).isEmpty());
	}

	@Test
	public void a4_choosingACityReloadsTheMapAndTheSpecialties() throws Exception {
		HomeMainActivity home = startHome();
		BaiduMap map = map(home);
		Host.settle(() -> titles(map).size() == 3 && app.hasData("CITY"));
		home.findViewById(R.id.tv_city).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(SortListActivity.class.getName(), pick.getComponent().getClassName());

		Activity cities = open(pick);
		// The top of the picker shows the city taken from the geocoded address.
		assertEquals("北京", text(cities, R.id.tv_dingwei)); // the located city
		ListView lv = (ListView) cities.findViewById(R.id.country_lvcountry);
		List<String> names = new ArrayList<String>();
		// Starts after the header views, since list positions count the headers too.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) names.add(((SortModel) lv.getItemAtPosition(i)).getName());
		assertEquals("北京", names.get(0));
		// After the first entry, 成都, 杭州 and 上海 must follow in the letter order C, H, S.
		assertTrue(names.indexOf("成都") < names.indexOf("杭州") && names.indexOf("杭州") < names.indexOf("上海"));
		View bar = cities.findViewById(R.id.sidrbar); // the letter bar: H goes to 杭州
		// The touch is at 7.5/27 of the bar's height, which is the middle of slot 7 of 27 equal
		// slots. The comment above maps that slot to H.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 7.5f / 27, 0));
		Host.settle();
		assertEquals("杭州", ((SortModel) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getName());
		// Waits until breakLayout shows four texts, of which 北京 must be the first.
		Host.settle(() -> Host.texts(cities.findViewById(R.id.breakLayout)).size() == 4);
		assertEquals("北京", Host.texts(cities.findViewById(R.id.breakLayout)).get(0));
		// The click position is the header count plus the index among data rows. For example, with
		// one header, index 2 becomes position 3.
		int hz = lv.getHeaderViewsCount() + names.indexOf("杭州");
		lv.performItemClick(null, hz, hz);
		ShadowActivity shadow = shadowOf(cities);
		// The picker answers with result code 2001 and cityId 3 for 杭州.
		assertEquals(2001, shadow.getResultCode());
		assertEquals(3, shadow.getResultIntent().getIntExtra("cityId", 0));

		// Robolectric does not deliver the result between two separately built activities, so it
		// is handed to home through receiveResult.
		shadowOf(home).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
		Host.settle(() -> titles(map).contains("西湖风景名胜区"));
		assertEquals(java.util.Arrays.asList("西湖风景名胜区"), titles(map));
		assertEquals("杭州", text(home, R.id.tv_city));
		// RadioButton1 brings up the specialty fragment, which must then list a 杭州 specialty.
		home.findViewById(R.id.RadioButton1).performClick();
		final View specialties = ((SpecialtyFragment) home.fragSpecialty).getView();
		Host.settle(() -> Host.texts(specialties).contains("西湖龙井茶"));
		assertTrue(Host.texts(specialties).contains("西湖龙井茶"));

		// the next time the list shows the city chosen as history
		Activity later = open(pick);
		assertEquals(java.util.Arrays.asList("杭州"), Host.texts(later.findViewById(R.id.hisLayout)));
	}

	@Test
	public void a5_searchFindsParksByNameAndKeepsTheHistory() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View hot = search.findViewById(R.id.breakLayout);
		Host.settle(() -> !Host.texts(hot).isEmpty());
		// The hot words load asynchronously, and 香山 must be the first one.
		assertEquals("香山", Host.texts(hot).get(0));
		((SearchView) search.findViewById(R.id.search)).setQuery("森林", true);
		// PullToRefreshListView wraps the real ListView, and the rows live in its refreshable
		// view.
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
		// Waits for at least four rows, then settles so that any further rows would arrive before
		// the exact check.
		Host.settle(() -> rows(list) >= 4);
		Host.settle();
		assertEquals(4, rows(list)); // the four forest parks
		int row = -1;
		// The loop takes the data rows to start at position 2, after the leading list items, and
		// covers rows() of them.
		for (int i = 2; i < 2 + rows(list); i++)
			if (((JSONObject) list.getItemAtPosition(i)).getString("title").equals("奥林匹克森林公园")) row = i;
		list.performItemClick(null, row, row);
		Intent intro = shadowOf(search).getNextStartedActivity();
		assertEquals(IntroduceVPointActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("103", intro.getStringExtra("id"));

		// A fresh SearchActivity must show the park opened above as its only history entry.
		SearchActivity later = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View history = later.findViewById(R.id.hisLayout);
		assertEquals(java.util.Arrays.asList("奥林匹克森林公园"), Host.texts(history));
		((ViewGroup) ((ViewGroup) history).getChildAt(0)).getChildAt(0).performClick();
		assertEquals("103", shadowOf(later).getNextStartedActivity().getStringExtra("id"));
		((SearchView) later.findViewById(R.id.search)).setQuery("迪士尼", true);
		Host.settle(() -> later.findViewById(R.id.llno).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, later.findViewById(R.id.llno).getVisibility());
		// a hot word after it shows its results again
		View hotWords = later.findViewById(R.id.breakLayout);
		Host.settle(() -> Host.texts(hotWords).contains("西湖"));
		((ViewGroup) ((ViewGroup) hotWords).getChildAt(1)).getChildAt(0).performClick();
		Host.settle(() -> later.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, later.findViewById(R.id.llno).getVisibility());
		assertEquals(Host.texts(later.findViewById(R.id.listview)).toString(), 1, rows(((PullToRefreshListView) later.findViewById(R.id.listview)).getRefreshableView()));
	}

	@Test
	public void a6_promotionsPageAndOpenTheirTargets() throws Exception {
		AdvertisementActivity ads = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) ads.findViewById(R.id.list_view);
		ListView lv = list.getRefreshableView();
		Host.settle(() -> lv.getAdapter() != null && rows(lv) > 0);
		// The first page shows six promotions. The first pull-up loads the rest, up to the size of
		// the server's ads table.
		assertEquals(6, rows(lv));
		ads.onPullUpToRefresh(list);
		Host.settle(() -> rows(lv) > 6);
		assertEquals(server.table("ads").size(), rows(lv));
		ads.onPullUpToRefresh(list);
		Host.settle(() -> ShadowToast.shownToastCount() > 0);
		// A second pull-up finds nothing more and toasts this text, including its trailing space.
		assertEquals("已加载所有数据 ", ShadowToast.getTextOfLatestToast());

		String[] targets = {HuoDongActivity.class.getName(), HomeActivity.class.getName(), SpecialtyInfoActivity.class.getName()};
		// Positions 1 to 3 are the first three promotions. Their targets are checked in order, and
		// the park one must store parkid 102.
		for (int i = 1; i <= 3; i++) {
			lv.performItemClick(null, i, i);
			assertEquals(targets[i - 1], shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("102", app.getData("parkid"));
	}

	@Test
	public void postUtils_handsOnTheReplyCode_500ForNoJson_501ForNoNetwork() throws Exception {
		final List<android.os.Bundle> got = new ArrayList<android.os.Bundle>();
		android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				got.add(msg.getData());
			}
		};
		java.util.Map<String, Object> args = new java.util.HashMap<String, Object>();
		args.put("id", "999");
		// An unknown park id comes back with the server's code -1 and its msg, passed through in
		// the bundle.
		PostUtils.invoker(h, "park/queryById", args, app);
		Host.settle(() -> got.size() == 1);
		assertEquals(-1, got.get(0).getInt("code"));
		assertEquals("景区不存在", com.alibaba.fastjson.JSON.parseObject(got.get(0).getString("value")).getString("msg"));
		args.put("notice_id", "1");
		// The notice page is not JSON, so the bundle carries code 500.
		PostUtils.invoker(h, "notice", args, app); // a web page, no JSON
		Host.settle(() -> got.size() == 2);
		assertEquals(500, got.get(1).getInt("code"));
		// Port 0 gives a free port, and closing the socket leaves nothing listening on it.
		// Pointing the proxy port there makes the next request fail to connect, which must yield
		// code 501.
		java.net.ServerSocket free = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		PostUtils.invoker(h, "home", args, app);
		Host.settle(() -> got.size() == 3);
		assertEquals(501, got.get(2).getInt("code"));
	}

	@Test
	public void loadDataTask_page1Clears_laterPagesAppend_thenNoMoreOrEmpty() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(a);
		view.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		final List<JSONObject> rows = new ArrayList<JSONObject>();
		BasicListViewAdapter adapter = new SearchAdapter(a, rows, null);
		view.getRefreshableView().setAdapter(adapter);
		final List<String> calls = new ArrayList<String>();
		NotifyDataCallback callback = new NotifyDataCallback() {
			public void done(Object[] data) {
				calls.add("done");
			}

			public void noMore() {
				calls.add("noMore");
			}

			public void empty() {
				calls.add("empty");
			}
		};
		// Uses pages of limit 3. Page 1 gives 3 rows, page 2 appends 3 more for 6, and page 3
		// appends only 1 for 7. Page 4 adds nothing and calls noMore, so the count stays at 7.
		int[] expected = {3, 6, 7, 7};
		for (int page = 1; page <= 4; page++) { // the promotions come under "data"
			final int n = page;
			// Each task reports through the callback exactly once, so the loop waits until the
			// number of calls equals the page number.
			new LoadDataTask(view, adapter, page).setNotifyDataCallback(callback).execute("app_activity?limit=3");
			Host.settle(() -> calls.size() == n);
			assertEquals(expected[page - 1], rows.size());
		}
		assertEquals(java.util.Arrays.asList("done", "done", "done", "noMore"), calls);
		// Page 1 of a query with no match clears the rows already shown and calls empty.
		new LoadDataTask(view, adapter, 1).setNotifyDataCallback(callback).execute("park/query?title=" + java.net.URLEncoder.encode("迪士尼", "UTF-8"));
		Host.settle(() -> calls.size() == 5);
		assertEquals("empty", calls.get(4));
		assertTrue(rows.isEmpty());
	}

	@Test
	public void getCityId_findsTheCachedCityByName() throws Exception {
		// The lookup returns 95 before CITY is cached. Once the server's city list is cached, 杭州
		// gives id 3 and an unknown name gives 0.
		assertEquals(95, app.getCityId("杭州")); // no city list cached yet
		app.setData("CITY", server.table("cities").toJSONString());
		assertEquals(3, app.getCityId("杭州"));
		assertEquals(0, app.getCityId("纽约"));
	}

	// ---- helpers

	private HomeMainActivity startHome() throws Exception {
		// setup takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(HomeMainActivity.class).setup().get();
	}

	private Activity open(Intent i) throws Exception {
		// Builds the class named in the intent with that intent, so its extras reach the activity,
		// then settles so that the first loads finish.
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		Host.settle();
		return a;
	}

	/** The list's rows without its headers and footers. */
	private static int rows(ListView lv) {
		// getAdapter returns the wrapping adapter, whose count includes headers and footers. For
		// example, 6 rows with 2 headers and 1 footer give 9 - 2 - 1 = 6.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private int count(String path) {
		int n = 0;
		// Iterates over a copy, so requests the server logs during the count cannot disturb the
		// loop.
		for (String p : new ArrayList<String>(server.asked)) if (p.equals(path)) n++;
		return n;
	}

	private static DialogFragment adDialog(HomeMainActivity home) {
		// Returns null when no ad dialog has been added, which a5 uses to prove that it did not
		// pop up again.
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("advertisement_dialog");
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	private static BaiduMap map(Activity home) {
		return ((MapView) home.findViewById(R.id.bmapView)).getMap();
	}

	private static List<Marker> markers(BaiduMap map) {
		List<Marker> out = new ArrayList<Marker>();
		// Keeps only Marker overlays and skips any other overlay kind.
		for (Overlay o : map.getOverlays()) if (o instanceof Marker) out.add((Marker) o);
		return out;
	}

	/** The titles of the parks on the map, single or in clusters. */
	private static List<String> titles(BaiduMap map) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Marker m : markers(map)) {
			// A marker holds either one park under "json" or, as a cluster, an array of parks
			// under "array".
			if (m.getExtraInfo().containsKey("json")) out.add(new JSONObject(m.getExtraInfo().getString("json")).getString("title"));
			else {
				JSONArray a = new JSONArray(m.getExtraInfo().getString("array"));
				for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString("title"));
			}
		}
		return out;
	}

	private static void click(BaiduMap map, String title) throws Exception {
		// Only single markers are matched. A park inside a cluster is never clicked here.
		for (Marker m : markers(map))
			if (m.getExtraInfo().containsKey("json") && new JSONObject(m.getExtraInfo().getString("json")).getString("title").equals(title))
				map.performMarkerClick(m);
	}
}
