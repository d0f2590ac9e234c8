/*
 * Runs the shop flows (specialties, product and ticket orders, coupons, addresses, ticket holders,
 * tourists and tours) through the real activities, and checks the results both on screen and in
 * the server's tables. Screens are chained by next, which builds the activity the previous one
 * started, and back, which hands a finished screen's result to the screen that started it. Before
 * each test, up logs in and clears parkid. After each test, stop resets the WeChat-installed flag
 * and the PayTask result status, because c6 and c8 change them. order and status seed orders
 * directly on the server, and get reads a raw server answer.
 */
package com.ly.sxh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.activity.AddressInfoActivity;
import com.ly.sxh.activity.AddressListActivity;
import com.ly.sxh.activity.CouponActivity;
import com.ly.sxh.activity.EditTicketHolderActivity;
import com.ly.sxh.activity.HomeMainActivity;
import com.ly.sxh.activity.OrderEvaluationActivity;
import com.ly.sxh.activity.SelectProvinceActivity;
import com.ly.sxh.activity.SpecialtyInfoActivity;
import com.ly.sxh.activity.SpecialtyListActivity;
import com.ly.sxh.activity.TicketExpListActivity;
import com.ly.sxh.activity.TicketHolderListActivity;
import com.ly.sxh.activity.TravelAgencyActivity;
import com.ly.sxh.activity.TravelRouteActivity;
import com.ly.sxh.activity.TravelRouteInfoActivity;
import com.ly.sxh.activity.basic.RefundOrderActivity;
import com.ly.sxh.business.EnsureOrderActivity;
import com.ly.sxh.business.OrderDetailActivity;
import com.ly.sxh.business.OrderMainActivity;
import com.ly.sxh.gzl.ConfirmOrderActivity;
import com.ly.sxh.gzl.EditTouristActivity;
import com.ly.sxh.gzl.SelectDateMensActivity;
import com.ly.sxh.gzl.SubOrderActivity;
import com.ly.sxh.gzl.TouristListActivity;
import com.ly.sxh.view.AboutLinearLayout;
import com.ly.sxh.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section C: specialties and shopping, run the way a user runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends JobsTest {


	@Before
	public void up() throws Exception {
		// Logs in as the test user; parkid is cleared so lists are city-wide for city 1, and c1
		// sets parkid 101 partway through.
		app = Host.login("13800000001", "123456");
		app.setData("cityid", "1");
		app.setData("parkid", "");
	}

	@After
	public void stop() {
		// Restores the values that tests start from: no WeChat app and PayTask result status 6001.
		WXAPIFactory.setWXAppInstalledForTest(false);
		PayTask.setResultStatusForTest("6001");
	}

	static <T extends Activity> T start(Class<T> c, Intent i) throws Exception {
		// setup runs create, start and resume, and the settle lets the screen's first loads finish
		// before the test reads it.
		T a = Robolectric.buildActivity(c, i).setup().get();
		Host.settle();
		return a;
	}

	/** Starts the screen the current one started. */
	static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		// Consumes the next started intent. A screen started in a different order fails the class
		// check, and no started screen at all throws on the null intent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** Hands the screen's result back to the one that started it for it. */
	static void back(Activity from, Activity to) throws Exception {
		// Only a finishing screen has a result to give. Robolectric matches the passed intent to
		// the request that to made, so from must have been started by to.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Host.settle();
	}

	static void clickRow(ListView lv, int position) {
		// Positions count header views, which is why tests click position 1 for the first data row
		// under a pull-to-refresh header; the view is null and the id is 0.
		lv.performItemClick(null, position, 0);
	}

	static String texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView()).toString();
	}

	static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void c1_specialtiesOfTheCityOpenTheDetailThatCallsAndBuys() throws Exception {
		HomeMainActivity home = start(HomeMainActivity.class, new Intent());
		// RadioButton1 switches home to the tab that lists city 1's specialties, which include
		// both products.
		home.findViewById(R.id.RadioButton1).performClick();
		Host.settle(() -> texts(home).contains("延庆板栗"));
		assertTrue(texts(home), texts(home).contains("香山红叶书签"));

		app.setData("parkid", "101"); // in a park: its specialties
		SpecialtyListActivity list = start(SpecialtyListActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		Host.settle(() -> texts(list).contains("香山红叶书签"));
		// With park 101 set, only that park's products remain, so 延庆板栗 disappears.
		assertTrue(texts(list), !texts(list).contains("延庆板栗"));
		clickRow(lv, 1);
		SpecialtyInfoActivity info = next(list, SpecialtyInfoActivity.class);
		Host.settle(() -> texts(info).contains("香山红叶书签"));
		assertTrue(texts(info), texts(info).contains("010-62591166"));
		// layout_fy loads the product's attribute page in the WebView; the URL is checked through
		// the shadow's last loaded URL.
		info.findViewById(R.id.layout_fy).performClick();
		assertEquals("http://upload.shop.example/shop/301/attr.html", shadowOf((android.webkit.WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
		info.findViewById(R.id.tvPhoneNo).performClick();
		// Clicking the phone number starts a tel: intent with the same number the screen shows.
		assertEquals("tel:010-62591166", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.btn_buy).performClick();
		EnsureOrderActivity ensure = next(info, EnsureOrderActivity.class);
		Host.settle(() -> texts(ensure).contains("山野行者"));
		assertTrue(texts(ensure), texts(ensure).contains("香山特产店") && texts(ensure).contains("21.0"));
	}

	@Test
	public void c2_buyingAProductWithCouponAndCourierLeavesAnUnpaidOrder() throws Exception {
		// productInfo is the raw server answer for product 302, which is the same text the app
		// itself would receive.
		Intent i = new Intent().putExtra("proTag", 2).putExtra("productInfo", get("shop/product/queryById", "id=302"));
		EnsureOrderActivity ensure = start(EnsureOrderActivity.class, i);
		Host.settle(() -> texts(ensure).contains("山野行者"));
		ListView items = (ListView) ensure.findViewById(R.id.listview);
		// tvAdd raises the quantity from 1 to 2, so the amount becomes 2 × 43.0 = 86.0.
		items.getAdapter().getView(0, null, items).findViewById(R.id.tvAdd).performClick();
		assertEquals("86.0", ((TextView) ensure.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("2", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_count)).getText().toString()); // drawn again

		ensure.findViewById(R.id.layout_coupon).performClick();
		CouponActivity coupons = next(ensure, CouponActivity.class);
		ListView lv = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
		Host.settle(() -> texts(coupons).contains("特产满50减10"));
		// 全场满100减20, which c4 shows among the user's coupons, is not offered for this order.
		assertTrue(texts(coupons), !texts(coupons).contains("全场满100减20"));
		clickRow(lv, 1);
		back(coupons, ensure);
		// Picking coupon 701 takes 10.0 off: 86.0 becomes 76.0.
		assertEquals("76.0", ((TextView) ensure.findViewById(R.id.tv_amount)).getText().toString());
		ensure.findViewById(R.id.layout_coupon).performClick(); // 不使用 after all: the full amount, no coupon sent
		CouponActivity none = next(ensure, CouponActivity.class);
		Host.settle(() -> texts(none).contains("特产满50减10"));
		none.findViewById(R.id.cancel_use_coupon).performClick();
		back(none, ensure);
		assertEquals("86.0", ((TextView) ensure.findViewById(R.id.tv_amount)).getText().toString());

		ensure.findViewById(R.id.pay_by_zhifubao).performClick();
		ensure.findViewById(R.id.tv_ensure).performClick();
		// With Alipay chosen but no courier picked, submitting only shows a toast and sends
		// nothing.
		assertEquals("请选择快递", toast());
		ensure.findViewById(R.id.layout_ps).performClick();
		// Item 1 of the courier dialog, which the order stores as ship_class 2.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
		ensure.findViewById(R.id.tv_ensure).performClick();
		// peek leaves the intent in place, so the next line can still consume it.
		Host.settle(() -> shadowOf(ensure).peekNextStartedActivity() != null);
		Intent orders = shadowOf(ensure).getNextStartedActivity();
		assertEquals(OrderMainActivity.class.getName(), orders.getComponent().getClassName());
		// itemTag 0 opens the orders screen on its first tab.
		assertEquals(0, orders.getIntExtra("itemTag", -1));
		JSONObject o = server.table("orders").getJSONObject(0);
		assertEquals("101", o.getString("status"));
		assertEquals("86.00", o.getString("total_amount"));
		assertEquals("2", o.getString("qty"));
		// No address was picked, so the order carries address 801, which the screen loaded on its
		// own.
		assertEquals("801", o.getString("address_id"));
		assertEquals("2", o.getString("ship_class"));
		// The coupon was cancelled, so coupon 701 stays unused after the first order.
		assertEquals("0", StandInServer.byId(server.table("coupons"), "id", "701").getString("used"));

		ensure.findViewById(R.id.layout_coupon).performClick(); // the coupon again, for a second order
		CouponActivity again = next(ensure, CouponActivity.class);
		Host.settle(() -> texts(again).contains("特产满50减10"));
		clickRow(((PullToRefreshListView) again.findViewById(R.id.list_view)).getRefreshableView(), 1);
		back(again, ensure);
		ensure.findViewById(R.id.tv_ensure).performClick();
		Host.settle(() -> server.table("orders").size() == 2);
		// The second order, with coupon 701, is 10.00 less, and the coupon is now marked used.
		assertEquals("76.00", server.table("orders").getJSONObject(1).getString("total_amount"));
		assertEquals("1", StandInServer.byId(server.table("coupons"), "id", "701").getString("used"));
	}

	@Test
	public void c8_myOrdersShowTheDetailAndAreDeletedRepaidRefundedAndEvaluated() throws Exception {
		// Seeds four ticket orders through the server. Two of them are then moved to 102 and 104,
		// leaving unpaid and deleted at 101.
		String unpaid = order("601", "1"), deleted = order("602", "1"), paid = order("603", "1"), done = order("601", "2");
		status(paid, "102");
		status(done, "104");
		OrderMainActivity orders = start(OrderMainActivity.class, new Intent().putExtra("itemTag", 0));
		ListView unpaidList = list(orders, 101);
		// The adapter adds two non-data views, so 2 + 2 means two unpaid orders: unpaid and
		// deleted.
		Host.settle(() -> unpaidList.getAdapter().getCount() == 2 + 2);
		// Ticket 603's name belongs to the paid order, so it must not show on the unpaid tab.
		assertTrue(texts(orders), !texts(orders).contains("八达岭国家森林公园门票") && texts(orders).contains("去支付"));

		// delete the second unpaid order: the list reloads without it
		row(unpaidList, 0).findViewById(R.id.btn_del).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(() -> unpaidList.getAdapter().getCount() == 1 + 2);
		// byId returns null once the row is gone from the server table.
		assertNull(StandInServer.byId(server.table("orders"), "id", deleted));

		// pay it again: Alipay answers unpaid, and the order stays unpaid
		row(unpaidList, 0).findViewById(R.id.btn_pj).performClick();
		Host.settle();
		// Written as a negated equals, so a null toast also passes.
		assertTrue(!"付款成功".equals(toast()));
		assertEquals("101", StandInServer.byId(server.table("orders"), "id", unpaid).getString("status"));

		// the paid tab: the detail with its check-in QR code, a refund, an evaluation
		((android.support.v4.view.ViewPager) orders.findViewById(R.id.vPager)).setCurrentItem(1);
		ListView paidList = list(orders, 102);
		// Both the 102 order and the 104 order appear on the 102 tab.
		Host.settle(() -> paidList.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(orders), texts(orders).contains("退单") && texts(orders).contains("评价"));
		// Position 2 is data row 1, the paid order; data row 0 is the done order.
		clickRow(paidList, 2);
		OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		Host.settle(() -> texts(detail).contains("八达岭国家森林公园门票"));
		// check_num is generated by the server; the detail must show it and draw a code image from
		// it.
		String check = StandInServer.byId(server.table("orders"), "id", paid).getString("check_num");
		assertTrue(texts(detail), texts(detail).contains(check));
		assertTrue(((android.widget.ImageView) detail.findViewById(R.id.code_image)).getDrawable() != null);

		// The same btn_pj id opens a refund on this row and an evaluation on row 0.
		row(paidList, 1).findViewById(R.id.btn_pj).performClick();
		RefundOrderActivity refund = next(orders, RefundOrderActivity.class);
		refund.findViewById(R.id.btn_sub).performClick();
		// An empty reason is rejected with a toast before any request is sent.
		assertEquals("请输入内容", toast());
		type(refund, R.id.et_feedback, "行程有变");
		refund.findViewById(R.id.btn_sub).performClick();
		Host.settle(refund::isFinishing);
		assertEquals("105", StandInServer.byId(server.table("orders"), "id", paid).getString("status"));

		row(paidList, 0).findViewById(R.id.btn_pj).performClick();
		OrderEvaluationActivity evaluate = next(orders, OrderEvaluationActivity.class);
		((android.widget.RatingBar) evaluate.findViewById(R.id.rb_score)).setRating(4);
		type(evaluate, R.id.et_content, "门票核验很快");
		evaluate.findViewById(R.id.btn_sub).performClick();
		Host.settle(evaluate::isFinishing);
		assertEquals("4", StandInServer.byId(server.table("orders"), "id", done).getString("score"));
	}

	@Test
	public void c3_addressesAreAddedEditedDeletedAndPicked() throws Exception {
		// The controller is kept so that pause().resume() can later make the list show server
		// changes. addressTag 1 makes a row click return the address as a result.
		org.robolectric.android.controller.ActivityController<AddressListActivity> c =
				Robolectric.buildActivity(AddressListActivity.class, new Intent().putExtra("addressTag", 1)).setup();
		AddressListActivity list = c.get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		Host.settle(() -> texts(list).contains("买卖街1号"));

		list.findViewById(R.id.btn_add_addr).performClick();
		AddressInfoActivity add = next(list, AddressInfoActivity.class);
		type(add, R.id.et_name, "林间客");
		type(add, R.id.et_phone, "1380000");
		add.findViewById(R.id.next).performClick();
		// A 7-digit phone number is rejected before the region is picked.
		assertEquals("请输入正确的手机号码", toast());
		type(add, R.id.et_phone, "13900000009");
		add.findViewById(R.id.et_ss).performClick();
		SelectProvinceActivity region = next(add, SelectProvinceActivity.class);
		ListView regions = (ListView) region.findViewById(R.id.lv_region);
		// The same list is clicked three times, each pick moving one region level down and ending
		// at the text checked below.
		clickRow(regions, 0);
		clickRow(regions, 0);
		clickRow(regions, 3);
		back(region, add);
		assertEquals("北京市海淀区", ((TextView) add.findViewById(R.id.et_ss)).getText().toString());
		type(add, R.id.et_jd, "香山街道");
		type(add, R.id.et_address_info, "植物园路2号");
		((android.widget.CheckBox) add.findViewById(R.id.cb_mr)).setChecked(true);
		add.findViewById(R.id.next).performClick();
		Host.settle(add::isFinishing);
		JSONObject added = server.table("addresses").getJSONObject(1);
		// address_txt joins the region's first level with the region text, the street and the
		// detail: 北京市 + 北京市海淀区 + 香山街道 + 植物园路2号.
		assertEquals("北京市北京市海淀区香山街道植物园路2号", added.getString("address_txt"));
		// Saving the new address as the default clears def on the old one.
		assertEquals("0", server.table("addresses").getJSONObject(0).getString("def"));

		c.pause().resume();
		Host.settle(() -> texts(list).contains("植物园路2号"));
		// Row 0 is the existing address at table index 0, which the edit below changes.
		row(lv, 0).findViewById(R.id.layoutEdit).performClick();
		AddressInfoActivity edit = next(list, AddressInfoActivity.class);
		type(edit, R.id.et_address_info, "买卖街8号");
		edit.findViewById(R.id.next).performClick();
		Host.settle(edit::isFinishing);
		assertEquals("买卖街8号", server.table("addresses").getJSONObject(0).getString("address_info"));

		// Row 1 is the address added above, and tv_del on its edit screen removes it.
		row(lv, 1).findViewById(R.id.layoutEdit).performClick();
		AddressInfoActivity del = next(list, AddressInfoActivity.class);
		del.findViewById(R.id.tv_del).performClick();
		Host.settle(del::isFinishing);
		assertEquals(1, server.table("addresses").size());

		c.pause().resume();
		Host.settle(() -> !texts(list).contains("植物园路2号"));
		clickRow(lv, 1);
		// Picking the first data row returns result code 2011 with address 801 as a JSON string.
		assertEquals(2011, shadowOf(list).getResultCode());
		assertEquals("801", JSONObject.parseObject(shadowOf(list).getResultIntent().getStringExtra("address")).getString("id"));
	}

	@Test
	public void c4_myCouponsAndNoneForAnOrder() throws Exception {
		android.os.Bundle mine = new android.os.Bundle();
		mine.putInt("start_coupon_tag", 1);
		// The options travel as a Bundle under search_coupon_key; tag 1 lists all of the user's
		// coupons and hides the cancel button.
		CouponActivity all = start(CouponActivity.class, new Intent().putExtra("search_coupon_key", mine));
		Host.settle(() -> texts(all).contains("全场满100减20"));
		assertTrue(texts(all), texts(all).contains("特产满50减10") && !texts(all).contains("新人5元券"));
		assertEquals(View.GONE, all.findViewById(R.id.cancel_use_coupon).getVisibility());

		android.os.Bundle pick = new android.os.Bundle();
		pick.putInt("start_coupon_tag", 2);
		pick.putString("product_class_id", "2");
		pick.putString("order_total_amount", "60.0");
		// Tag 2 limits the list to coupons for product class 2 and an order total of 60.0.
		CouponActivity forOrder = start(CouponActivity.class, new Intent().putExtra("search_coupon_key", pick));
		Host.settle(() -> texts(forOrder).contains("特产满50减10"));
		assertTrue(texts(forOrder), !texts(forOrder).contains("全场满100减20"));
		forOrder.findViewById(R.id.cancel_use_coupon).performClick();
		assertEquals(2602, shadowOf(forOrder).getResultCode());
		// Cancelling returns result code 2602 with the extra set to the text "null", not left out.
		assertEquals("null", shadowOf(forOrder).getResultIntent().getStringExtra("coupon_money"));
	}

	@Test
	public void c5_ticketHoldersAreAddedEditedDeletedAndPicked() throws Exception {
		TicketHolderListActivity list = start(TicketHolderListActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		Host.settle(() -> texts(list).contains("山野行者"));

		list.findViewById(R.id.tvAdd).performClick();
		EditTicketHolderActivity add = next(list, EditTicketHolderActivity.class);
		type(add, R.id.etName, "林间客");
		type(add, R.id.etPhone, "13900000009");
		type(add, R.id.etNo, "11010819900101");
		add.findViewById(R.id.btnSave).performClick();
		// A 14-digit id number is rejected, while the 18-digit one below is accepted.
		assertEquals("请输入正确的身份证号码", toast());
		type(add, R.id.etNo, "110108199202023456");
		add.findViewById(R.id.btnSave).performClick();
		Host.settle(add::isFinishing);
		// The result is handed back before the test waits for the new holder to be listed.
		back(add, list);
		Host.settle(() -> texts(list).contains("林间客"));

		// Row 1 is the holder just added, at index 1 of ticket_persons.
		row(lv, 1).findViewById(R.id.tvEdit).performClick();
		EditTicketHolderActivity edit = next(list, EditTicketHolderActivity.class);
		type(edit, R.id.etPhone, "13900000010");
		type(edit, R.id.etNo, "11010819920202345X"); // an upper-case check letter is valid too
		edit.findViewById(R.id.btnSave).performClick();
		Host.settle(edit::isFinishing);
		assertEquals("13900000010", server.table("ticket_persons").getJSONObject(1).getString("phone"));
		assertEquals("11010819920202345X", server.table("ticket_persons").getJSONObject(1).getString("idno"));

		row(lv, 0).findViewById(R.id.tvEdit).performClick();
		EditTicketHolderActivity del = next(list, EditTicketHolderActivity.class);
		// On a holder's edit screen, the next button removes that holder.
		del.findViewById(R.id.next).performClick();
		Host.settle(del::isFinishing);
		back(del, list);
		Host.settle(() -> !texts(list).contains("山野行者"));
		assertEquals(1, server.table("ticket_persons").size());

		clickRow(lv, 1);
		// Picking a holder returns result code 2202 with the holder as JSON under "json".
		assertEquals(2202, shadowOf(list).getResultCode());
		assertEquals("林间客", JSONObject.parseObject(shadowOf(list).getResultIntent().getStringExtra("json")).getString("nickname"));
	}

	@Test
	public void c6_ticketsOfTheCityByStoreAreBoughtForAHolderAndPaidByWeChat() throws Exception {
		TicketExpListActivity tickets = start(TicketExpListActivity.class, new Intent().putExtra("cityId", "1").putExtra("cityName", "北京"));
		android.widget.ExpandableListView lv = ((PullToRefreshExpandableListView) tickets.findViewById(R.id.expandable_listview)).getRefreshableView();
		Host.settle(() -> texts(tickets).contains("八达岭票务中心"));
		assertTrue(texts(tickets), texts(tickets).contains("香山公园学生票") && !texts(tickets).contains("西湖游船票"));
		android.widget.ExpandableListAdapter groups = lv.getExpandableListAdapter();
		// The first page has 10 store groups, and group 0 holds two tickets.
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals(10, groups.getGroupCount());
		// refresh fetches the next page, which adds one group, 大杨山票务中心, at index 10.
		tickets.refresh(); // pulled up: the next page
		Host.settle(() -> groups.getGroupCount() == 11);
		// A group object is read back by parsing its toString as JSON.
		assertEquals("大杨山票务中心", ((JSONObject) JSONObject.parse(groups.getGroup(10).toString())).getString("store_name"));
		// ivSub on child 0 of group 1 starts the order screen for that ticket.
		groups.getChildView(1, 0, true, null, lv).findViewById(R.id.ivSub).performClick();

		Intent i = shadowOf(tickets).getNextStartedActivity();
		// The controller is kept so the screen can be resumed after the WeChat answer.
		org.robolectric.android.controller.ActivityController<EnsureOrderActivity> c = Robolectric.buildActivity(EnsureOrderActivity.class, i).setup();
		EnsureOrderActivity ensure = c.get();
		assertTrue(texts(ensure), texts(ensure).contains("八达岭国家森林公园门票") && texts(ensure).contains("35.0"));
		ensure.findViewById(R.id.layout_ps).performClick();
		// Confirming the date dialog fills tv_ps_info with a yyyy-MM-dd date.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(((TextView) ensure.findViewById(R.id.tv_ps_info)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
		ensure.findViewById(R.id.pay_by_weixin).performClick();
		ensure.findViewById(R.id.tv_ensure).performClick();
		assertEquals("请选择领票人", toast());
		ensure.findViewById(R.id.layoutHolder).performClick();
		TicketHolderListActivity holders = next(ensure, TicketHolderListActivity.class);
		Host.settle(() -> texts(holders).contains("山野行者"));
		clickRow(((PullToRefreshListView) holders.findViewById(R.id.listview)).getRefreshableView(), 1);
		back(holders, ensure);
		ListView items = (ListView) ensure.findViewById(R.id.listview);
		// Quantity goes to 2, so 2 × 35.0 gives the 70.00 checked on the order.
		items.getAdapter().getView(0, null, items).findViewById(R.id.tvAdd).performClick();

		// Set just before submitting; stop resets it after the test.
		WXAPIFactory.setWXAppInstalledForTest(true);
		ensure.findViewById(R.id.tv_ensure).performClick();
		Host.settle(() -> !server.table("orders").isEmpty());
		Host.settle();
		JSONObject o = server.table("orders").getJSONObject(0);
		assertEquals("70.00", o.getString("total_amount"));
		// The order carries the id number of the holder picked at position 1.
		assertEquals("110108199001011234", o.getString("ota_idno"));
		// The pay request starts an activity from the application context; its prepayid must match
		// the one stored on the order.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(o.getString("wechat_prepayid"), answer.getStringExtra("_wxapi_payresp_prepayid"));
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
		// Once the entry activity has finished, resuming the order screen shows 付款失败 and opens the
		// first orders tab, while the order stays at 101.
		c.pause().resume();
		assertEquals("付款失败", toast());
		Intent orders = shadowOf(ensure).getNextStartedActivity();
		assertEquals(OrderMainActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("itemTag", -1));
		assertEquals("101", o.getString("status"));
	}

	@Test
	public void c7_aTourIsBookedFromTheAgencyForTouristsAndPaid() throws Exception {
		TravelAgencyActivity agencies = start(TravelAgencyActivity.class, new Intent());
		Host.settle(() -> texts(agencies).contains("燕山假日旅行社"));
		assertTrue(texts(agencies), texts(agencies).contains("京郊森林旅行社") && !texts(agencies).contains("西湖山水旅行社"));
		clickRow(((PullToRefreshListView) agencies.findViewById(R.id.listview)).getRefreshableView(), 1);
		TravelRouteActivity routes = next(agencies, TravelRouteActivity.class);
		Host.settle(() -> texts(routes).contains("八达岭森林徒步两日游"));
		clickRow(((PullToRefreshListView) routes.findViewById(R.id.listview)).getRefreshableView(), 1);
		TravelRouteInfoActivity info = next(routes, TravelRouteInfoActivity.class);
		Host.settle(() -> texts(info).contains("香山红叶一日游"));
		info.findViewById(R.id.btn_buy).performClick();

		SelectDateMensActivity dates = next(info, SelectDateMensActivity.class);
		com.roomorama.caldroid.CaldroidListener calendar = ((com.roomorama.caldroid.CaldroidFragment)
				dates.getSupportFragmentManager().findFragmentById(R.id.calendar1)).getCaldroidListener();
		dates.findViewById(R.id.tvNext).performClick();
		assertEquals("请选择团期", toast());
		// Date 1 is rejected as an invalid 团期, and date 3 is accepted with 20 places left.
		calendar.onSelectDate(day(1), null);
		assertEquals("您选择的是无效团期", toast());
		calendar.onSelectDate(day(3), null);
		assertEquals("空位数：20", toast());
		dates.findViewById(R.id.tvMan).findViewById(1001).performClick();
		dates.findViewById(R.id.tvChild).findViewById(1001).performClick();
		dates.findViewById(R.id.tvNext).performClick();

		SubOrderActivity sub = next(dates, SubOrderActivity.class);
		// The total after one adult and one child is 348.0.
		assertTrue(texts(sub), texts(sub).contains("总额: ￥ 348.0"));
		((AboutLinearLayout) sub.findViewById(R.id.tvManName)).setEditText("山野行者");
		((AboutLinearLayout) sub.findViewById(R.id.tvPhone)).setEditText("13800000001");
		sub.findViewById(R.id.tvNext).performClick();
		assertEquals("请选择出行人员信息", toast());
		sub.findViewById(R.id.tvManInfo).performClick();
		TouristListActivity tourists = next(sub, TouristListActivity.class);
		ListView lv = ((PullToRefreshListView) tourists.findViewById(R.id.listview)).getRefreshableView();
		Host.settle(() -> texts(tourists).contains("山野行者"));
		// A 10-digit id number is rejected with a toast, and the tourist helper returns without
		// handing back a result.
		tourist(tourists, "小林", "1101082015", R.id.rbChild);
		assertEquals("请输入正确的身份证号码", toast());
		tourist(tourists, "小林", "110108201503034567", R.id.rbChild);
		tourist(tourists, "林间客", "110108199202023456", R.id.rbMan);
		Host.settle(() -> texts(tourists).contains("林间客"));
		// shown looks at the laid-out rows, so the edit click reaches the row the list really
		// displays.
		shown(lv, "林间客").findViewById(R.id.ivEdit).performClick();
		EditTouristActivity del = next(tourists, EditTouristActivity.class);
		del.findViewById(R.id.next).performClick();
		Host.settle(del::isFinishing);
		back(del, tourists);
		Host.settle(() -> !texts(tourists).contains("林间客"));
		// Rows 0 and 1 are the existing tourist and 小林, once 林间客 is gone.
		row(lv, 0).findViewById(R.id.cbSelect).performClick();
		row(lv, 1).findViewById(R.id.cbSelect).performClick();
		tourists.findViewById(R.id.tvEnd).performClick();
		back(tourists, sub);
		assertTrue(texts(sub), texts(sub).contains("小林"));
		sub.findViewById(R.id.tvNext).performClick();
		Host.settle(() -> shadowOf(sub).peekNextStartedActivity() != null);

		ConfirmOrderActivity confirm = next(sub, ConfirmOrderActivity.class);
		JSONObject o = server.table("orders").getJSONObject(0);
		assertTrue(texts(confirm), texts(confirm).contains(o.getString("order_num")) && texts(confirm).contains("支付金额: ￥ 348.0"));
		// tour_user_ids joins the chosen tourists' ids with commas: 861 first, then 小林's id at
		// index 1 of the tourists table.
		assertEquals("861," + server.table("tourists").getJSONObject(1).getString("id"), o.getString("tour_user_ids"));
		confirm.findViewById(R.id.tvSub).performClick();
		Host.settle(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals(OrderMainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("101", o.getString("status"));
		// This order was submitted with pay type 1, and it stays at 101.
		assertEquals("1", o.getString("pay_type"));
		assertEquals("348.00", o.getString("total_amount"));
	}

	/** Adds a tourist through the edit screen of the tourist list. */
	void tourist(TouristListActivity list, String name, String idNo, int identity) throws Exception {
		list.findViewById(R.id.tvAdd).performClick();
		EditTouristActivity add = next(list, EditTouristActivity.class);
		type(add, R.id.etName, name);
		type(add, R.id.etNo, idNo);
		((android.widget.RadioButton) add.findViewById(identity)).setChecked(true);
		add.findViewById(R.id.btnSave).performClick();
		// Stops waiting when the screen finishes or when the latest toast mentions 身份证; the test
		// never waits longer than for one of the two.
		Host.settle(() -> add.isFinishing() || toast() != null && toast().contains("身份证"));
		// Only a finished screen has a result to hand back.
		if (add.isFinishing()) back(add, list);
	}

	/** Midnight n days from today, as the calendar hands a date. */
	static java.util.Date day(int n) throws Exception {
		// Formatting to yyyy-MM-dd and parsing again drops the time of day, leaving midnight in
		// the default time zone.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, n);
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
		return f.parse(f.format(c.getTime()));
	}

	@Test
	public void c8_aRepaymentAnsweredPaidReloadsBothOrderTabs() throws Exception {
		String id = order("601", "1");
		OrderMainActivity orders = start(OrderMainActivity.class, new Intent());
		ListView unpaidList = list(orders, 101), paidList = list(orders, 102);
		Host.settle(() -> unpaidList.getAdapter().getCount() == 1 + 2);
		// 9000 is the PayTask status this test needs to reach the paid path; stop resets it.
		PayTask.setResultStatusForTest("9000");
		status(id, "102"); // what the payment's notice does to the order in the server
		row(unpaidList, 0).findViewById(R.id.btn_pj).performClick();
		// The paid tab fills with one order, and the toast confirms the payment.
		Host.settle(() -> paidList.getAdapter().getCount() == 1 + 2);
		assertEquals("付款成功", toast());
		// Only the two non-data views remain, so the unpaid tab is empty.
		Host.settle(() -> unpaidList.getAdapter().getCount() == 2);
		assertEquals(2, unpaidList.getAdapter().getCount());
	}

	/** The order list of the tab that shows the given status. */
	static ListView list(OrderMainActivity a, int status) {
		// Matches each fragment's order_status argument; returns null when no tab shows that
		// status.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("order_status") == status)
				return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
		return null;
	}

	/** A list row as the list shows it. */
	/** The row on screen that shows the text. */
	static View shown(ListView lv, String text) {
		// Looks only at the rows laid out on screen, unlike row, which builds a fresh view from
		// the adapter.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (Host.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError(text + " is not shown");
	}

	static View row(ListView lv, int i) {
		// Adds the header count, so i indexes data rows. The view is built fresh and never
		// attached, but its click listeners still run.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Orders a ticket as user 1001 through the server; the order's id. */
	String order(String ticket, String payType) throws Exception {
		// Creates a one-ticket order (product_class 3) with the logged-in session and returns the
		// order_id from the server's JSON answer.
		return JSONObject.parseObject(get("shop/order_new/createOrder", "product_class=3&qty=1&product_id=" + ticket
				+ "&pay_type=" + payType + "&session_id=" + app.mSessionId)).getString("order_id");
	}

	void status(String orderId, String status) {
		// Changes the server's row in place without sending any request, so screens see the change
		// only on their next load.
		StandInServer.byId(server.table("orders"), "id", orderId).put("status", status);
	}

	/** What the server answers a path, as the app's PostUtils reads it. */
	String get(String path, String query) throws Exception {
		// Builds the URL from KeyUrl.URL, the path and the query, then decodes the whole body as
		// UTF-8.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.ly.sxh.utils.KeyUrl.URL + path + "?" + query).openConnection();
		return new String(readAll(c.getInputStream()), "UTF-8");
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; with a 4096-byte buffer
		// it never returns 0.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
