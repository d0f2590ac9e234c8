/*
 * Shows a confirmation screen for a route order the server has already created, keeps a local copy
 * of it in the xUtils database, and starts payment through Alipay or WeChat. initData must run
 * before initView because the view fills its labels from the parsed order fields. Tapping pay
 * first sends the chosen pay type to the server. The updatePayModth handler then starts the
 * matching payment. The outcome comes back either through payHandler (Alipay) or through app data
 * read in onResume (WeChat). Each path writes status 9000 or 8000 to the local order and opens
 * OrderMainActivity with request code 2030.
 */
package com.ly.sxh.gzl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicActivity;
import com.ly.sxh.bean.BusinessBean;
import com.ly.sxh.bean.Order;
import com.ly.sxh.bean.TravelRoute;
import com.ly.sxh.business.OrderMainActivity;
import com.ly.sxh.pay.Pay;
import com.ly.sxh.pay.alipay.Alipay;
import com.ly.sxh.pay.alipay.Result;
import com.ly.sxh.utils.PostUtils;
import com.ly.sxh.utils.WindowUtils;
import com.ly.sxh.utils.ZipTool;
import com.ly.sxh.view.AboutLinearLayout;
import com.ly.sxh.view.CustomDigitalClock;
import com.ly.sxh.wxapi.WXPayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定订单支付界面
 */
public class ConfirmOrderActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Shared by initData, the countdown callback, the pay click and both handlers, so every write
	 * goes to the same LYSS.db file.
	 */
	private DbUtils db;
	private TextView tvCountdown;
	private TravelRoute route;
	private double amount;
	private String orderNo;
	private RadioButton rbAli;
	private Order order;
	private int order_id_server;// 服务器订单id

	private RadioButton rbWeixin;
	private String gotoDate;
	private int count;
	private String nickName;
	private String phone;
	/**
	 * Local row id of the saved order, read back after saveBindingId; the countdown uses it to
	 * find the row again and delete it.
	 */
	private int myOrderNo;
	private CustomDigitalClock countdown;

	/**
	 * val must be the server's order JSON with order_num, real_total_amount and order_id.
	 * productInfo must be JSON holding a "row" object. A 2031 result later comes back to the
	 * caller through onActivityResult.
	 */
	public static void actionStart(Activity context, String productInfo,
			String string, String date, String nickName, String phone,
			int personNum) {
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		intent.putExtra("productInfo", productInfo);
		intent.putExtra("val", string);
		intent.putExtra("gotoDate", date);
		intent.putExtra("nickName", nickName);
		intent.putExtra("phone", phone);
		intent.putExtra("count", personNum);
		context.startActivityForResult(intent, 2030);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
	}

	@Override
	protected void init() {
		initData();
		initView();
	}

	private void initData() {
		// Transactions and debug logging are switched on before any save below runs.
		db = DbUtils.create(this, ZipTool.getPath(this, "DB") + "/", "LYSS.db");
		db.configAllowTransaction(true);
		db.configDebug(true);
		String val = getParam("val").toString();
		gotoDate = (String) getParam("gotoDate");
		count = (Integer) getParam("count");
		nickName = (String) getParam("nickName");
		phone = (String) getParam("phone");
		order = new Order();
		// All parsing and saving share one try block. A bad JSON field or a database error is only
		// logged, leaving later fields such as amount or myOrderNo at their defaults.
		try {
			JSONObject j = new JSONObject(val);
			orderNo = j.getString("order_num");
			// The amount arrives as a string and is parsed, so "128.5" becomes 128.5.
			amount = Double.valueOf(j.getString("real_total_amount"));
			order_id_server = j.getInt("order_id");

			String productInfo = (String) getParam("productInfo");
			Log.e("val---route-proInfo-", productInfo);
			JSONObject routeRow = new JSONObject(productInfo)
					.getJSONObject("row");
			Log.e("row-business", routeRow.toString());
			BusinessBean business = new BusinessBean();
			business.setStore_name(routeRow.getString("a_name"));
			business.setStore_id(routeRow.getString("a_id"));
			// saveBindingId writes the row and binds the generated id back onto the object, which
			// is why order.getId() can be read below.
			db.saveBindingId(business);
			route = new TravelRoute();
			TravelRoute travelRoute = route.toRoute(routeRow);
			// The business is saved first and then attached, so the route row refers to a stored
			// business.
			travelRoute.b_id = business;
			travelRoute.count = (Integer) getParam("count");
			db.saveBindingId(travelRoute);

			order.proTag = 1;
			order.route = travelRoute;
			order.order_no = orderNo;
			order.user_id = app.userid;
			order.ship_cost = "0";
			order.amount = amount;
			order.departure_date = gotoDate;
			order.order_id_server = order_id_server;

			db.saveBindingId(order);
			// Only valid if the order save above succeeded; otherwise the id stays at its default.
			myOrderNo = order.getId();

		} catch (Exception e) {
			Log.e("saveDB", e.toString());
		}

	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("安全支付");
		countdown = (CustomDigitalClock) findViewById(R.id.countdown);
		// The end time is now plus 600,000 ms, a ten-minute payment window.
		long remTime = System.currentTimeMillis() + (10 * 60 * 1000);
		countdown.setEndTime(remTime);
		countdown.setClockListener(new CustomDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {
				// When time runs out, the local order row is looked up by myOrderNo and removed; a
				// failure is only logged.
				try {
					Order order = db.findById(Order.class, myOrderNo);
					db.delete(order);
				} catch (Exception e) {
					Log.e("del", e.toString());
				}
			}

			@Override
			public void remainFiveMinutes() {
			}
		});

		AboutLinearLayout tvOrderNo = (AboutLinearLayout) findViewById(R.id.tvOrderNo);
		AboutLinearLayout tvDate = (AboutLinearLayout) findViewById(R.id.tvDate);
		AboutLinearLayout tvMenNum = (AboutLinearLayout) findViewById(R.id.tvMenNum);
		AboutLinearLayout tvManName = (AboutLinearLayout) findViewById(R.id.tvManName);
		AboutLinearLayout tvManPhone = (AboutLinearLayout) findViewById(R.id.tvManPhone);
		AboutLinearLayout tvSub = (AboutLinearLayout) findViewById(R.id.tvSub);
		tvSub.setOnClickListener(this);

		tvOrderNo.setTitelText(orderNo);
		tvDate.setTitelText(gotoDate);
		tvMenNum.setTitelText(String.valueOf(count));
		tvManName.setTitelText(nickName);
		tvManPhone.setTitelText(phone);

		// Offsets 5 and the full length are passed with a black and a red style to split the label
		// from the amount. The double is concatenated as is, so 128 shows as "128.0".
		String strAmount = "支付金额: ￥ " + amount;
		SpannableString sps = WindowUtils.setSpanable(ConfirmOrderActivity.this,
				strAmount, new int[] { 5, strAmount.length() }, new int[] {
						R.style.textColorBlack6, R.style.textColorRed });
		tvSub.setLeftText(sps, TextView.BufferType.SPANNABLE);

		rbAli = (RadioButton) findViewById(R.id.rb_ali);
		// Alipay is preselected so that one method is always checked when the screen opens.
		if (!rbAli.isChecked()) {
			rbAli.setChecked(true);
		}
		rbWeixin = (RadioButton) findViewById(R.id.rb_weixin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回
			finish();
			break;
		case R.id.tvSub:// 支付
			// Codes are 1 for Alipay and 2 for WeChat. If neither button is checked, pay_method
			// keeps whatever value it already had.
			if (rbAli.isChecked()) {
				order.pay_method = 1;
			} else if (rbWeixin.isChecked()) {
				order.pay_method = 2;
			}
			// A failed local save is ignored, and the server call below still runs.
			try {
				db.saveOrUpdate(order);
			} catch (Exception e) {
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", app.userid);
			map.put("order_num", orderNo);
			// Payment does not start here. It starts in updatePayModth once the server answers
			// this pay-type request.
			map.put("pay_type", order.pay_method);
			PostUtils.invoker(updatePayModth, "shop/order_new/payType",
					map, this);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the WeChat app, before the base class
		// resumes.
		wxPayResult();
		super.onResume();
	}

	// 微信支付返回值处理
	private void wxPayResult() {
		try {
			// WXPayCode 1 means no result is waiting; it is reset to 1 below so the same result is
			// not handled twice.
			if (app.hasData("WXPayCode")) {
				int WXPayCode = Integer.valueOf(app.getData("WXPayCode")
						.toString());
				// WeChat codes: 0 is success, -1 and -2 toast a failure, and any other value sets
				// 8000 without a toast.
				if (1 != WXPayCode) {
					// The order is looked up by the local id stored before the WeChat request. If
					// that fails, the in-memory order is used instead.
					Order found = db.findById(Order.class,
							app.getData("WXOrderNo"));
					if (found != null) {
						order = found;
					}
					Intent intent = new Intent();
					int itemTag = 0;
					switch (WXPayCode) {
					case -2:
						order.status = 8000;
						app.shortToast("付款失败");
						break;
					case -1:
						order.status = 8000;
						app.shortToast("付款失败");
						break;
					case 0:
						itemTag = 1;
						order.status = 9000;
						app.shortToast("付款成功");
						break;
					default:
						order.status = 8000;
						break;
					}

					Log.e("tag", "支付返回值:" + app.getData("WXPayCode").toString());
					app.setData("WXPayCode", 1);// we reset value;

					order.update_time = System.currentTimeMillis() + "";
					db.update(order);
					intent.putExtra("itemTag", itemTag);
					intent.setClass(this, OrderMainActivity.class);
					// itemTag is 1 only on success, so OrderMainActivity receives 0 for every
					// failed or unknown code.
					startActivityForResult(intent, 2030);

				}
			}
		} catch (Exception e) {
			Log.e("tag", e.toString());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 2031 result from OrderMainActivity is passed on to this screen's caller, and this
		// screen closes.
		if (requestCode == 2030
				&& resultCode == 2031) {
			setResult(2031, data);
			finish();
		}
	}

	/**
	 * 支付宝支付结果处理: 更新本地订单状态并跳转订单列表
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only msg.what 1 is parsed. For any other message, and for a status other than 9000
			// or 8000, the order is still updated and the list opened with itemTag 0. Exceptions
			// are swallowed.
			try {
				Intent intent = new Intent();
				int itemTag = 0;

				switch (msg.what) {
				case 1:
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						itemTag = 1;
						order.status = 9000;
						app.shortToast("付款成功");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						order.status = 8000;
						app.shortToast("付款失败");
					}
					break;
				default:
					break;
				}
				order.update_time = System.currentTimeMillis() + "";
				db.update(order);

				intent.putExtra("itemTag", itemTag);
				intent.setClass(ConfirmOrderActivity.this, OrderMainActivity.class);
				startActivityForResult(intent, 2030);

			} catch (Exception e) {

			}

		};
	};

	/**
	 * Handles the pay-type response. It starts a payment only when the bundle's code is 0.
	 */
	Handler updatePayModth = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			try {
				// productInfo is parsed again here to get the route's t_name for the Alipay order
				// text.
				String productInfo = (String) getParam("productInfo");
				JSONObject routeRow = new JSONObject(productInfo)
						.getJSONObject("row");
				if (data.getInt("code") == 0) {
					switch (order.pay_method) {
					case 1:// 支付宝支付
						Pay pay = new Alipay(1);
						pay.init(getResources());
						// t_name fills both text arguments. The amount goes through
						// Double.toString, so 99 is sent as "99.0".
						pay.setOrderInfo(orderNo, routeRow
								.getString("t_name"), routeRow
								.getString("t_name"), Double.valueOf(
								order.amount).toString());
						pay.pay(ConfirmOrderActivity.this, payHandler);
						break;
					case 2:// 微信支付
						// The response's value string drives the WeChat request. The local order
						// id is stored in app data so wxPayResult can reload the order on resume.
						String val = data.getString("value");
						app.setData("WXOrderNo", order.getId());
						app.setData("WXOrderData", val);
						WXPayUtils wxPay = new WXPayUtils(ConfirmOrderActivity.this, val);
						wxPay.sendPayReq();
						break;
					}
				}
			} catch (JSONException e) {

				// Only JSON errors are caught here.
				e.printStackTrace();
			}
		};
	};

}
