/*
 * Part of the stand-in API server (see StandInServer): the paths of the start, home and park
 * screens (parks, search, banners, comments, spots and the resource pack, surroundings, photo
 * contests, lessons) and the web pages they open, each answered from the stored data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StandInServer.*;

class RoutesPark {

	static final String WAP = "http://wap.parkguide.example/";

	static void register(final StandInServer s) {
		// a park (or spot) with what its home page shows: nearby parks, notices, activities, science items
		s.route("park/queryById", p -> {
			JSONObject park = byId(s.table("parks"), "id", p.get("id"));
			if (park == null) return envelope(-1, "景区不存在");
			JSONObject row = parkRow(park);
			row.put("comment_count", String.valueOf(ofPark(s, "comments", park.getString("id")).size()));
			List<JSONObject> near = byDistance(s.table("parks"), d(park, "latitude"), d(park, "longitude"));
			JSONArray nearby = new JSONArray();
			for (JSONObject o : near) {
				if (nearby.size() == 4) break;
				if (o == park) continue;
				nearby.add(pick(o, "id", "title", "is_business").fluentPut("album1", o.getString("album")));
			}
			row.put("park_rows", nearby);
			JSONArray notices = new JSONArray();
			for (Object o : ofPark(s, "notices", park.getString("id")))
				notices.add(pick((JSONObject) o, "id", "title"));
			row.put("notice_rows", notices);
			JSONArray acts = new JSONArray();
			for (Object o : ofPark(s, "activities", park.getString("id")))
				acts.add(pick((JSONObject) o, "album", "album_thumb", "title", "description")
						.fluentPut("html", WAP + "park/activity?id=" + ((JSONObject) o).getString("id")));
			row.put("activity_rows", acts);
			JSONArray kepu = new JSONArray();
			for (Object o : ofPark(s, "kepu", park.getString("id")))
				kepu.add(pick((JSONObject) o, "title", "album_thumb").fluentPut("html", WAP + "park/kepu?id=" + ((JSONObject) o).getString("id")));
			row.put("animal_knowledge", kepu.toJSONString());
			return ok().fluentPut("row", row);
		});
		// parks whose name holds the words; a search that finds parks counts toward the hot words
		s.route("park/query", p -> {
			String title = p.get("title") == null ? "" : p.get("title").trim();
			JSONArray found = new JSONArray();
			for (Object o : s.table("parks")) {
				JSONObject park = (JSONObject) o;
				if (!park.getString("title").contains(title)) continue;
				JSONObject city = byId(s.table("cities"), "id", park.getString("city_id"));
				found.add(parkRow(park).fluentPut("city_name", city == null ? "" : city.getString("cname")));
			}
			if (!title.isEmpty() && !found.isEmpty() && num(p.get("page"), 1) <= 1) {
				JSONObject w = byId(s.table("searches"), "word", title);
				if (w == null) s.table("searches").add(w = new JSONObject().fluentPut("word", title).fluentPut("count", "0"));
				w.put("count", String.valueOf(num(w.getString("count"), 0) + 1));
			}
			return Routes.listReply(page(found, p));
		});
		s.route("park/queryByPClass", p -> {
			JSONArray rows = page(where(where(s.table("parks"), "park_class", p.get("park_class")), "city_id", p.get("city_id")), p);
			return (rows.isEmpty() ? envelope(1, "没有数据") : ok()).fluentPut("parkRows", rows);
		});
		// the nearest park to where the phone is (its push tag)
		s.route("park/getParkId_long_lat", p -> {
			List<JSONObject> near = byDistance(s.table("parks"), d(p.get("latitude")), d(p.get("longitude")));
			return ok().fluentPut("park_id", near.isEmpty() || Double.isNaN(d(p.get("latitude"))) ? "0" : near.get(0).getString("id"));
		});
		s.route("utils/hotCity", p -> {
			List<Object> cities = new ArrayList<Object>();
			for (Object c : s.table("cities"))
				if (parksIn(s, c) > 0) cities.add(c);
			Collections.sort(cities, (a, b) -> parksIn(s, b) - parksIn(s, a));
			return Routes.rows(ok(), "rows", new JSONArray(cities));
		});
		s.route("utils/hotWord", p -> {
			List<Object> words = new ArrayList<Object>(s.table("searches"));
			Collections.sort(words, (a, b) -> num(((JSONObject) b).getString("count"), 0) - num(((JSONObject) a).getString("count"), 0));
			JSONArray rows = new JSONArray();
			for (int i = 0; i < words.size() && i < 8; i++) rows.add(((JSONObject) words.get(i)).getString("word"));
			return Routes.rows(ok(), "rows", rows);
		});
		// the park's top banner: a web page (url) or another park (id, is_business)
		s.route("advert/query", p -> {
			JSONArray rows = new JSONArray();
			for (Object o : where(ofPark(s, "adverts", p.get("parkid")), "keyword", p.get("keyword"))) {
				JSONObject a = (JSONObject) o;
				JSONObject r = pick(a, "album", "title");
				JSONObject park = byId(s.table("parks"), "id", a.getString("target_park"));
				if (park == null) r.put("url", a.getString("url"));
				else r.fluentPut("id", park.getString("id")).put("is_business", park.getString("is_business"));
				rows.add(r);
			}
			return Routes.rows(ok(), "rows", rows);
		});
		s.route("parksource/versionMatch", p -> {
			JSONArray rows = new JSONArray();
			for (String id : (p.get("ids") == null ? "" : p.get("ids")).split(",")) {
				JSONObject park = byId(s.table("parks"), "id", id.trim());
				if (park != null) rows.add(new JSONObject().fluentPut("id", park.getString("id")).fluentPut("version", park.getString("source_version")));
			}
			return Routes.rows(ok(), "rows", rows);
		});

		// comments on a park, newest first; one comment per user and park
		s.route("park/queryComment", p -> {
			List<Object> rows = new ArrayList<Object>(ofPark(s, "comments", p.get("parkid")));
			Collections.sort(rows, (a, b) -> ((JSONObject) b).getString("insert_time").compareTo(((JSONObject) a).getString("insert_time")));
			JSONArray out = new JSONArray();
			for (Object o : page(new JSONArray(rows), p)) {
				JSONObject c = (JSONObject) ((JSONObject) o).clone();
				JSONObject u = Routes.author(s, c.getString("user_id"), null);
				out.add(c.fluentPut("nickname", u.getString("nickname")).fluentPut("user_album", u.getString("user_album")));
			}
			return Routes.listReply(out);
		});
		s.route("park/saveComment", p -> {
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (content.isEmpty() || byId(s.table("users"), "user_id", p.get("userid")) == null || byId(s.table("parks"), "id", p.get("parkid")) == null)
				return envelope(-1, "参数错误");
			if (Routes.isIn(s.table("comments"), "user_id", p.get("userid"), "park_id", p.get("parkid")))
				return envelope(-101, "您曾经发表过评论");
			s.table("comments").add(new JSONObject(true).fluentPut("id", nextId(s.table("comments"), "id"))
					.fluentPut("park_id", p.get("parkid")).fluentPut("user_id", p.get("userid"))
					.fluentPut("content", content).fluentPut("insert_time", now()));
			return ok();
		});
		s.route("park/delComment", p -> {
			JSONObject c = byId(s.table("comments"), "id", p.get("comment_id"));
			if (c == null || !c.getString("user_id").equals(p.get("user_id"))) return envelope(-1, "不能删除这条评论");
			s.table("comments").remove(c);
			return ok();
		});

		// the park's spots (ptype 1) or other points, and all its map lists at once
		s.route("attraction/queryByPType", p -> Routes.rows(ok(), "rows", where(ofPark(s, "points", p.get("parkid")), "ptype", p.get("ptype"))));
		s.route("attraction/query", p -> {
			JSONObject o = ok();
			o.putAll(PackZip.lists(s, p.get("parkid")));
			o.put("attractionRows", o.get("attraction_json"));
			o.put("businessRows", o.get("business_json"));
			o.put("toiletRows", o.get("toilet_json"));
			o.put("roadline", o.get("roadline_json"));
			// each list written out in full: a point in two lists, or a list under two names, is no back-reference
			return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
		});
		// the resource pack: simple=1 without the audio; the file name is the one the app unzips
		s.route("park/getSource", p -> {
			JSONObject park = byId(s.table("parks"), "id", p.get("parkid"));
			if (park == null) return envelope(-1, "景区不存在");
			boolean full = num(p.get("simple"), 1) == 0;
			p.put("_file", (full ? "park_" : "park_simple_") + park.getString("id") + ".zip");
			return PackZip.build(s, park, full);
		});
		// the spots' audio, streamed when the full pack is not on the phone
		for (Object o : s.table("points")) {
			JSONObject pt = (JSONObject) o;
			if (pt.getString("audio") != null && !pt.getString("audio").isEmpty())
				s.files.put(pt.getString("audio"), PackZip.mp3(pt.getString("content")));
		}

		// businesses around the park by type (1 hotel, 2 food, 3 fun), nearest first; or one by business_id
		s.route("Businesses/query", p -> {
			JSONArray rows = p.containsKey("business_id") ? where(s.table("businesses"), "business_id", p.get("business_id"))
					: where(ofPark(s, "businesses", p.get("parkid")), "type", p.get("type"));
			JSONObject park = byId(s.table("parks"), "id", p.get("parkid"));
			double lat = d(p.get("latitude")), lon = d(p.get("longitude"));
			if (Double.isNaN(lat + lon) && park != null) {
				lat = d(park, "latitude");
				lon = d(park, "longitude");
			}
			JSONArray out = new JSONArray();
			for (JSONObject b : byDistance(rows, lat, lon))
				out.add(((JSONObject) b.clone()).fluentPut("distance", Double.isNaN(lat + lon) ? "0" : String.valueOf(Math.round(distance(b, lat, lon))))
						.fluentPut("introduction_url", "page/business?id=" + b.getString("business_id")));
			return Routes.listReply(page(out, p));
		});

		// photo contests of a park, their entries (travel notes sent to the contest) and the lessons
		s.route("Photo_contest/queryContest", p -> {
			JSONArray out = new JSONArray();
			for (Object o : page(ofPark(s, "contests", p.get("park_id")), p))
				out.add(((JSONObject) ((JSONObject) o).clone()).fluentPut("surplus_day", surplusDays((JSONObject) o)));
			return Routes.listReply(out);
		});
		s.route("Photo_contest/contest_info", p -> {
			JSONObject c = byId(s.table("contests"), "id", p.get("id"));
			if (c == null) return envelope(-1, "大赛不存在");
			JSONArray all = where(s.table("travels"), "activity_id", c.getString("id"));
			Set<String> users = new HashSet<String>();
			for (Object t : all) users.add(((JSONObject) t).getString("user_id"));
			JSONObject park = byId(s.table("parks"), "id", c.getString("park_id"));
			JSONObject info = pick(c, "album", "title", "description").fluentPut("participant", String.valueOf(users.size()))
					.fluentPut("park_name", park == null ? "" : park.getString("title")).fluentPut("html", "page/contest?id=" + c.getString("id"));
			JSONObject tabs = new JSONObject().fluentPut("tab1", entries(s, c.getString("id"), "1").size())
					.fluentPut("tab2", all.size()).fluentPut("tab3", entries(s, c.getString("id"), "3").size());
			return ok().fluentPut("data", new JSONObject().fluentPut("contest_info", info).fluentPut("user_travel", tabs));
		});
		s.route("User_travel/getPhotoTravel", p -> {
			JSONArray out = new JSONArray();
			for (Object o : page(entries(s, p.get("activity_id"), p.get("type")), p)) {
				JSONObject t = (JSONObject) o;
				out.add(pick(t, "id", "user_id", "content", "insert_time").fluentPut("album_thumb", t.getString("images").split(",")[0]));
			}
			return Routes.listReply(out);
		});
		s.route("Photo_contest/queryPhotographerTeach", p -> {
			JSONArray out = new JSONArray();
			for (Object o : page(s.table("lessons"), p))
				out.add(pick((JSONObject) o, "id", "title", "description", "album_thumb").fluentPut("html", "page/teach?id=" + ((JSONObject) o).getString("id")));
			return Routes.listReply(out);
		});

		// the web pages the screens open (wap/web hosts, and pages on the upload host)
		webPage(s, "notice", "notices", "id", "notice_id", "title", "content", "insert_time");
		webPage(s, "park/activity", "activities", "id", "id", "title", "description", "content");
		webPage(s, "park/kepu", "kepu", "id", "id", "title", "content");
		webPage(s, "page/contest", "contests", "id", "id", "title", "description", "content", "end_date");
		webPage(s, "page/teach", "lessons", "id", "id", "title", "description", "content");
		webPage(s, "page/business", "businesses", "business_id", "id", "name", "introduction", "address", "telephone");
		for (Object o : s.table("ads")) {
			final JSONObject ad = (JSONObject) o;
			String path = ad.getString("website") == null ? "" : ad.getString("website").replaceFirst("^https?://[^/]*/", "").replaceFirst("\\?.*", "");
			if (!path.isEmpty()) s.route(path, p -> html(ad.getString("title"), ad.getString("introduce"), ad.getString("insert_time")));
		}
		for (Object o : s.table("parks")) {
			final JSONObject park = (JSONObject) o;
			s.route("park/ticket/" + park.getString("id"), p -> html(park.getString("title") + " 门票",
					"开放时间 " + park.getString("time1") + "-" + park.getString("time2"),
					"全价票 " + park.getString("price1") + " 元，优惠票 " + park.getString("price2") + " 元",
					park.getString("address"), "咨询电话 " + park.getString("telephone")));
		}
		s.route("page/questionnaire", p -> {
			JSONObject park = byId(s.table("parks"), "id", p.get("park_id"));
			return park == null ? html("内容不存在") : html(park.getString("title") + " 游客问卷",
					"1. 您对" + park.getString("title") + "的景色满意吗？", "2. 您对园内的服务设施满意吗？", "3. 您还会再来吗？");
		});
	}

	/** A park as the app reads it, with the fields made from its id and data. */
	static JSONObject parkRow(JSONObject park) {
		String id = park.getString("id");
		return ((JSONObject) park.clone()).fluentPut("phone", park.getString("telephone"))
				.fluentPut("ticket_url", "http://web.parkguide.example/park/ticket/" + id)
				.fluentPut("questionnaire_url", "page/questionnaire?park_id=" + id)
				.fluentPut("android_map", mapPath(park));
	}

	/** The park's map picture in the pack's map.zip. */
	static String mapPath(JSONObject park) {
		return "map/" + park.getString("id") + ".png";
	}

	/** The rows of a table that belong to the park; none when no park is asked. */
	static JSONArray ofPark(StandInServer s, String table, String parkId) {
		return where(s.table(table), "park_id", parkId == null || parkId.isEmpty() ? "-" : parkId);
	}

	/** A contest's entries of a tab: 1 chosen, 3 awarded, others all. */
	static JSONArray entries(StandInServer s, String contestId, String type) {
		JSONArray all = where(s.table("travels"), "activity_id", contestId == null || contestId.isEmpty() ? "-" : contestId);
		return "1".equals(type) ? where(all, "choice", "1") : "3".equals(type) ? where(all, "prize", "1") : all;
	}

	static int surplusDays(JSONObject contest) {
		return (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(contest.getString("end_date"))));
	}

	static int parksIn(StandInServer s, Object city) {
		return where(s.table("parks"), "city_id", ((JSONObject) city).getString("id")).size();
	}

	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) r.put(k, o.getString(k));
		return r;
	}

	static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static double d(JSONObject o, String key) {
		return d(o.getString(key));
	}

	/** Metres from the row's latitude/longitude to the point. */
	static double distance(JSONObject o, double lat, double lon) {
		double la1 = Math.toRadians(d(o, "latitude")), la2 = Math.toRadians(lat);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(lon - d(o, "longitude")) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The rows nearest first (in stored order when the point is unknown). */
	static List<JSONObject> byDistance(JSONArray rows, final double lat, final double lon) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : rows) list.add((JSONObject) o);
		if (!Double.isNaN(lat + lon)) Collections.sort(list, Comparator.comparingDouble(o -> distance(o, lat, lon)));
		return list;
	}

	static String nextId(JSONArray rows, String field) {
		int max = 0;
		for (Object o : rows) max = Math.max(max, num(((JSONObject) o).getString(field), 0));
		return String.valueOf(max + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A web page of a row found by the param: its fields one per paragraph, the first as the title. */
	static void webPage(final StandInServer s, String path, final String table, final String field, final String param, final String... fields) {
		s.route(path, p -> {
			JSONObject r = byId(s.table(table), field, p.get(param));
			if (r == null) return html("内容不存在");
			String[] lines = new String[fields.length - 1];
			for (int i = 1; i < fields.length; i++) lines[i - 1] = r.getString(fields[i]);
			return html(r.getString(fields[0]), lines);
		});
	}

	static byte[] html(String title, String... lines) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h3>").append(esc(title)).append("</h3>");
		for (String l : lines)
			if (l != null && !l.isEmpty()) b.append("<p>").append(esc(l)).append("</p>");
		return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
