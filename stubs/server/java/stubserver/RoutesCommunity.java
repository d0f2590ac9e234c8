/*
 * Part of the stand-in API server (see StandInServer): the community paths: travel notes and their
 * pictures, likes, comments and reports, follows, fans and likers, complaints and feedback.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;

import static stubserver.StandInServer.*;

class RoutesCommunity {

	static void register(final StandInServer s) {
		s.route("user_travel/queryById", p -> {
			JSONObject t = find(s.table("travels"), "id", p.get("travel_id"));
			return t == null ? envelope(-1, "游记不存在") : ok().fluentPut("row", Routes.travel(s, t, p.get("userid")));
		});
		// a user's or a park's notes and how many there are
		s.route("user_travel/query", p -> {
			JSONArray all = where(where(s.table("travels"), "user_id", p.get("userid")), "park_id", p.get("park_id"));
			JSONArray rows = new JSONArray();
			for (Object t : page(all, p))
				rows.add(Routes.travel(s, (JSONObject) t, p.get("userid")));
			return Routes.listReply(rows).fluentPut("total", all.size());
		});
		// a new note: its pictures come as the upload's "file" parts
		s.route("user_travel/save", p -> {
			JSONObject u = find(s.table("users"), "user_id", p.get("userid"));
			String files = p.get("file");
			JSONObject t = new JSONObject();
			if (u == null || files == null || p.get("content") == null)
				return t.fluentPut("user_travel", envelope(-1, "发表失败"));
			StringBuilder w = new StringBuilder(), h = new StringBuilder();
			for (String f : files.split(",")) {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(s.files.get(f)));
				w.append(w.length() == 0 ? "" : ",").append(img == null ? 640 : img.getWidth());
				h.append(h.length() == 0 ? "" : ",").append(img == null ? 480 : img.getHeight());
			}
			JSONObject park = find(s.table("parks"), "id", p.get("parkid"));
			String id = nextId(s.table("travels"), "id");
			t.fluentPut("id", id).fluentPut("user_id", u.getString("user_id")).fluentPut("content", p.get("content"))
					.fluentPut("park_id", park == null ? "" : park.getString("id"))
					.fluentPut("city_id", park == null ? "" : park.getString("city_id"))
					.fluentPut("images", files).fluentPut("img_width", w.toString()).fluentPut("img_height", h.toString())
					.fluentPut("insert_time", now()).fluentPut("activity_id", p.get("activity_id"))
					.fluentPut("choice", "0").fluentPut("prize", "0")
					.fluentPut("longitude", p.get("longitude")).fluentPut("latitude", p.get("latitude"));
			s.table("travels").add(0, t);
			return new JSONObject().fluentPut("user_travel", ok().fluentPut("id", id));
		});
		// the owner deletes a note, with its likes and comments
		s.route("user_travel/delete", RoutesAccount.auth(s, p -> {
			JSONObject t = find(s.table("travels"), "id", p.get("travel_id"));
			if (t == null || !t.getString("user_id").equals(p.get("user_id")))
				return envelope(-1, "只能删除自己的游记");
			s.table("travels").remove(t);
			drop(s.table("goods"), "travel_id", t.getString("id"), null, null);
			drop(s.table("travel_comments"), "travel_id", t.getString("id"), null, null);
			return ok();
		}));
		s.route("user_travel/queryComment", p -> {
			JSONArray rows = new JSONArray();
			for (Object c : page(where(s.table("travel_comments"), "travel_id", p.get("travel_id")), p)) {
				JSONObject o = (JSONObject) ((JSONObject) c).clone();
				o.putAll(Routes.author(s, o.getString("user_id"), null));
				rows.add(o);
			}
			return Routes.listReply(rows);
		});
		s.route("user_travel/saveComment", RoutesAccount.auth(s, p -> {
			if (find(s.table("users"), "user_id", p.get("userid")) == null) return envelope(2, "用户数据异常");
			if (find(s.table("travels"), "id", p.get("travel_id")) == null) return envelope(-1, "游记不存在");
			if (p.get("content") == null || p.get("content").trim().isEmpty()) return envelope(-1, "请填写评论内容");
			JSONArray c = s.table("travel_comments");
			c.add(0, row("id", nextId(c, "id"), "travel_id", p.get("travel_id"), "user_id", p.get("userid"),
					"content", p.get("content"), "insert_time", now()));
			return ok();
		}));
		// the author of a comment deletes it
		s.route("user_travel/deleteComment", RoutesAccount.auth(s, p -> {
			JSONObject c = find(s.table("travel_comments"), "id", p.get("comment_id"));
			if (c == null || !c.getString("user_id").equals(p.get("user_id"))) return envelope(-1, "只能删除自己的评论");
			s.table("travel_comments").remove(c);
			return ok();
		}));
		// like (flag 1), unlike (flag 2), or switch when no flag is sent; answers the new state as flag
		s.route("user_travel/good", RoutesAccount.auth(s, p -> {
			String uid = p.get("userid"), tid = p.get("travel_id");
			if (find(s.table("users"), "user_id", uid) == null || find(s.table("travels"), "id", tid) == null)
				return envelope(-1, "操作失败");
			JSONArray goods = s.table("goods");
			boolean liked = Routes.isIn(goods, "user_id", uid, "travel_id", tid);
			boolean like = p.get("flag") == null ? !liked : "1".equals(p.get("flag"));
			if (like && !liked) goods.add(row("travel_id", tid, "user_id", uid));
			if (!like) drop(goods, "travel_id", tid, "user_id", uid);
			return ok().fluentPut("flag", like ? 1 : 2);
		}));
		// the users who liked a note, each with whether the viewer follows them
		s.route("user_travel/queryGood", p -> {
			JSONArray rows = new JSONArray();
			for (Object g : page(where(s.table("goods"), "travel_id", p.get("travel_id")), p)) {
				JSONObject u = Routes.author(s, ((JSONObject) g).getString("user_id"), p.get("user_id"));
				rows.add(u.fluentPut("attention_flag", u.getString("followed")));
			}
			return Routes.listReply(rows);
		});
		// the notes a user liked
		s.route("user/queryGood", p -> {
			JSONArray rows = new JSONArray();
			for (Object g : page(where(s.table("goods"), "user_id", p.get("user_id")), p)) {
				JSONObject t = find(s.table("travels"), "id", ((JSONObject) g).getString("travel_id"));
				if (t != null) rows.add(row("id", t.getString("id"), "album_thumb", t.getString("images").split(",")[0]));
			}
			return Routes.listReply(rows);
		});
		// follow, or unfollow when already following; answers flag 1 followed, 2 unfollowed
		s.route("user/attention", RoutesAccount.auth(s, p -> {
			String uid = p.get("userid"), fid = p.get("attention_id");
			if (find(s.table("users"), "user_id", uid) == null || find(s.table("users"), "user_id", fid) == null || uid.equals(fid))
				return envelope(-1, "操作失败");
			JSONArray f = s.table("follows");
			boolean follow = !Routes.isIn(f, "user_id", uid, "follow_id", fid);
			if (follow) f.add(row("user_id", uid, "follow_id", fid));
			else drop(f, "user_id", uid, "follow_id", fid);
			return ok().fluentPut("flag", follow ? 1 : 2);
		}));
		// a user's fans (flag: the user follows them back) and the users they follow
		s.route("User/queryFans", p -> follows(s, p, "follow_id", "user_id"));
		s.route("User/queryAttention", p -> follows(s, p, "user_id", "follow_id"));
		s.route("user_travel/report", RoutesAccount.auth(s, p -> {
			if (find(s.table("travels"), "id", p.get("travel_id")) == null) return envelope(-1, "游记不存在");
			s.table("reports").add(row("travel_id", p.get("travel_id"), "user_id", p.get("user_id"),
					"report_type", p.get("report_type"), "insert_time", now()));
			return ok();
		}));
		s.route("complaint", p -> {
			if (p.get("content") == null || p.get("content").trim().isEmpty())
				return ok().fluentPut("success", false).fluentPut("msg", "请填写投诉内容");
			s.table("complaints").add(row("userid", p.get("userid"), "parkid", p.get("parkid"), "parkname", p.get("parkname"),
					"content", p.get("content"), "phone", p.get("phone"), "insert_time", now()));
			return ok().fluentPut("success", true);
		});
		s.route("feedback", p -> {
			s.table("feedbacks").add(row("userid", p.get("userid"), "content", p.get("content"), "phone", p.get("phone"),
					"insert_time", now()));
			return ok();
		});
	}

	/** The users on the other side of the user's follows, each with up to three of their notes. */
	static JSONObject follows(StandInServer s, java.util.Map<String, String> p, String mine, String theirs) {
		String uid = p.get("userid");
		JSONArray rows = new JSONArray();
		for (Object f : page(where(s.table("follows"), mine, uid == null ? "-" : uid), p)) {
			String other = ((JSONObject) f).getString(theirs);
			JSONObject u = Routes.author(s, other, uid);
			JSONArray notes = new JSONArray();
			for (Object t : where(s.table("travels"), "user_id", other))
				if (notes.size() < 3) notes.add(row("id", ((JSONObject) t).getString("id"), "album_thumb", ((JSONObject) t).getString("images").split(",")[0]));
			u.put("fans_count", where(s.table("follows"), "follow_id", other).size());
			u.put("flag", u.getString("followed"));
			u.put("travel_rows", notes);
			rows.add(u);
		}
		return Routes.listReply(rows);
	}

	/** The row whose field equals the value; null when there is none or the value is absent. */
	static JSONObject find(JSONArray rows, String field, String value) {
		return value == null || value.isEmpty() ? null : byId(rows, field, value);
	}

	/** Removes the rows matching field f1 (and f2 when given). */
	static void drop(JSONArray rows, String f1, String v1, String f2, String v2) {
		for (Iterator<Object> i = rows.iterator(); i.hasNext(); ) {
			JSONObject o = (JSONObject) i.next();
			if (v1.equals(o.getString(f1)) && (f2 == null || v2.equals(o.getString(f2)))) i.remove();
		}
	}

	static JSONObject row(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	/** One more than the highest numeric id of the table. */
	static String nextId(JSONArray rows, String field) {
		int max = 0;
		for (Object o : rows) max = Math.max(max, num(((JSONObject) o).getString(field), 0));
		return String.valueOf(max + 1);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
