/*
 * Part of the stand-in API server (see StandInServer): the shop's paths (products, tickets, travel
 * agencies and routes, delivery addresses, coupons, ticket holders, tourists, orders), answered from
 * the stored data (stubs/server/data/shop.json and what the app sends).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import static stubserver.Routes.listReply;
import static stubserver.Routes.rows;
import static stubserver.StandInServer.*;

class RoutesShop {

	/** Order statuses as the app reads them. */
	static final String UNPAID = "101", PAID = "102", DONE = "104", REFUND_ASKED = "105";

	static final Random RANDOM = new Random();

	static void register(final StandInServer s) {
		// a specialty's detail: its store with the product
		s.route("shop/product/queryById", p -> {
			JSONObject pr = product(s, p.get("id"));
			if (pr == null) return envelope(1, "暂无数据");
			return put(ok(), "row", withProducts(s, pr.getString("store_id"), one(pr)));
		});
		// the tickets of a city, one group per store
		s.route("shop/ota/query", p -> {
			JSONArray groups = new JSONArray();
			for (Object st : s.table("stores")) {
				String id = ((JSONObject) st).getString("store_id");
				JSONArray t = where(where(s.table("tickets"), "store_id", id), "city_id", p.get("city_id"));
				if (!t.isEmpty()) groups.add(withProducts(s, id, t));
			}
			return listReply(page(groups, p));
		});

		s.route("tourism/travel_agency", p -> listReply(page(where(s.table("agencies"), "c_id", p.get("c_id")), p)));
		s.route("shop/Tourism/t_list", p -> {
			JSONArray out = new JSONArray();
			for (Object r : page(where(s.table("tour_routes"), "a_id", p.get("a_id")), p))
				out.add(route(s, (JSONObject) r));
			return listReply(out);
		});
		s.route("shop/Tourism/details", p -> {
			JSONObject r = byId(s.table("tour_routes"), "t_id", p.get("t_id"));
			return r == null ? envelope(1, "暂无数据") : put(ok(), "row", route(s, r));
		});

		// delivery addresses; one default per user
		s.route("user_deliver_address/query", p -> listReply(page(mine(s, "addresses", "userid", p), p)));
		s.route("user_deliver_address/queryDef", p -> {
			JSONArray def = where(mine(s, "addresses", "userid", p), "def", "1");
			return def.isEmpty() ? envelope(1, "还没有收货地址") : rows(ok(), "rows", def);
		});
		Route saveAddress = p -> {
			JSONObject row = save(s, "addresses", "userid", p, p.get("id"));
			if (row == null) return envelope(-1, "保存失败");
			if ("1".equals(p.get("def")))
				for (Object a : mine(s, "addresses", "userid", p))
					if (a != row) ((JSONObject) a).put("def", "0");
			return ok();
		};
		s.route("user_deliver_address/add", saveAddress);
		s.route("user_deliver_address/update", saveAddress);
		s.route("user_deliver_address/del", p -> delete(s, "addresses", "userid", p, p.get("id")));

		// the user's unused coupons; with an order total, those that order may use
		s.route("coupon", p -> {
			JSONArray out = new JSONArray();
			for (Object c : where(mine(s, "coupons", "user_id", p), "used", "0"))
				if (p.get("order_total_amount") == null || usable((JSONObject) c, p.get("product_class_id"), dbl(p.get("order_total_amount"))))
					out.add(c);
			return rows(ok(), "data", page(out, p));
		});

		// ticket holders (an id edits, none adds) and tourists
		s.route("shop/ota/getTicketPerson", p -> listReply(page(mine(s, "ticket_persons", "user_id", p), p)));
		s.route("shop/ota/editTicketPerson", p -> saved(save(s, "ticket_persons", "user_id", p, p.get("id"))));
		s.route("shop/ota/delTicketPerson", p -> delete(s, "ticket_persons", "user_id", p, p.get("ticket_person_id")));
		s.route("shop/Tourism_user/query", p -> listReply(page(mine(s, "tourists", "insert_user_id", p), p)));
		s.route("shop/Tourism_user/edit", p -> saved(save(s, "tourists", "insert_user_id", p, p.get("id"))));
		s.route("shop/Tourism_user/del", p -> delete(s, "tourists", "insert_user_id", p, p.get("id")));

		// orders
		s.route("shop/order_new/createOrder", p -> createOrder(s, p));
		s.route("shop/order/createOrder", p -> createOrder(s, p));
		s.route("shop/order_new/payType", p -> {
			JSONObject o = byId(mine(s, "orders", "insert_user_id", p), "order_num", p.get("order_num"));
			if (o == null || !UNPAID.equals(o.getString("status"))) return envelope(-1, "订单不存在或已支付");
			o.put("pay_type", p.get("pay_type"));
			return payReply(o);
		});
		s.route("shop/order_new/query", p -> {
			JSONArray rows = page(orders(s, p), p);
			// the list shows its empty view when a first page has no "rows"
			return rows.isEmpty() && num(p.get("page"), 1) <= 1 ? ok() : rows(ok(), "rows", rows);
		});
		s.route("shop/order/query", p -> listReply(page(orders(s, p), p)));
		s.route("shop/order_new/queryById", p -> {
			JSONObject o = order(s, p);
			if (o == null) return envelope(1, "订单不存在");
			JSONObject item = o.getJSONArray("product_list").getJSONObject(0), d = new JSONObject();
			d.put("order_id", o.getString("id"));
			for (String k : new String[]{"order_num", "status", "total_amount", "check_num", "memoinfo"})
				d.put(k, o.getString(k));
			d.put("product_name", item.getString("product_name"));
			d.put("product_desc", item.getString("content"));
			d.put("qty", item.getString("count"));
			d.put("order_time", o.getString("insert_time"));
			d.put("appoint_date", o.getString("appoint_date"));
			return put(ok(), "data", d);
		});
		s.route("shop/order_new/delOrder", p -> {
			JSONObject o = order(s, p);
			if (o == null || !Arrays.asList(UNPAID, DONE, "107", "108").contains(o.getString("status")))
				return envelope(-1, "订单不能删除");
			s.table("orders").remove(o);
			return ok();
		});
		// a refund asked for a paid order
		s.route("shop/order_new/cancelOrder", p -> {
			JSONObject o = order(s, p);
			if (o == null || !PAID.equals(o.getString("status"))) return envelope(-1, "订单不能退单");
			o.put("status", REFUND_ASKED);
			o.put("refund_reason", p.get("content"));
			return ok();
		});
		s.route("shop/order_new/evaluate", p -> {
			JSONObject o = order(s, p);
			if (o == null || !DONE.equals(o.getString("status")) || o.containsKey("score"))
				return envelope(-1, "订单不能评价");
			o.put("score", p.get("score"));
			o.put("comment", p.get("content"));
			return ok();
		});
	}

	/** The user a request acts for: the user id the app sends, else the one of its session. */
	static String uid(StandInServer s, Map<String, String> p) {
		for (String k : new String[]{"userid", "user_id", "insert_user_id"}) {
			String v = p.get(k);
			if (v != null && !v.isEmpty() && !v.equals("null")) return v;
		}
		JSONObject se = byId(s.table("sessions"), "session_id", p.get("session_id"));
		return se == null ? null : se.getString("user_id");
	}

	/** The rows of a table that belong to the request's user; none without a user. */
	static JSONArray mine(StandInServer s, String table, String owner, Map<String, String> p) {
		String u = uid(s, p);
		return u == null ? new JSONArray() : where(s.table(table), owner, u);
	}

	/** Adds a row of the user (id null) or changes one of theirs: the row, null when there is none. */
	static JSONObject save(StandInServer s, String table, String owner, Map<String, String> p, String id) {
		String u = uid(s, p);
		if (u == null) return null;
		JSONObject row;
		if (id == null || id.isEmpty()) {
			row = new JSONObject();
			row.put("id", String.valueOf(nextId(s.table(table), "id")));
			s.table(table).add(row);
		} else if ((row = byId(mine(s, table, owner, p), "id", id)) == null) {
			return null;
		}
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("session_id") && !e.getKey().equals("id")) row.put(e.getKey(), e.getValue());
		row.put(owner, u);
		return row;
	}

	static JSONObject saved(JSONObject row) {
		return row == null ? envelope(-1, "保存失败") : ok();
	}

	static Object delete(StandInServer s, String table, String owner, Map<String, String> p, String id) {
		JSONObject row = byId(mine(s, table, owner, p), "id", id);
		if (row == null) return envelope(-1, "记录不存在");
		s.table(table).remove(row);
		return ok();
	}

	static int nextId(JSONArray rows, String field) {
		int max = 0;
		for (Object o : rows) max = Math.max(max, num(((JSONObject) o).getString(field), 0));
		return max + 1;
	}

	/** A specialty with its shop details (the products row of the same id). */
	static JSONObject product(StandInServer s, String id) {
		JSONObject sp = byId(s.table("specialties"), "id", id), d = byId(s.table("products"), "id", id);
		if (sp == null || d == null) return null;
		JSONObject o = (JSONObject) sp.clone();
		o.putAll(d);
		return o;
	}

	/** A store with the given products under product_list. */
	static JSONObject withProducts(StandInServer s, String storeId, JSONArray products) {
		JSONObject st = byId(s.table("stores"), "store_id", storeId);
		JSONObject o = st == null ? new JSONObject() : (JSONObject) st.clone();
		o.put("product_list", products);
		return o;
	}

	/** A tour route with its agency and its departures dated from today. */
	static JSONObject route(StandInServer s, JSONObject r) {
		JSONObject a = byId(s.table("agencies"), "a_id", r.getString("a_id"));
		JSONObject o = a == null ? new JSONObject() : (JSONObject) a.clone();
		o.putAll(r);
		JSONArray deps = new JSONArray();
		for (Object d : r.getJSONArray("departures")) {
			JSONObject dep = (JSONObject) ((JSONObject) d).clone();
			dep.put("dep_time", day(dep.getIntValue("days_ahead")));
			deps.add(dep);
		}
		o.remove("departures");
		o.put("t_departure_date_list", deps);
		return o;
	}

	static boolean usable(JSONObject c, String classId, double amount) {
		String cls = c.getString("product_class_id");
		return c.getString("expire_end").compareTo(day(0)) >= 0 && dbl(c.getString("limit_money")) <= amount
				&& (cls == null || cls.isEmpty() || cls.equals(classId));
	}

	/**
	 * Creates an unpaid order of a route (product_class 1, or a departure_id), a product (2) or a
	 * ticket (3); the total comes from the stored prices, the counts and the coupon.
	 */
	static Object createOrder(StandInServer s, Map<String, String> p) throws Exception {
		String u = uid(s, p);
		if (u == null) return envelope(-1, "请先登录");
		int qty = Math.max(1, num(p.get("qty"), 1));
		double sum, ship = 0;
		JSONObject store, item = new JSONObject();
		String cls = p.containsKey("product_class") ? p.get("product_class") : p.containsKey("departure_id") ? "1" : "";
		if (cls.equals("1")) {
			JSONObject r = byId(s.table("tour_routes"), "t_id", p.get("product_id"));
			JSONObject d = r == null ? null : byId(r.getJSONArray("departures"), "id", p.get("departure_id"));
			if (d == null) return envelope(-1, "线路或团期不存在");
			String[] kinds = {"adult", "aged", "child_b", "child_a"};
			int heads = num(p.get("baby_num"), 0);
			sum = 0;
			for (String k : kinds) {
				heads += num(p.get(k + "_num"), 0);
				sum += num(p.get(k + "_num"), 0) * dbl(d.getString(k + "_sale_price"));
			}
			if (heads < 1 || heads > d.getIntValue("surplus_num")) return envelope(-1, "余位不足");
			d.put("surplus_num", d.getIntValue("surplus_num") - heads);
			JSONObject a = byId(s.table("agencies"), "a_id", r.getString("a_id"));
			store = new JSONObject();
			store.put("store_id", a.getString("a_id"));
			store.put("store_name", a.getString("a_name"));
			store.put("store_phone", a.getString("a_tel"));
			line(item, r.getString("t_id"), r.getString("t_name"), p.get("departure_date") + " " + heads + "人",
					d.getString("adult_sale_price"), heads, r.getString("album_thumb"));
		} else if (cls.equals("2")) {
			JSONObject pr = product(s, p.get("product_id"));
			if (pr == null || !"1".equals(pr.getString("can_sale"))) return envelope(-1, "该商品暂不可售");
			if (byId(mine(s, "addresses", "userid", p), "id", p.get("address_id")) == null) return envelope(-1, "请选择地址");
			sum = qty * dbl(pr.getString("price"));
			ship = "1".equals(pr.getString("need_ship")) ? dbl(pr.getString("ship_cost")) : 0;
			store = byId(s.table("stores"), "store_id", pr.getString("store_id"));
			line(item, pr.getString("id"), pr.getString("title"), pr.getString("content"), pr.getString("price"), qty, pr.getString("album_thumb"));
		} else if (cls.equals("3")) {
			JSONObject t = byId(s.table("tickets"), "product_id", p.get("product_id"));
			if (t == null) return envelope(-1, "门票不存在");
			sum = qty * dbl(t.getString("sale_price"));
			store = byId(s.table("stores"), "store_id", t.getString("store_id"));
			line(item, t.getString("product_id"), t.getString("product_title"), t.getString("description"), t.getString("sale_price"), qty, t.getString("album_thumb"));
		} else {
			return envelope(-1, "订单类型错误");
		}
		sum += ship;
		String couponId = p.get("coupon_user_id");
		if (couponId != null && !couponId.isEmpty()) {
			JSONObject c = byId(where(mine(s, "coupons", "user_id", p), "used", "0"), "id", couponId);
			if (c == null || !usable(c, p.get("product_class_id"), sum)) return envelope(-1, "优惠券不可用");
			c.put("used", "1");
			sum = Math.max(0, sum - dbl(c.getString("money")));
		}

		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("session_id") && !e.getKey().equals("price")) o.put(e.getKey(), e.getValue());
		int id = nextId(s.table("orders"), "id");
		Date now = new Date();
		o.put("id", id);
		o.put("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", id));
		o.put("insert_user_id", u);
		o.put("insert_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		o.put("status", UNPAID);
		o.put("order_class", cls);
		o.putAll(store);
		o.put("product_list", one(item));
		o.put("ship_cost", money(ship));
		o.put("total_amount", money(sum));
		o.put("appoint_date", p.containsKey("departure_date") ? p.get("departure_date") : "");
		o.put("check_num", String.format("%06d", RANDOM.nextInt(1000000)));
		o.put("memoinfo", "");
		// what the WeChat app is handed to pay the order
		o.put("wechat_prepayid", "wx" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
		o.put("wechat_noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
		o.put("wechat_timestamp", String.valueOf(now.getTime() / 1000));
		// The sign here is the MD5, in lower-case hex, of the prepay id, nonce and timestamp run
		// together with no key. WeChat Pay instead signs an app payment as an upper-case MD5 over
		// its sorted key=value pairs (appid, partnerid and package among them), joined with & and
		// followed by the merchant key. The WeChat service would therefore not accept this sign,
		// and the prepay id is only random hex after "wx" rather than one issued by WeChat.
		o.put("wechat_sign", md5(o.getString("wechat_prepayid") + o.getString("wechat_noncestr") + o.getString("wechat_timestamp")));
		s.table("orders").add(o);
		return payReply(o);
	}

	static void line(JSONObject item, String id, String name, String content, String price, int count, String thumb) {
		item.put("product_id", id);
		item.put("product_name", name);
		item.put("content", content);
		item.put("price", price);
		item.put("count", String.valueOf(count));
		item.put("album_thumb", thumb);
	}

	/** The order as the pay screens read it. */
	static JSONObject payReply(JSONObject o) {
		JSONObject r = ok();
		r.put("order_id", o.getIntValue("id"));
		r.put("order_num", o.getString("order_num"));
		r.put("real_total_amount", o.getString("total_amount"));
		r.put("prepayId", o.getString("wechat_prepayid"));
		r.put("nonceStr", o.getString("wechat_noncestr"));
		r.put("timeStamp", o.getString("wechat_timestamp"));
		r.put("sign", o.getString("wechat_sign"));
		return r;
	}

	/** The user's order named by order_id. */
	static JSONObject order(StandInServer s, Map<String, String> p) {
		return byId(mine(s, "orders", "insert_user_id", p), "id", p.get("order_id"));
	}

	/** The user's orders, newest first: status 101 the unpaid ones, any other the paid ones. */
	static JSONArray orders(StandInServer s, Map<String, String> p) {
		boolean unpaid = UNPAID.equals(p.get("status"));
		JSONArray mine = mine(s, "orders", "insert_user_id", p), out = new JSONArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject o = (JSONObject) mine.getJSONObject(i).clone();
			String st = o.getString("status");
			if (unpaid != UNPAID.equals(st)) continue;
			o.put("is_pay", unpaid ? "0" : "1");
			o.put("can_cancel", PAID.equals(st) ? "1" : "0");
			o.put("can_comment", DONE.equals(st) ? (o.containsKey("score") ? "1" : "2") : "0");
			out.add(o);
		}
		return out;
	}

	static JSONArray one(Object o) {
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	static JSONObject put(JSONObject o, String k, Object v) {
		o.put(k, v);
		return o;
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** The date n days from today, yyyy-MM-dd. */
	static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}
}
