/*
 * Part of the stand-in API server (see StandInServer): the shared rooms (同游) and the parks' picture
 * notes (精选游记).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StandInServer.*;

class RoutesRooms {

	static void register(final StandInServer s) {
		// the rooms the user is in, newest first
		s.route("share_room/query", p -> {
			JSONArray rows = new JSONArray();
			for (Object m : where(s.table("room_members"), "userid", p.get("userid")))
				rows.add(0, byId(s.table("share_rooms"), "room_id", ((JSONObject) m).getString("room_id")));
			return Routes.listReply(rows);
		});
		// a new room of the park, its code one past the last; the creator is its first member
		s.route("share_room/create", p -> {
			int last = 100000;
			for (Object r : s.table("share_rooms"))
				last = Math.max(last, num(((JSONObject) r).getString("room_id"), 0));
			JSONObject room = new JSONObject();
			room.put("room_id", String.valueOf(last + 1));
			room.put("createId", p.get("userid"));
			room.put("park_id", p.get("parkid"));
			room.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.table("share_rooms").add(room);
			return member(s, p.get("userid"), room.getString("room_id"));
		});
		s.route("share_room/join", p -> {
			if (byId(s.table("share_rooms"), "room_id", p.get("room_id")) == null) return envelope(2, "口令无效或房间已解散");
			return member(s, p.get("userid"), p.get("room_id"));
		});
		// the creator closes the room, a member leaves it
		s.route("share_room/delete", p -> {
			JSONObject room = byId(s.table("share_rooms"), "room_id", p.get("room_id"));
			if (room == null) return envelope(2, "房间不存在");
			JSONArray members = s.table("room_members");
			members.removeAll(where(where(members, "room_id", room.getString("room_id")),
					"userid", room.getString("createId").equals(p.get("userid")) ? null : p.get("userid")));
			if (room.getString("createId").equals(p.get("userid"))) s.table("share_rooms").remove(room);
			return ok();
		});
		// parks with notes: how many, and the pictures of their latest four
		s.route("user_travel/queryByPark", p -> {
			JSONArray rows = new JSONArray();
			for (Object o : s.table("parks")) {
				JSONObject park = (JSONObject) o;
				JSONArray travels = where(s.table("travels"), "park_id", park.getString("id"));
				if (travels.isEmpty()) continue;
				travels = (JSONArray) travels.clone();
				travels.sort((a, b) -> ((JSONObject) b).getString("insert_time").compareTo(((JSONObject) a).getString("insert_time")));
				JSONArray pictures = new JSONArray();
				for (int i = 0; i < travels.size() && i < 4; i++) {
					JSONObject t = new JSONObject();
					t.put("travel_id", travels.getJSONObject(i).getString("id"));
					t.put("album_thumb", travels.getJSONObject(i).getString("images").split(",")[0]);
					pictures.add(t);
				}
				JSONObject row = new JSONObject();
				row.put("park_id", park.getString("id"));
				row.put("park_name", park.getString("title"));
				row.put("travel_count", String.valueOf(travels.size()));
				row.put("travelRows", pictures);
				rows.add(row);
			}
			return Routes.listReply(page(rows, p));
		});
	}

	/** Adds the user to the room once. */
	private static JSONObject member(StandInServer s, String userId, String roomId) {
		if (!Routes.isIn(s.table("room_members"), "userid", userId, "room_id", roomId)) {
			JSONObject m = new JSONObject();
			m.put("room_id", roomId);
			m.put("userid", userId);
			s.table("room_members").add(m);
		}
		return ok();
	}
}
