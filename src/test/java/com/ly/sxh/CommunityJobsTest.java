/*
 * Robolectric tests, drawn with native graphics, that walk the community screens. They cover the
 * note feed, recommended travellers, a note's detail page, writing a note with photos and a park,
 * user profiles with their fan, follow, liked and post lists, and the complaint and feedback
 * forms. Static helpers open the screen that another one started, read every text a view shows,
 * wait for a text, scroll lists and fake a finger pull on pull-to-refresh lists, while has()
 * checks the server's tables for a row. Results of started screens are handed back by hand with
 * receiveResult, so each round trip is spelled out. The nested Media provider feeds the album
 * picker and answers the camera's scan call.
 */
package com.ly.sxh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.activity.AlbumActivity;
import com.ly.sxh.activity.FansGridActivity;
import com.ly.sxh.activity.FeedbackActivity;
import com.ly.sxh.activity.FindMeActivity;
import com.ly.sxh.activity.GetParkListActivity;
import com.ly.sxh.activity.GuanzhuGridActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.PhotoDetailActivity;
import com.ly.sxh.activity.PraiseListActivity;
import com.ly.sxh.activity.ReportActivity;
import com.ly.sxh.activity.ShowImageListActivity;
import com.ly.sxh.activity.TousuActivity;
import com.ly.sxh.activity.TravelDetailActivity;
import com.ly.sxh.activity.UcenterFoundActivity;
import com.ly.sxh.activity.UserActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.activity.WriteTravelActivity;
import com.ly.sxh.activity.ZanguoGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community jobs (D1-D6): the feed, travellers, a note, writing one, profiles, complaint and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityJobsTest extends JobsTest {



	/** Starts the screen that the current one started, checks its class and lets it load. */
	static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
		// getNextStartedActivity takes the intent off the queue of started screens, so each
		// started screen can be opened this way only once.
		return open(shadowOf(from).getNextStartedActivity(), screen);
	}

	static <T extends Activity> T open(Intent i, Class<T> screen) throws Exception {
		// Fails unless the intent names exactly the expected class, then builds the screen through
		// setup and lets its first load settle.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, i).setup().get();
		Host.settle();
		return a;
	}

	/** The text handed to the share chooser that the screen started. */
	static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// A share goes through a chooser, and its text sits in the intent wrapped under
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String shows(View v) {
		// The texts come back as one list string such as "[a, b]", so callers test it with
		// contains.
		return Host.texts(v).toString();
	}

	static String shows(Activity a) {
		return shows(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows the text. */
	static void shown(final Activity a, final String text) throws Exception {
		Host.settle(() -> shows(a).contains(text));
		// The screen's texts serve as the failure message, so a miss shows what was drawn instead.
		assertTrue(shows(a), shows(a).contains(text));
	}

	/** Scrolls a list (or grid) to the item and answers its row view. */
	static View row(AbsListView list, int position) throws Exception {
		list.setSelection(position);
		Host.settle();
		// List children exist only for visible rows, so the child index is the position less the
		// first visible one; with rows 1 to 3 on screen, position 2 is child 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The user's pull of a pull-to-refresh list at its end (load more) or its start (refresh). */
	static void pull(PullToRefreshBase<?> list, PullToRefreshBase.Mode from) throws Exception {
		AbsListView items = (AbsListView) list.getRefreshableView();
		// PULL_FROM_END drags from mid-height up to the top, and any other mode drags down to the
		// bottom; the list is first scrolled to its last or first item so it sits at that end.
		boolean up = from == PullToRefreshBase.Mode.PULL_FROM_END;
		items.setSelection(up ? items.getCount() - 1 : 0);
		Host.settle();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, to = up ? 0 : list.getHeight();
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves cover the drag in equal steps 10 ms apart; for a 1000-pixel list pulled from
		// the start, y goes 550, 600, up to 1000, and the finger lifts at 120 ms.
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
		Host.settle();
	}

	boolean has(String table, String... kv) {
		for (Object o : server.table(table)) {
			boolean all = true;
			// kv holds field and value pairs, so its length must be even; a row matches only when
			// every value equals that field read as a string, so a missing field never matches.
			for (int i = 0; i < kv.length; i += 2) all &= kv[i + 1].equals(((JSONObject) o).getString(kv[i]));
			if (all) return true;
		}
		// Reached only when no row matched; with an empty kv, any row at all would have matched
		// above.
		return false;
	}

	static HomeMainActivity findTab() throws Exception {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		// Tab 2 holds the find fragment whose pager carries the feed and the recommended lists.
		home.findViewById(R.id.RadioButton2).performClick();
		Host.settle();
		return home;
	}

	static PullToRefreshListView page(HomeMainActivity home, int index) {
		ViewPager pager = (ViewPager) home.fragFind.getView().findViewById(R.id.vPager);
		// Takes the pager's index-th child view, which exists only for pages the pager has built,
		// and finds the list inside it.
		return (PullToRefreshListView) pager.getChildAt(index).findViewById(R.id.listview);
	}

	@Test
	@Config(qualifiers = "h1000dp") // a tall screen: two notes in sight at once
	public void d1_feedLikesFollowsShowsLikersReportsSharesAndOpensANote() throws Exception {
		Host.login("13800000001", "123456");
		HomeMainActivity home = findTab();
		PullToRefreshListView feed = page(home, 0);
		final ListView lv = feed.getRefreshableView();
		Host.settle(() -> lv.getAdapter().getCount() == 4); // header, notes 401 and 402, footer
		// Position 2 is note 402, which user 1001 already likes and which shows one like.
		View note = row(lv, 2);
		assertTrue(shows(note).contains("八达岭森林里的清晨，雾气很美。"));
		assertTrue(shows(note), shows(note).contains("1人点赞"));
		// Follows the note's author, user 1002, which is then checked in the follows table.
		note.findViewById(R.id.iv_addFocus).performClick();
		Host.settle(() -> "关注成功".equals(toast()));
		assertTrue(has("follows", "user_id", "1001", "follow_id", "1002"));

		final android.widget.TextView like = (android.widget.TextView) note.findViewById(R.id.zan);
		like.performClick(); // liked already: unlike
		Host.settle(() -> "赞".equals(like.getText().toString()));
		assertFalse(has("goods", "travel_id", "402", "user_id", "1001"));
		note = row(lv, 2);
		assertTrue(shows(note), shows(note).contains("赞") && !shows(note).contains("已赞"));
		assertEquals(View.GONE, note.findViewById(R.id.iv_addFocus).getVisibility()); // drawn again, still followed
		final android.widget.TextView again = (android.widget.TextView) note.findViewById(R.id.zan);
		again.performClick();
		Host.settle(() -> "已赞".equals(again.getText().toString()));
		assertTrue(has("goods", "travel_id", "402", "user_id", "1001"));
		note = row(lv, 2);
		assertTrue(shows(note), shows(note).contains("已赞") && shows(note).contains("1人点赞"));

		// tv_cnt opens the liker list, which shows user 1001's nickname and a count of one.
		row(lv, 2).findViewById(R.id.tv_cnt).performClick();
		PraiseListActivity likers = open(home, PraiseListActivity.class);
		shown(likers, "山野行者");
		assertTrue(shows(likers).contains("1人赞过"));

		row(lv, 2).findViewById(R.id.tv_jubao).performClick();
		ReportActivity report = open(home, ReportActivity.class);
		// Submitting with no type chosen is refused; after the chaoxi option is picked, the report
		// is stored with report_type 2.
		report.findViewById(R.id.submit).performClick();
		assertEquals("未选中举报类型", toast());
		report.findViewById(R.id.chaoxi).performClick();
		report.findViewById(R.id.submit).performClick();
		Host.settle(() -> "举报成功".equals(toast()));
		assertTrue(has("reports", "travel_id", "402", "report_type", "2", "user_id", "1001"));

		row(lv, 1).findViewById(R.id.tv_share_d).performClick(); // note 401, with 402 drawn below it
		assertTrue(shared(home).contains("香山的红叶正当时"));

		lv.performItemClick(row(lv, 2), 2, 0); // the note; unliked there, its row follows
		Intent opened = shadowOf(home).getNextStartedActivity();
		TravelDetailActivity detail = open(opened, TravelDetailActivity.class);
		assertEquals("402", detail.getIntent().getStringExtra("id"));
		final android.widget.TextView zan = (android.widget.TextView) detail.findViewById(R.id.zan);
		Host.settle(() -> "已赞".equals(zan.getText().toString()));
		zan.performClick();
		Host.settle(() -> "赞".equals(zan.getText().toString()));
		// Hands the detail's own result code and intent back to home, so the feed row drops its
		// like as well.
		shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Host.settle();
		assertFalse(shows(row(lv, 2)).contains("已赞"));

		// Pulling at the end asks for a next page, and there is none.
		pull(feed, PullToRefreshBase.Mode.PULL_FROM_END);
		Host.settle(() -> "没有更多了".equals(toast()));
		assertEquals("没有更多了", toast());

		Host.login("13800000002", "123456"); // 林间小鹿 sees 401's likers: itself, then 山野行者
		row(lv, 1).findViewById(R.id.tv_cnt).performClick();
		PraiseListActivity both = open(home, PraiseListActivity.class);
		shown(both, "山野行者");
		row(lv, 1).findViewById(R.id.zan).performClick(); // its like taken back
		Host.settle(() -> !has("goods", "travel_id", "401", "user_id", "1002"));
		PullToRefreshListView whoLiked = (PullToRefreshListView) both.findViewById(R.id.listview);
		// Refreshes the liker list after user 1002 has taken its like back.
		pull(whoLiked, PullToRefreshBase.Mode.PULL_FROM_START);
		View hiker = row(whoLiked.getRefreshableView(), 1);
		assertTrue(shows(hiker), shows(hiker).contains("山野行者")); // drawn in 林间小鹿's row
		// User 1002 does not follow this liker, so the add icon shows.
		assertEquals(View.VISIBLE, hiker.findViewById(R.id.ivAdd).getVisibility());
	}

	@Test
	public void d2_recommendedTravellersFollowAndOpen() throws Exception {
		// Adds two copies of the first travel row with ids 407 and 408; clone returns Object,
		// hence the cast.
		for (String id : new String[]{"407", "408"}) // 山野行者 has written two notes more: five in all
			server.table("travels").add(((JSONObject) server.table("travels").getJSONObject(0).clone()).fluentPut("id", id));
		HomeMainActivity home = findTab();
		// tv_tuijian switches to the recommended page, which is page 1 of the pager.
		home.fragFind.getView().findViewById(R.id.tv_tuijian).performClick();
		final ListView lv = page(home, 1).getRefreshableView();
		Host.settle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		View deer = row(lv, 2);
		assertTrue(shows(deer), shows(deer).contains("林间小鹿") && shows(deer).contains("爱拍照的旅人"));
		deer.findViewById(R.id.iv_add_rec).performClick(); // not logged in: the login screen
		open(home, UserLoginActivity.class);
		row(lv, 1).findViewById(R.id.iv_item4).performClick(); // four of 山野行者's five notes
		assertEquals("407", open(home, TravelDetailActivity.class).getIntent().getStringExtra("id"));

		Host.login("13800000002", "123456");
		row(lv, 1).findViewById(R.id.iv_add_rec).performClick();
		Host.settle(() -> has("follows", "user_id", "1002", "follow_id", "1001"));
		// Once followed, the traveller leaves the list, and its 4 adapter rows become 3.
		Host.settle(() -> lv.getAdapter().getCount() == 3);
		assertFalse(shows(lv).contains("山野行者"));

		View me = row(lv, 1); // drawn in 山野行者's row: its fourth picture and tap are gone
		me.findViewById(R.id.headIcon).performClick();
		assertEquals("1002", open(home, UserActivity.class).getIntent().getStringExtra("userId"));
		me.findViewById(R.id.iv_item2).performClick();
		assertEquals("404", open(home, TravelDetailActivity.class).getIntent().getStringExtra("id"));
		me.findViewById(R.id.iv_item4).performClick();
		// The fourth image slot of a user with fewer notes starts nothing and shows the nopic
		// drawable.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(R.drawable.nopic, shadowOf(((android.widget.ImageView) me.findViewById(R.id.iv_item4)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void d3_noteDetailPhotosLikeFollowCommentAndDeleteComment() throws Exception {
		Host.login("13800000001", "123456");
		// Opens the detail page directly, with the note id in the id extra.
		TravelDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class)
				.putExtra("id", "402"), TravelDetailActivity.class);
		shown(detail, "八达岭森林里的清晨，雾气很美。");
		ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(shows(row(lv, 2)).contains("0条评论"));
		android.widget.LinearLayout photos = (android.widget.LinearLayout) detail.findViewById(R.id.linearLayout);
		// Note 402 has two photos, and the second one opens the photo screen with its URL.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).performClick();
		assertTrue(open(detail, PhotoDetailActivity.class).getIntent().getStringExtra("imgUrl").endsWith("travel/402b.jpg"));

		final android.widget.TextView zan = (android.widget.TextView) detail.findViewById(R.id.zan);
		zan.performClick(); // liked already: unlike, then like again
		Host.settle(() -> "赞".equals(zan.getText().toString()));
		assertFalse(has("goods", "travel_id", "402", "user_id", "1001"));
		assertEquals("赞", zan.getText().toString());
		zan.performClick();
		Host.settle(() -> "已赞".equals(zan.getText().toString()));
		assertTrue(has("goods", "travel_id", "402", "user_id", "1001"));
		assertEquals("已赞", zan.getText().toString());
		shown(detail, "1人点赞");
		// After the unlike and the like have redrawn the page, it still holds two photos, not
		// duplicates.
		assertEquals(2, photos.getChildCount());
		detail.findViewById(R.id.tv_share_d).performClick();
		assertTrue(shared(detail).contains("八达岭森林里的清晨"));

		detail.findViewById(R.id.iv_addFocus).performClick();
		Host.settle(() -> detail.findViewById(R.id.iv_addFocus).getVisibility() == View.GONE);
		assertTrue(has("follows", "user_id", "1001", "follow_id", "1002"));

		EditText box = (EditText) detail.findViewById(R.id.et_comment);
		box.setText("   ");
		detail.findViewById(R.id.cancel).performClick(); // blank: only closes the keyboard
		Host.settle();
		// No comment row may be stored for blank text.
		assertFalse(has("travel_comments", "travel_id", "402"));
		box.setText("雾里的长城真美");
		detail.findViewById(R.id.cancel).performClick();
		Host.settle(() -> has("travel_comments", "travel_id", "402", "content", "雾里的长城真美"));
		// Row 2 carries the comment count, and the new comment is drawn at row 3 with its delete
		// control.
		Host.settle(() -> shows(row(lv, 2)).contains("1条评论"));
		View comment = row(lv, 3);
		assertTrue(shows(comment), shows(comment).contains("雾里的长城真美"));
		comment.findViewById(R.id.del).performClick();
		Host.settle(() -> !has("travel_comments", "travel_id", "402"));
		// An extra settle lets the list redraw after the server row is gone.
		Host.settle();
		assertFalse(shows(detail).contains("雾里的长城真美"));

		detail.findViewById(R.id.tv_jubao).performClick();
		assertEquals("402", open(detail, ReportActivity.class).getIntent().getStringExtra("travelId"));
	}

	@Test
	public void d4_writeANoteWithCameraAndAlbumPhotosAndAPark() throws Exception {
		// Registers Media under the media store's authority for this test only.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		HomeMainActivity home = findTab();
		home.fragFind.getView().findViewById(R.id.iv_photo).performClick(); // not logged in: login first
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		Host.login("13800000002", "123456");
		// Hands back the login result, so the earlier tap goes on to open the writing screen.
		shadowOf(home).receiveResult(login, 1011, null);
		Host.settle();
		WriteTravelActivity write = open(home, WriteTravelActivity.class);

		write.findViewById(R.id.tv_park).performClick();
		Intent pick = shadowOf(write).getNextStartedActivity();
		GetParkListActivity parks = open(pick, GetParkListActivity.class);
		((EditText) parks.findViewById(R.id.search)).setText("香山");
		// headerRight searches parks for the typed text; the first result is picked, and its
		// result is handed to the writing screen, which shows the park's name.
		parks.findViewById(R.id.headerRight).performClick();
		final ListView found = (ListView) parks.findViewById(R.id.lv_parks);
		Host.settle(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		found.performItemClick(row(found, 0), 0, 0);
		shadowOf(write).receiveResult(pick, shadowOf(parks).getResultCode(),
				shadowOf(parks).getResultIntent());
		assertEquals("香山国家森林公园", ((android.widget.TextView) write.findViewById(R.id.tv_park)).getText().toString());

		// a photo from the camera: the shot is the file the camera was asked to write
		android.widget.GridView grid = (android.widget.GridView) write.findViewById(R.id.gvAlbum);
		// The grid's last cell adds a photo: it is position 0 while the grid holds no photo and
		// position 1 after the camera shot. Dialog item 0 is the camera, and item 1 is the album.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(write).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(Environment.getExternalStorageDirectory(), "lyss.jpg"), Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		// One photo and the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// a photo from the album (the media store's shadow holds the device's pictures)
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hill.jpg");
		picture(shot, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		// Each entry is a path then a folder name, the column order Media.query fills.
		Media.pictures.add(new String[]{shot.getPath(), "相机"});
		grid.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toAlbum = shadowOf(write).getNextStartedActivity();
		AlbumActivity album = open(toAlbum, AlbumActivity.class);
		ListView folders = (ListView) album.findViewById(R.id.lv_album);
		folders.performItemClick(row(folders, 0), 0, 0);
		Intent toPics = shadowOf(album).getNextStartedActivity();
		ShowImageListActivity pics = open(toPics, ShowImageListActivity.class);
		((android.widget.GridView) pics.findViewById(R.id.child_grid)).performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Results go back in the reverse of the opening order: the pictures screen to the album,
		// then the album to the writing screen.
		shadowOf(album).receiveResult(toPics, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
		shadowOf(write).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount()); // two photos and the add cell

		write.findViewById(R.id.next).performClick();
		// Empty content is refused with a prompt toast.
		assertEquals("请撰写内容", toast());
		((EditText) write.findViewById(R.id.et_content)).setText("香山的秋天，层林尽染");
		write.findViewById(R.id.next).performClick();
		Host.settle(() -> "上传成功".equals(toast()));
		// The new note is read from the first place of the travels table, and carries the chosen
		// park, the user and two image paths.
		JSONObject note = server.table("travels").getJSONObject(0);
		assertEquals("香山的秋天，层林尽染", note.getString("content"));
		assertEquals("101", note.getString("park_id"));
		assertEquals("1002", note.getString("user_id"));
		assertEquals(2, note.getString("images").split(",").length);
		// One width per photo, in grid order: the camera's 800-pixel shot is recorded as 400, and
		// the 300-pixel album picture as 300.
		assertEquals("400,300", note.getString("img_width"));

		PullToRefreshListView feed = page(home, 0);
		// Refreshing the feed brings the new note into the first note row.
		pull(feed, PullToRefreshBase.Mode.PULL_FROM_START);
		Host.settle(() -> shows(row(feed.getRefreshableView(), 1)).contains("香山的秋天，层林尽染"));
		assertTrue(shows(row(feed.getRefreshableView(), 1)).contains("香山的秋天，层林尽染"));

		// a reply without user_travel: the progress closes with a failure; no upload's thread stays
		server.route("user_travel/save", p -> stubserver.StandInServer.ok());
		write.findViewById(R.id.next).performClick();
		Host.settle(() -> "上传失败".equals(toast()));
		// Reads the private customProgress dialog through ParkJobsTest.field and requires it to be
		// closed.
		assertFalse(((android.app.Dialog) ParkJobsTest.field(write, "customProgress")).isShowing());
		Host.settle(() -> !Host.running(WriteTravelActivity.class, "uploadFile"));
		assertFalse(Host.running(WriteTravelActivity.class, "uploadFile"));
	}

	/** The device's media store: the files the camera has it scan, and the pictures it holds (path, folder). */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Static so that a test can add rows before the album screen queries; each entry is a path
		 * and a folder name.
		 */
		static final java.util.List<String[]> pictures = new java.util.ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// Ignores the uri, the selection and the order; one row is added per picture, so the
			// query must ask for exactly two columns, or addRow throws.
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			for (String[] p : pictures) c.addRow(p);
			return c;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// Answers any call with the same fixed content Uri under EXTRA_STREAM that
			// MediaScanner gives.
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	static void picture(File f, Bitmap b) throws Exception {
		// Creates the parent directories, fills the bitmap with one colour, and writes it as a
		// JPEG at quality 90.
		f.getParentFile().mkdirs();
		b.eraseColor(0xFF2E8B57);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void d5_profilesFollowFansFollowingLikedAndMyPosts() throws Exception {
		Host.login("13800000001", "123456");
		UserActivity user = open(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userId", "1002"),
				UserActivity.class);
		shown(user, "林间小鹿");
		shown(user, "3个发表");
		assertTrue(shows(user), shows(user).contains("0\n粉丝"));
		user.findViewById(R.id.tv_fensi).performClick();
		FansGridActivity fans = open(user, FansGridActivity.class);
		// User 1002 has no fans yet, so the fans screen shows its empty view.
		assertEquals(View.VISIBLE, fans.findViewById(R.id.llno).getVisibility()); // no fans yet

		user.findViewById(R.id.iv_addFocus).performClick();
		Host.settle(() -> has("follows", "user_id", "1001", "follow_id", "1002"));
		shown(user, "1\n粉丝");
		user.findViewById(R.id.tv_fensi).performClick();
		shown(open(user, FansGridActivity.class), "山野行者");
		user.findViewById(R.id.iv_addFocus).performClick(); // following: asks first
		// Tapping follow while already following asks first; btn_ok confirms, and the follow row
		// is removed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		Host.settle(() -> !has("follows", "user_id", "1001", "follow_id", "1002"));
		shown(user, "0\n粉丝");

		user.findViewById(R.id.tv_guanzhu).performClick();
		shown(open(user, GuanzhuGridActivity.class), "山野行者");
		user.findViewById(R.id.tv_zanguo).performClick();
		ZanguoGridActivity liked = open(user, ZanguoGridActivity.class);
		android.widget.GridView likedGrid = ((PullToRefreshBase<android.widget.GridView>) liked.findViewById(R.id.gridview)).getRefreshableView();
		// User 1002's liked list holds one note, 401.
		Host.settle(() -> likedGrid.getChildCount() == 1);
		likedGrid.getChildAt(0).findViewById(R.id.image).performClick();
		assertEquals("401", open(liked, TravelDetailActivity.class).getIntent().getStringExtra("id"));

		UcenterFoundActivity found = open(new Intent(RuntimeEnvironment.getApplication(), UcenterFoundActivity.class)
				.putExtra("userId", "1001"), UcenterFoundActivity.class);
		shown(found, "3个发表");
		android.widget.GridView posts = (android.widget.GridView) found.findViewById(R.id.gv_ucenter);
		android.util.DisplayMetrics dm = found.getResources().getDisplayMetrics(); // a third of the width less 5dp
		// The tile height is the width less 5dp, cut to int, then divided by 3; at 480 pixels and
		// density 1.5 that is (int) 472.5 = 472, then 472 / 3 = 157.
		assertEquals((int) (dm.widthPixels - 5 * dm.density) / 3, row(posts, 1).findViewById(R.id.image).getLayoutParams().height);
		posts.performItemClick(row(posts, 1), 1, 0);
		assertEquals("403", open(found, TravelDetailActivity.class).getIntent().getStringExtra("id"));

		// Adds note 409, a copy of user 1001's first note with empty content.
		server.table("travels").add(((JSONObject) server.table("travels").getJSONObject(0).clone()).fluentPut("id", "409").fluentPut("content", ""));
		FindMeActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), FindMeActivity.class), FindMeActivity.class);
		final ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
		Host.settle(() -> lv.getAdapter().getCount() == 6); // header, notes 401, 403, 405, 409 (no text), footer
		PullToRefreshListView minePull = (PullToRefreshListView) mine.findViewById(R.id.listview);
		pull(minePull, PullToRefreshBase.Mode.PULL_FROM_END); // no second page: the notes stay
		// Waits until the pull has finished or the list has changed, then requires the same six
		// rows.
		Host.settle(() -> !minePull.isRefreshing() || lv.getAdapter().getCount() != 6);
		assertEquals(6, lv.getAdapter().getCount());
		// Reusing note 409's textless row for note 405 must make the title visible again and show
		// 405's text.
		View reused = lv.getAdapter().getView(3, lv.getAdapter().getView(4, null, lv), lv); // 405 in 409's view
		assertEquals(View.VISIBLE, reused.findViewById(R.id.title).getVisibility());
		assertTrue(shows(reused), shows(reused).contains("麓山寺的古银杏"));
		row(lv, 1).findViewById(R.id.tv_share_d).performClick(); // note 401, with 403 drawn below it
		assertTrue(shared(mine).contains("香山的红叶正当时"));
		lv.performItemClick(row(lv, 1), 1, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		TravelDetailActivity detail = open(opened, TravelDetailActivity.class);
		shown(detail, "删除");
		// On the user's own note the header button deletes it. The screen finishes and note 401
		// leaves the server, and once the result is handed back the list drops from 6 rows to 5.
		detail.findViewById(R.id.headerRight).performClick();
		Host.settle(() -> detail.isFinishing());
		assertFalse(has("travels", "id", "401"));
		shadowOf(mine).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Host.settle(() -> lv.getAdapter().getCount() == 5);
		assertFalse(shows(mine).contains("香山的红叶正当时"));
	}

	@Test
	public void d6_complaintAndFeedback() throws Exception {
		Host.login("13800000001", "123456");
		TousuActivity tousu = open(new Intent(RuntimeEnvironment.getApplication(), TousuActivity.class), TousuActivity.class);
		// An empty complaint, and then a seven-digit phone, each get a prompt toast before the
		// complaint is stored with userid, content and phone.
		tousu.findViewById(R.id.btn_sub).performClick();
		assertEquals("请输入投诉内容", toast());
		((EditText) tousu.findViewById(R.id.et_feedback)).setText("厕所太少");
		((EditText) tousu.findViewById(R.id.et_phone)).setText("1380000");
		tousu.findViewById(R.id.btn_sub).performClick();
		assertEquals("请输入正确手机号码", toast());
		((EditText) tousu.findViewById(R.id.et_phone)).setText("13800000001");
		tousu.findViewById(R.id.btn_sub).performClick();
		Host.settle(() -> "反馈成功".equals(toast()));
		assertTrue(has("complaints", "userid", "1001", "content", "厕所太少", "phone", "13800000001"));

		FeedbackActivity feedback = open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class), FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("  ");
		// Feedback of spaces alone gets the same prompt as empty feedback.
		feedback.findViewById(R.id.btn_sub).performClick();
		assertEquals("请输入反馈内容", toast());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("离线地图很好用");
		feedback.findViewById(R.id.btn_sub).performClick();
		Host.settle(() -> has("feedbacks", "userid", "1001", "content", "离线地图很好用"));
		// The feedback screen finishes after the row is stored.
		Host.settle(() -> feedback.isFinishing());
		assertEquals("反馈成功", toast());
	}
}
