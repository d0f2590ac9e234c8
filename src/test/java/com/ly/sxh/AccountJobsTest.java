/*
 * Robolectric tests that drive the account screens against the server held in the inherited server
 * field. They cover registration, password, SMS and QQ login, password reset, profile editing,
 * avatar upload, third-party binding and login-state restore. Each test checks both what the
 * screens show and the rows the server keeps. Small helpers type into fields, tap and wait for the
 * resulting toast, and look up server rows by one field's value, so each test reads as a sequence
 * of user steps. The toProfile field carries the intent that opened the profile, so the home
 * screen can later be handed that screen's result.
 */
package com.ly.sxh;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.sxh.activity.AccountBindActivity;
import com.ly.sxh.activity.BindPhoneActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.RegisterActivity;
import com.ly.sxh.activity.ResetPasswordActivity;
import com.ly.sxh.activity.UserInfoActivity;
import com.ly.sxh.activity.UserLoginActivity;
import com.ly.sxh.data.LoaderApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section E of the jobs: the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTest {


	@After
	public void signOut() {
		// Runs after every test and signs QQ in with no user id and no profile, so a QQ sign-in
		// made by one test does not carry into the next.
		ShareSDK.signInForTest(QQ.NAME, null, null);
	}

	private LoaderApp app() {
		// The Robolectric application is cast to LoaderApp, whose login flag, user id and kept
		// user the tests read and reset directly.
		return (LoaderApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * setText replaces whatever the field held, so typing twice into one field leaves only the
	 * second text.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps and waits for the server's answer to show as a toast. */
	private static String tapForToast(Activity a, int id) throws Exception {
		// Clears the last toast first; otherwise the wait below could be met at once by a toast
		// left from an earlier tap, and that old text would be returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The SMS code the server keeps for the phone. */
	private String code(String phone) {
		// The row exists only after a code request has been answered, so it is null before that;
		// some tests wait on this value instead of on a toast.
		JSONObject c = row("sms_codes", "mobile", phone);
		return c == null ? null : c.getString("code");
	}

	/** A code that is not the one given. */
	private static String wrong(String code) {
		// Always gives a six-digit code that differs from its argument: "000000" gives "111111",
		// and any other value, null included, gives "000000".
		return "000000".equals(code) ? "111111" : "000000";
	}

	private JSONObject row(String table, String field, String value) {
		// The loop returns on its first pass, so this is the first matching row, or null when no
		// row matches.
		for (Object o : StandInServer.where(server.table(table), field, value)) return (JSONObject) o;
		return null;
	}

	private JSONObject user(String field, String value) {
		return row("users", field, value);
	}

	@Test
	public void e1_registerWithSmsCodeAndPassword() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Seven digits are too short for a mobile number and get the format toast.
		type(a, R.id.register_phone_number, "1390000");
		assertEquals("手机号格式不正确", tapForToast(a, R.id.get_verification_code));
		type(a, R.id.register_phone_number, "13900000009");
		assertEquals("验证码已发送", tapForToast(a, R.id.get_verification_code)); // the code goes by SMS, not on screen
		String sent = code("13900000009");
		type(a, R.id.register_password, "abc123");
		type(a, R.id.verification_code, wrong(sent));
		// Ticks the terms box, so the register tap below fails only because of the wrong code.
		a.findViewById(R.id.read_terms_service).performClick();
		assertEquals("异常", tapForToast(a, R.id.register));
		// A failed registration must leave no user row behind.
		assertNull(user("phone", "13900000009"));
		type(a, R.id.verification_code, sent);
		assertEquals("注册成功", tapForToast(a, R.id.register));
		// Registration closes the screen and stores the password, but does not log the user in.
		assertTrue(a.isFinishing());
		assertEquals("abc123", user("phone", "13900000009").getString("password"));
		assertFalse(app().isLogin);
	}

	/** Logs in on the password tab of the login screen; returns the toast it shows or null. */
	private String pwdLogin(UserLoginActivity a, String phone, String pwd) throws Exception {
		// Both fields are set on every call, so a later call replaces the earlier phone and
		// password.
		type(a, R.id.account, phone);
		type(a, R.id.password, pwd);
		return tapForToast(a, R.id.login);
	}

	private int count(String table, String field, String userId) {
		return StandInServer.where(server.table(table), field, userId).size();
	}

	/** The my tab (tab 3) of the home screen. */
	private HomeMainActivity myTab() throws Exception {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		// Tab 3 is reached by tapping its radio button; the settle lets the tab draw before the
		// caller reads it.
		home.findViewById(R.id.RadioButton3).performClick();
		Host.settle();
		return home;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void e2_passwordLoginShowsTheUserOnMyTab() throws Exception {
		HomeMainActivity home = myTab();
		assertEquals("请登录", text(home, R.id.tv_name));
		home.findViewById(R.id.iv_icon).performClick();
		// The intent is kept so that the login screen's result can be handed back to the home
		// screen.
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		assertEquals("请输入密码", pwdLogin(a, "13800000001", ""));
		// A wrong password comes back as a failure toast, and the login screen stays open.
		assertEquals("操作失败", pwdLogin(a, "13800000001", "654321"));
		assertFalse(a.isFinishing());
		type(a, R.id.password, "123456");
		a.findViewById(R.id.login).performClick();
		// A successful login is awaited by the screen finishing, not by a toast.
		Host.settle(a::isFinishing);
		assertEquals(1011, shadowOf(a).getResultCode());
		assertTrue(app().isLogin);
		assertEquals("1001", app().userid);
		// The session id the app keeps must name a server session for the same user.
		assertEquals("1001", row("sessions", "session_id", LoaderApp.mSessionId).getString("user_id"));
		// Handing the result back makes the home header show the nickname, plus follow and fan
		// counts equal to the follows rows for 1001 on each side.
		shadowOf(home).receiveResult(toLogin, 1011, null);
		assertEquals("山野行者", text(home, R.id.tv_name));
		assertEquals(count("follows", "user_id", "1001") + "\n关注", text(home, R.id.tv_guanzhu));
		assertEquals(count("follows", "follow_id", "1001") + "\n粉丝", text(home, R.id.tv_fensi));
	}

	@Test
	public void e2_smsCodeLogin() throws Exception {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((ViewPager) a.findViewById(R.id.viewpager_tourist_login)).setCurrentItem(1);
		// Page 1 of the login pager holds the SMS form whose phone_number and verification_code
		// fields the next steps fill.
		Host.settle();
		type(a, R.id.phone_number, "1380000000");
		assertEquals("手机号格式不正确", tapForToast(a, R.id.get_verification_code));
		type(a, R.id.phone_number, "13800000002");
		a.findViewById(R.id.get_verification_code).performClick();
		// Here the wait is for the server's sms_codes row, not for a toast.
		Host.settle(() -> code("13800000002") != null);
		assertEquals("请输入验证码", tapForToast(a, R.id.login));
		type(a, R.id.verification_code, code("13800000002"));
		a.findViewById(R.id.login).performClick();
		Host.settle(a::isFinishing);
		assertEquals(1011, shadowOf(a).getResultCode());
		assertEquals("1002", app().userid);
		// The logged-in user is also kept in preferences as JSON, and its user_id matches the
		// app's user id.
		assertEquals("1002", JSONObject.parseObject(app().getUserFromPref()).getString("user_id"));
	}

	@Test
	public void e2_qqLoginThenBindAPhone() throws Exception {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals("授权失败", tapForToast(a, R.id.qq_login));
		// Before QQ is signed in, the QQ login fails, and no passport/login request reaches the
		// server.
		assertFalse(server.asked.contains("passport/login"));
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("nickname", "QQ游客");
		profile.put("figureurl_qq_1", "http://qzapp.example/q1.png");
		// Signs QQ in as qq-7 with a nickname and picture; the nickname ends up on the user row
		// created below.
		ShareSDK.signInForTest(QQ.NAME, "qq-7", profile);
		// A QQ user with no phone gets a new row keyed by qq_uid. The login screen closes, and the
		// app stays logged out until a phone is bound.
		assertEquals("未绑定手机号，需要绑定手机号", tapForToast(a, R.id.qq_login));
		assertTrue(a.isFinishing());
		assertFalse(app().isLogin);
		JSONObject qqUser = user("qq_uid", "qq-7");
		assertEquals("QQ游客", qqUser.getString("nickname"));
		Intent toBind = shadowOf(a).getNextStartedActivity();
		BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
		type(b, R.id.phone_number, "13900000007");
		assertEquals("验证码已发送", tapForToast(b, R.id.get_verification_code));
		// After the code is sent, the send button is disabled.
		assertFalse(b.findViewById(R.id.get_verification_code).isEnabled());
		String code = code("13900000007");
		type(b, R.id.verification_code, wrong(code));
		assertEquals("验证码错误", tapForToast(b, R.id.bind));
		type(b, R.id.verification_code, code);
		assertEquals("登录成功", tapForToast(b, R.id.bind));
		assertTrue(b.isFinishing());
		// qqUser was fetched before the bind, so this expects the bind to write the phone into
		// that same row object rather than add another one.
		assertEquals("13900000007", qqUser.getString("phone"));
		assertTrue(app().isLogin);
		assertEquals(qqUser.getString("user_id"), app().userid);
	}

	@Test
	public void e3_resetThePasswordThenLogInWithIt() throws Exception {
		ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		assertEquals("请输入手机号", tapForToast(r, R.id.get_verification_code));
		type(r, R.id.phone_number, "13800000001");
		r.findViewById(R.id.get_verification_code).performClick();
		Host.settle(() -> code("13800000001") != null);
		String code = code("13800000001");
		type(r, R.id.new_pwd, "654321");
		type(r, R.id.verification_code, wrong(code));
		assertEquals("获取失败", tapForToast(r, R.id.submit));
		type(r, R.id.verification_code, code);
		assertEquals("密码重置成功", tapForToast(r, R.id.submit));
		assertTrue(r.isFinishing());
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// After the reset, the old password 123456 is refused, and only 654321 logs user 1001 in.
		assertEquals("操作失败", pwdLogin(a, "13800000001", "123456"));
		type(a, R.id.password, "654321");
		a.findViewById(R.id.login).performClick();
		Host.settle(a::isFinishing);
		assertEquals("1001", app().userid);
	}

	/**
	 * Set by profile() and used later to hand the profile screen's result back to the home screen.
	 */
	private Intent toProfile;

	/** Opens the profile from the my tab's avatar and waits for it to load. */
	private UserInfoActivity profile(HomeMainActivity home) throws Exception {
		home.findViewById(R.id.iv_icon).performClick();
		toProfile = shadowOf(home).getNextStartedActivity();
		UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, toProfile).setup().get();
		// The profile counts as loaded once its name field shows any text.
		Host.settle(() -> text(u, R.id.tv_name).length() > 0);
		return u;
	}

	@Test
	public void e4_myTabHeaderAndProfileEdit() throws Exception {
		Host.login("13800000001", "123456");
		HomeMainActivity home = myTab();
		// Waits for the user/queryById request, then settles once more so its answer is drawn into
		// the header.
		Host.settle(() -> server.asked.contains("user/queryById"));
		Host.settle();
		assertEquals("山野行者", text(home, R.id.tv_name));
		assertEquals(count("goods", "user_id", "1001") + "\n赞过", text(home, R.id.tv_zanguo));
		UserInfoActivity u = profile(home);
		assertEquals("走遍每一座森林公园", text(u, R.id.tv_signature));
		assertEquals("编辑", text(u, R.id.next));
		u.findViewById(R.id.next).performClick();
		type(u, R.id.tv_name, "山野行者与森林之歌");
		// Opens the birthday picker and accepts its preset date; the field then holds 10
		// characters, which must later match the stored birthday.
		u.findViewById(R.id.tv_birthday).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(10, text(u, R.id.tv_birthday).length());
		// The nine-character nickname is refused with the length toast.
		assertEquals("昵称长度需小于8个字", tapForToast(u, R.id.next));
		u.findViewById(R.id.next).performClick();
		type(u, R.id.tv_name, "林中人");
		// The three-character nickname passes; the toast ends with it, the screen finishes, and
		// nickname and birthday are stored on user 1001.
		assertEquals("修改成功林中人", tapForToast(u, R.id.next));
		assertTrue(u.isFinishing());
		JSONObject stored = user("user_id", "1001");
		assertEquals("林中人", stored.getString("nickname"));
		assertEquals(text(u, R.id.tv_birthday), stored.getString("birthday"));
		shadowOf(home).receiveResult(toProfile, 1011, null);
		assertEquals("林中人", text(home, R.id.tv_name));
		assertEquals(count("follows", "follow_id", "1001") + "\n粉丝", text(home, R.id.tv_fensi));
	}

	/** The device's media store: the platform has it scan a file:// camera target into a content Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void e4_avatarFromTheCameraThenLogout() throws Exception {
		// Registers MediaScanner under the media store's authority for this test only.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Host.login("13800000002", "123456");
		HomeMainActivity home = myTab();
		UserInfoActivity u = profile(home);
		u.findViewById(R.id.next).performClick();
		u.findViewById(R.id.headIcon).performClick();
		// The dialog's first item starts the camera capture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(u).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		// Writes an 800×600 green JPEG as lyss.jpg in external storage; try-with-resources closes
		// it before the result below arrives.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "lyss.jpg"))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the photo has to come from that file.
		shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload counts as done when user 1002 has an upload/ path that names a non-empty
		// stored file.
		Host.settle(() -> user("user_id", "1002").getString("user_album").startsWith("upload/"));
		String album = user("user_id", "1002").getString("user_album");
		assertTrue(server.files.get(album).length > 0);
		Host.settle(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		Host.settle(() -> !Host.running(UserInfoActivity.class, "uploadFile"));
		assertFalse(Host.running(UserInfoActivity.class, "uploadFile")); // the upload's thread has ended
		assertEquals("修改成功林间小鹿", tapForToast(u, R.id.next));
		shadowOf(home).receiveResult(toProfile, 1011, null);
		// After getting the profile's result, the home header requests the stored avatar path.
		Host.settle(() -> server.asked.contains(album));
		assertTrue(server.asked.contains(album));
		u = profile(home);
		// Logout closes the profile; once home gets the result, the app is logged out and the
		// header shows the login prompt and zero follows.
		u.findViewById(R.id.logout).performClick();
		assertTrue(u.isFinishing());
		shadowOf(home).receiveResult(toProfile, 1011, null);
		assertFalse(app().isLogin);
		assertEquals("请登录", text(home, R.id.tv_name));
		assertEquals("0\n关注", text(home, R.id.tv_guanzhu));
	}

	@Test
	public void e4_myTabShowsTheKeptUserWhileOffline() throws Exception {
		Host.login("13800000001", "123456");
		HomeMainActivity home = myTab();
		profile(home).finish();
		// With the server stopped, a fresh home screen must still show user 1001's nickname and
		// follow count; count() still reads the tables after stop.
		server.stop();
		home = myTab();
		assertEquals("山野行者", text(home, R.id.tv_name));
		assertEquals(count("follows", "user_id", "1001") + "\n关注", text(home, R.id.tv_guanzhu));
	}

	/** The rows a list's adapter shows, as their texts. */
	private static String rows(ListView l) {
		// Each row is built fresh, with no view to reuse, and flattened into its texts; with no
		// adapter the result is "[]".
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			out.addAll(Host.texts(l.getAdapter().getView(i, null, l)));
		return out.toString();
	}

	private static String tapRowForToast(ListView l, int position) throws Exception {
		ShadowToast.reset();
		// Clicks with a freshly built row view, and passes the position as the row id too.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void e5_bindAThirdPartyAccount() throws Exception {
		Host.login("13800000001", "123456");
		// Gives qq-1002 to user 1002, so binding it for user 1001 is refused.
		user("user_id", "1002").put("qq_uid", "qq-1002");
		AccountBindActivity a = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.account_bind_listview);
		Host.settle(() -> list.getAdapter() != null);
		// Each row gives two texts, platform then state, so position 1 is the QQ row.
		assertEquals("[微信, 未绑定, QQ, 未绑定, 新浪微博, 未绑定]", rows(list));
		assertEquals("授权失败", tapRowForToast(list, 1));
		ShareSDK.signInForTest(QQ.NAME, "qq-1002", new HashMap<String, Object>());
		assertEquals("该账号已绑定其他用户", tapRowForToast(list, 1));
		ShareSDK.signInForTest(QQ.NAME, "qq-1001", new HashMap<String, Object>());
		assertEquals("绑定成功", tapRowForToast(list, 1));
		Host.settle(() -> rows(list).contains("已绑定"));
		assertEquals("[微信, 未绑定, QQ, 已绑定, 新浪微博, 未绑定]", rows(list));
		assertEquals("qq-1001", user("user_id", "1001").getString("qq_uid"));
	}

	@Test
	public void loginState_restoredAtTheNextStartUntilLogout() throws Exception {
		LoaderApp app = Host.login("13800000001", "123456");
		String session = LoaderApp.mSessionId;
		// Clears the in-memory login state, so judgeIsLogin must restore the user id and session
		// from what login kept.
		app.isLogin = false;
		app.userid = "0";
		LoaderApp.mSessionId = null;
		assertTrue(app.judgeIsLogin());
		assertEquals("1001", app.userid);
		assertEquals(session, LoaderApp.mSessionId);
		// After logout nothing is restored: the user id is back to "0", and the kept user reads as
		// the string "null".
		app.logout();
		assertFalse(app.judgeIsLogin());
		assertEquals("0", app.userid);
		assertEquals("null", app.getUserFromPref());
	}
}
