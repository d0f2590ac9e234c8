/*
 * Part of the stand-in API server (see StandInServer): the account paths: SMS codes, register and
 * password reset, login (password, SMS code, third party) and its sessions, phone and third-party
 * binding, profiles and avatars, messages and footprints.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.RoutesCommunity.find;
import static stubserver.RoutesCommunity.row;
import static stubserver.StandInServer.*;

class RoutesAccount {

	private static final Random RANDOM = new Random();
	/** The user's field that keeps a third party's uid, by login_class and by third_class. */
	private static final String[] BY_LOGIN_CLASS = {null, null, "qq_uid", "wechat_uid", "weibo_uid"};
	private static final String[] BY_THIRD_CLASS = {null, "qq_uid", "wechat_uid", "weibo_uid"};

	static void register(final StandInServer s) {
		// a new code for the phone, kept in sms_codes; the code itself goes by SMS, not in the reply
		s.route("utils/verifyCode", p -> {
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) return envelope(-1, "手机号格式错误");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JSONArray codes = s.table("sms_codes");
			RoutesCommunity.drop(codes, "mobile", mobile, null, null);
			codes.add(row("mobile", mobile, "code", code));
			return ok();
		});
		// register, or set a new password for a phone already registered
		s.route("passport/pwdReg", p -> {
			if (!codeOk(s, p)) return envelope(-1, "验证码错误");
			if (p.get("pwd") == null || p.get("pwd").isEmpty()) return envelope(-1, "请输入密码");
			JSONObject u = find(s.table("users"), "phone", p.get("mobile"));
			(u == null ? newUser(s, p.get("mobile"), null, "") : u).put("password", p.get("pwd"));
			return ok();
		});
		s.route("passport/login", p -> {
			String lc = p.get("login_class");
			JSONArray users = s.table("users");
			JSONObject u;
			if ("1".equals(lc) && p.get("pwd") != null) {
				u = find(users, "phone", p.get("mobile"));
				if (u == null || !p.get("pwd").equals(u.getString("password"))) return envelope(-1, "账号或密码错误");
			} else if ("1".equals(lc)) {
				if (!codeOk(s, p)) return envelope(-1, "验证码错误");
				u = find(users, "phone", p.get("mobile"));
				if (u == null) u = newUser(s, p.get("mobile"), null, "");
			} else {
				String field = BY_LOGIN_CLASS[Math.min(4, Math.max(0, num(lc, 0)))];
				if (field == null || p.get("uid") == null || p.get("uid").isEmpty()) return envelope(-1, "登录失败");
				u = find(users, field, p.get("uid"));
				if (u == null) u = newUser(s, "", p.get("nickname"), p.get("pic_head")).fluentPut(field, p.get("uid"));
			}
			// a newer login replaces the user's earlier sessions: they answer -12 from now on
			for (Object o : where(s.table("sessions"), "user_id", u.getString("user_id")))
				((JSONObject) o).put("replaced", "1");
			String sessionId = UUID.randomUUID().toString().replace("-", "");
			s.table("sessions").add(row("session_id", sessionId, "user_id", u.getString("user_id"), "replaced", "0"));
			return ok().fluentPut("data", profile(s, u.getString("user_id"), null)).fluentPut("session_id", sessionId);
		});
		// the phone of a third-party login's user, who is known by the session
		s.route("profile/bindPhone", auth(s, p -> {
			JSONObject u = find(s.table("users"), "user_id", sessionUser(s, p));
			if (u == null) return envelope(-1, "请先登录");
			if (!codeOk(s, p)) return envelope(-1, "验证码错误");
			JSONObject other = find(s.table("users"), "phone", p.get("mobile"));
			if (other != null && other != u) return envelope(-1, "该手机号已被绑定");
			u.put("phone", p.get("mobile"));
			return ok().fluentPut("data", profile(s, u.getString("user_id"), null)).fluentPut("session_id", p.get("session_id"));
		}));
		s.route("profile/bound", auth(s, p -> {
			JSONObject u = find(s.table("users"), "user_id", sessionUser(s, p));
			if (u == null) return envelope(-1, "请先登录");
			return ok().fluentPut("data", row("qq_bound", bound(u, "qq_uid"), "weichat_bound", bound(u, "wechat_uid"),
					"weibo_bound", bound(u, "weibo_uid")));
		}));
		s.route("profile/bindThird", auth(s, p -> {
			JSONObject u = find(s.table("users"), "user_id", sessionUser(s, p));
			String field = BY_THIRD_CLASS[Math.min(3, Math.max(0, num(p.get("third_class"), 0)))];
			if (u == null) return envelope(-1, "请先登录");
			if (field == null || p.get("uid") == null || p.get("uid").isEmpty()) return envelope(-1, "绑定失败");
			JSONObject other = find(s.table("users"), field, p.get("uid"));
			if (other != null && other != u) return envelope(-1, "该账号已绑定其他用户");
			u.put(field, p.get("uid"));
			return ok();
		}));
		// a user's profile and counters; followed: whether cur_user_id follows them
		s.route("user/queryById", p -> {
			JSONObject row = profile(s, p.get("userid"), p.get("cur_user_id"));
			return row == null ? envelope(-1, "用户不存在") : ok().fluentPut("row", row);
		});
		s.route("user/edit", auth(s, p -> {
			JSONObject u = find(s.table("users"), "user_id", p.get("id"));
			if (u == null) return envelope(-1, "用户不存在");
			u.fluentPut("nickname", p.get("nickname")).fluentPut("sex", p.get("sex")).fluentPut("birthday", p.get("birthday"))
					.fluentPut("city_name", p.get("cityname")).fluentPut("signature", p.get("signature"));
			return ok().fluentPut("row", profile(s, u.getString("user_id"), null));
		}));
		// the avatar: the upload's "file" part becomes the user's picture
		s.route("User/upload_image", p -> {
			JSONObject u = find(s.table("users"), "user_id", p.get("uid"));
			if (u == null || p.get("file") == null) return envelope(-1, "上传失败");
			u.put("user_album", p.get("file").split(",")[0]);
			return ok().fluentPut("row", row("file_path", u.getString("user_album")));
		});
		// system messages go to everyone (receiver 0) or to one user; personal ones carry read_flag
		s.route("user_folder/Message/InboxSys", p -> {
			JSONArray rows = new JSONArray();
			for (Object m : where(s.table("messages"), "box", "sys")) {
				String to = ((JSONObject) m).getString("receiver_id");
				if ("0".equals(to) || to.equals(p.get("receiver_id"))) rows.add(m);
			}
			return Routes.listReply(page(rows, p));
		});
		s.route("user_folder/Message/InboxUser", p -> Routes.listReply(page(where(where(s.table("messages"), "box", "user"),
				"receiver_id", p.get("receiver_id") == null ? "-" : p.get("receiver_id")), p)));
		// marks the personal messages of the user (id) read
		s.route("user_folder/Message/ReadInMessage", auth(s, p -> {
			for (Object m : where(where(s.table("messages"), "box", "user"), "receiver_id", p.get("id") == null ? "-" : p.get("id")))
				((JSONObject) m).put("read_flag", "1");
			return ok();
		}));
		// the settings' feature intro: a small web page of the stored features
		s.route("about/fnIntroduce", p -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>功能介绍</title></head><body>");
			for (Object f : s.table("features"))
				html.append("<h3>").append(((JSONObject) f).getString("title")).append("</h3><p>").append(((JSONObject) f).getString("text")).append("</p>");
			p.put("_type", "text/html;charset=utf-8");
			return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		});
		s.route("user_foot/query", p -> Routes.listReply(page(where(s.table("footprints"), "userid",
				p.get("userid") == null ? "-" : p.get("userid")), p)));
		// the park joins the user's footprints (once: a park visited again moves to the top)
		s.route("user_foot/save", auth(s, p -> {
			if (find(s.table("users"), "user_id", p.get("userid")) == null || find(s.table("parks"), "id", p.get("parkid")) == null)
				return envelope(-1, "操作失败");
			JSONArray f = s.table("footprints");
			RoutesCommunity.drop(f, "userid", p.get("userid"), "parkid", p.get("parkid"));
			f.add(0, row("id", RoutesCommunity.nextId(f, "id"), "userid", p.get("userid"), "parkid", p.get("parkid"),
					"parkname", p.get("parkname"), "insert_time", RoutesCommunity.now()));
			return ok();
		}));
	}

	/** A route that answers -12 when the request's session was replaced by a newer login of its user. */
	static Route auth(final StandInServer s, final Route r) {
		return p -> {
			JSONObject ses = find(s.table("sessions"), "session_id", p.get("session_id"));
			return ses != null && "1".equals(ses.getString("replaced")) ? envelope(-12, "该账号已在其他设备登录") : r.answer(p);
		};
	}

	/** The user of the request's live session, or null. */
	static String sessionUser(StandInServer s, Map<String, String> p) {
		JSONObject ses = find(s.table("sessions"), "session_id", p.get("session_id"));
		return ses == null || "1".equals(ses.getString("replaced")) ? null : ses.getString("user_id");
	}

	/** Whether the code sent (cvcode) is the one last given for the phone; a code serves once. */
	static boolean codeOk(StandInServer s, Map<String, String> p) {
		JSONObject c = find(s.table("sms_codes"), "mobile", p.get("mobile"));
		if (c == null || !c.getString("code").equals(p.get("cvcode"))) return false;
		s.table("sms_codes").remove(c);
		return true;
	}

	static JSONObject newUser(StandInServer s, String phone, String nickname, String album) {
		JSONArray users = s.table("users");
		String id = RoutesCommunity.nextId(users, "user_id");
		JSONObject u = row("user_id", id, "nickname", nickname != null ? nickname : "游客" + phone.substring(Math.max(0, phone.length() - 4)),
				"user_album", album == null ? "" : album, "signature", "", "is_vip", "0", "phone", phone, "password", "");
		users.add(u);
		return u;
	}

	/** A user's profile as the app keeps it (UserInfoBean and the profile screens), with counters. */
	static JSONObject profile(StandInServer s, String userId, String viewer) {
		JSONObject u = find(s.table("users"), "user_id", userId);
		if (u == null) return null;
		JSONObject o = Routes.author(s, userId, viewer);
		for (String k : new String[]{"sex", "birthday", "city_name", "pro_name"})
			o.put(k, u.getString(k) == null ? "" : u.getString(k));
		o.put("album", o.getString("user_album"));
		o.put("attention_count", String.valueOf(where(s.table("follows"), "user_id", userId).size()));
		o.put("fans_count", String.valueOf(where(s.table("follows"), "follow_id", userId).size()));
		o.put("good_count", String.valueOf(where(s.table("goods"), "user_id", userId).size()));
		o.put("travel_count", String.valueOf(where(s.table("travels"), "user_id", userId).size()));
		o.put("phoneBound", bound(u, "phone"));
		return o;
	}

	static String bound(JSONObject u, String field) {
		return u.getString(field) == null || u.getString(field).isEmpty() ? "0" : "1";
	}
}
