/*
 * Drives the shared-room screens and the picture-travel list under Robolectric, and checks both
 * what the rows show and what the server's tables hold afterwards. Each test builds its first
 * activity, lets pending work settle through Host, and then follows the screens that were started.
 * open builds the next screen from the intent the previous one fired. member queries the
 * room_members table, so a join or a close is checked on the server as well as in the list.
 */
package com.ly.sxh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.activity.HomeActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.LocalShareListActivity;
import com.ly.sxh.activity.PictureTravelListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared rooms (同游) from the clipboard's share code and from the park home; the parks' picture notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedRoomsJobsTest extends JobsTest {



	@Test
	public void a1_clipboardShareCodeOpensTheRoomsAndJoinsTheRoom() throws Exception {
		Host.login("13800000001", "123456");
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("#乐游口令# 一起来同游吧！打开乐游山水，进群口令：100001");
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		LocalShareListActivity rooms = open(home, LocalShareListActivity.class);
		ListView list = (ListView) rooms.findViewById(R.id.lv_room);
		Host.settle(() -> list.getAdapter().getCount() == 1);
		// The only room listed is the one whose code came from the clipboard.
		assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("房间 (口令：100001)"));
		assertTrue(member("1001", "100001"));
		// String.valueOf turns a null clip into the text "null", so this passes only when the
		// clipboard was set to empty text rather than cleared to null.
		assertEquals("", String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));
	}

	@Test
	public void b1_parkHomeRoomsCreateListAndClose() throws Exception {
		Host.login("13800000001", "123456");
		// The park ids are stored before HomeActivity is built, because the rooms it opens are
		// tied to park 101 (see park_id below).
		app.setData("parkid", "101");
		app.setData("parkname", "香山国家森林公园");
		HomeActivity park = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("id", "101").putExtra("mapTag", 1)).setup().get();
		GridView grid = (GridView) park.findViewById(R.id.gview);
		Host.settle(() -> grid.getAdapter() != null);
		// Grid item 3, passed as both position and id, is the entry this test expects to start the
		// rooms list.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		LocalShareListActivity rooms = open(park, LocalShareListActivity.class);
		ListView list = (ListView) rooms.findViewById(R.id.lv_room);
		// Waits for the query request rather than a row count, because an empty list never changes
		// its count.
		Host.settle(() -> server.asked.contains("share_room/query"));
		assertEquals(View.VISIBLE, rooms.findViewById(R.id.tv_empty).getVisibility());

		rooms.findViewById(R.id.tv_create).performClick();
		Host.settle(() -> list.getAdapter().getCount() == 1);
		// One room was already in the table, so after the create there are two, and the new one is
		// at index 1 with code 100002.
		assertEquals(2, server.table("share_rooms").size());
		assertEquals("101", server.table("share_rooms").getJSONObject(1).getString("park_id"));
		assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("房间 (口令：100002)"));

		// Calls the long-click listener directly with a freshly built row view, then confirms the
		// dialog it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(() -> list.getAdapter().getCount() == 0);
		assertEquals(1, server.table("share_rooms").size());
		// Closing removes both the room row and the creator's membership in it.
		assertFalse(member("1001", "100002"));
	}

	@Test
	public void pictureTravelsListParksWithTheirNotes() throws Exception {
		PictureTravelListActivity a = Robolectric.buildActivity(PictureTravelListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// The adapter count includes the pull-to-refresh header and footer views, so they are
		// subtracted to count exactly 3 park rows.
		Host.settle(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// Offset by the header count, so index 2 is the third park row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertTrue(Host.texts(row).contains("岳麓山风景名胜区"));
		assertTrue(Host.texts(row).contains("4个发表"));
	}

	/**
	 * Filters room_members by user and then by room; any remaining row means the user belongs to
	 * the room.
	 */
	private boolean member(String user, String room) {
		return !StandInServer.where(StandInServer.where(server.table("room_members"), "userid", user), "room_id", room).isEmpty();
	}

	private <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// Each call consumes one started intent, so intents for other screens are skipped and lost
		// while looking for the wanted type.
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !type.getName().equals(i.getComponent().getClassName()))
			i = shadowOf(from).getNextStartedActivity();
		// Fails the test when no intent for the wanted screen was started.
		assertTrue(i != null);
		T a = Robolectric.buildActivity(type, i).setup().get();
		Host.settle();
		return a;
	}
}
