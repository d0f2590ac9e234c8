/*
 * Part of the stand-in API server (see StandInServer): the paths the app calls and how each is
 * answered from the stored data.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StandInServer.*;

class Routes {

	static void register(final StandInServer s) {
		// the splash's flash image
		s.route("home/flashImg", p -> {
			JSONObject o = ok();
			o.putAll(s.db.getJSONObject("flash"));
			return o;
		});
		// the promotions (ad pop-up and list), paged
		s.route("app_activity", p -> rows(ok(), "data", page(s.table("ads"), p)));
		// the version check: the row of the app id asked
		s.route("about/update", p -> {
			JSONObject o = ok();
			o.put("row", byId(s.table("versions"), "id", p.get("id")));
			return o;
		});
		s.route("utils/queryCity", p -> rows(ok(), "rows", s.table("cities")));
		// the parks of a city on the home map; code 1 (the app's "暂无数据") for a city without parks
		s.route("home", p -> {
			JSONArray parks = where(s.table("parks"), "city_id", p.get("cityid"));
			return rows(parks.isEmpty() ? envelope(1, "暂无数据") : ok(), "parkRows", parks);
		});
		// a city's products, of the park asked when that park is in the city (the home tab may still send the last city's park)
		s.route("specialty/query", p -> {
			JSONObject park = byId(s.table("parks"), "id", p.get("parkid"));
			boolean inCity = park != null && (p.get("cityid") == null || park.getString("city_id").equals(p.get("cityid")));
			return listReply(page(where(where(s.table("specialties"), "city_id", p.get("cityid")), "park_id", inCity ? p.get("parkid") : null), p));
		});
		s.route("user_travel/find", p -> {
			JSONArray rows = new JSONArray();
			for (Object t : page(where(where(s.table("travels"), "park_id", p.get("parkid")), "city_id", p.get("cityid")), p))
				rows.add(travel(s, (JSONObject) t, p.get("userid")));
			return listReply(rows);
		});
		// the travellers to follow, each with the pictures of their notes
		s.route("user/queryRecommend", p -> {
			JSONArray rows = new JSONArray();
			for (Object o : page(s.table("users"), p)) {
				JSONObject u = author(s, ((JSONObject) o).getString("user_id"), p.get("user_id"));
				JSONArray notes = new JSONArray();
				for (Object t : where(s.table("travels"), "user_id", u.getString("user_id"))) {
					JSONObject n = new JSONObject();
					n.put("id", ((JSONObject) t).getString("id"));
					n.put("album_thumb", ((JSONObject) t).getString("images").split(",")[0]);
					notes.add(n);
				}
				u.put("travelList", notes);
				rows.add(u);
			}
			return listReply(rows);
		});
		RoutesShop.register(s);
		RoutesPark.register(s);
		RoutesCommunity.register(s);
		RoutesAccount.register(s);
		RoutesRooms.register(s);
	}

	/** A user's public face as a viewer sees it: whether the viewer follows them. */
	static JSONObject author(StandInServer s, String userId, String viewer) {
		JSONObject u = byId(s.table("users"), "user_id", userId);
		JSONObject o = new JSONObject();
		for (String k : new String[]{"user_id", "nickname", "user_album", "signature", "is_vip"})
			o.put(k, u == null ? "" : u.getString(k));
		o.put("followed", isIn(s.table("follows"), "user_id", viewer, "follow_id", userId) ? "1" : "0");
		return o;
	}

	/** A travel note with its author, its likers and whether the viewer liked it. */
	static JSONObject travel(StandInServer s, JSONObject t, String viewer) {
		JSONObject o = (JSONObject) t.clone();
		o.putAll(author(s, t.getString("user_id"), viewer));
		JSONArray likers = new JSONArray();
		for (Object g : where(s.table("goods"), "travel_id", t.getString("id"))) {
			JSONObject u = author(s, ((JSONObject) g).getString("user_id"), viewer);
			likers.add(u);
		}
		o.put("goodRows", likers);
		o.put("good", String.valueOf(likers.size()));
		o.put("good_flag", isIn(s.table("goods"), "user_id", viewer, "travel_id", t.getString("id")) ? "1" : "0");
		// the list shows the first picture; the detail reads all of them from images_, img_width_, img_height_
		for (String k : new String[]{"images", "img_width", "img_height"}) {
			o.put(k + "_", t.getString(k));
			o.put(k, t.getString(k).split(",")[0]);
		}
		o.put("comment_count", String.valueOf(where(s.table("travel_comments"), "travel_id", t.getString("id")).size()));
		return o;
	}

	static boolean isIn(JSONArray rows, String f1, String v1, String f2, String v2) {
		return v1 != null && !where(where(rows, f1, v1), f2, v2).isEmpty();
	}

	static JSONObject rows(JSONObject o, String key, JSONArray rows) {
		o.put(key, rows);
		return o;
	}

	/** A page of a list: code 0 with its rows, code 1 when the page is empty. */
	static JSONObject listReply(JSONArray rows) {
		return rows(rows.isEmpty() ? envelope(1, "没有更多数据") : ok(), "rows", rows);
	}
}
