/* Part of the stand-in server (see StandInServer): the paths of the app's legacy area (the older screens:
 * root package, fragment/, neth/). Where an older path names the same thing as a newer one it answers from
 * the same tables (relations, shares, users, measures); a path another area serves is only added here when
 * it is missing, and the session cookie names the user where a request carries no uid. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OldRoutes {
	static void add(StandInServer s) {
		old(s, "/admin/codedic/list", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.arr("codes"))
				if (StandInServer.str(e.getAsJsonObject(), "codeTitle").equals(r.get("codetitle"))) out.add(e);
			return out;
		});
		old(s, "/admin/familyhealth/addMember", r -> {
			if (r.get("fusername") == null || r.get("fusername").isEmpty()) throw new StandInServer.Fail("姓名为空");
			JsonObject m = new JsonObject();
			m.addProperty("id", StandInServer.nextId(s.arr("relations")));
			m.addProperty("uid", r.getInt("uid", r.sessionUid == null ? -1 : r.sessionUid));
			member(m, r);
			m.addProperty("frelationuid", 0);
			m.addProperty("status", 0);
			m.addProperty("message", "");
			s.arr("relations").add(m);
			return m;
		});
		old(s, "/admin/familyhealth/updateMember", r -> {
			JsonObject m = relation(s, r.get("id"));
			member(m, r);
			return m;
		});
		old(s, "/admin/familyhealth/deleteMember", r -> {
			s.arr("relations").remove(relation(s, r.get("id")));
			return null;
		});
		/* link a member to a registered account: a request that account answers (status 1 = pending) */
		old(s, "/admin/familyhealth/addMemberByPhone", r -> {
			JsonObject m = relation(s, r.get("id"));
			JsonObject u = StandInServer.find(s.arr("users"), "username", r.get("username"));
			if (u == null) throw new StandInServer.Fail("该用户不存在");
			if (StandInServer.num(u, "id") == StandInServer.num(m, "uid")) throw new StandInServer.Fail("不能关联自己");
			m.addProperty("frelationuid", StandInServer.num(u, "id"));
			m.addProperty("status", 1);
			m.addProperty("message", r.get("message"));
			m.addProperty("operateDate", StandInServer.now());
			return null;
		});
		/* the older beans read each entry's user (the account the member's archive belongs to) */
		StandInServer.Handler relations = s.routeOf("/admin/familyhealth/getRelations");
		s.route("/admin/familyhealth/getRelations", r -> {
			JsonObject out = (JsonObject) relations.handle(r);
			for (String k : new String[] { "send", "receive" })
				for (JsonElement e : out.getAsJsonArray(k))
					if (!e.getAsJsonObject().has("user")) e.getAsJsonObject().add("user",
							StandInServer.userView(s.user(StandInServer.num(e.getAsJsonObject(), "uid")), false));
			return out;
		});
		/* "shared with me": receiverid lists the shares others made to this user, user = the sharer */
		StandInServer.Handler bySharer = s.routeOf("/admin/share/getSharer");
		s.route("/admin/share/getSharer", r -> {
			if (r.get("receiverid") == null) {
				if (bySharer == null) throw new StandInServer.Fail("not found");
				return bySharer.handle(r);
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("shares"), "receiverId", r.getInt("receiverid", -1))) {
				JsonObject sh = e.getAsJsonObject(), v = new JsonObject();
				v.add("id", sh.get("id"));
				v.add("user", StandInServer.userView(s.user(StandInServer.num(sh, "uid")), false));
				v.add("receiver", StandInServer.userView(s.user(StandInServer.num(sh, "receiverId")), false));
				v.add("receivername", sh.get("receivername"));
				v.add("relationtype", sh.get("relationtype"));
				v.add("operateDate", sh.get("operateDate"));
				out.add(v);
			}
			return out;
		});
	}

	private static void old(StandInServer s, String path, StandInServer.Handler h) {
		if (s.routeOf(path) == null) s.route(path, h);
	}

	private static JsonObject relation(StandInServer s, String id) {
		JsonObject m = StandInServer.find(s.arr("relations"), "id", id);
		if (m == null) throw new StandInServer.Fail("成员不存在");
		return m;
	}

	private static void member(JsonObject m, StandInServer.Req r) {
		for (String k : new String[] { "fusername", "fusersex", "fuserbrithday", "fuserlevel", "relationtype" })
			if (r.get(k) != null) m.addProperty(k, r.get(k));
		if (r.get("fuserheight") != null) m.addProperty("fuserheight", Float.parseFloat(r.get("fuserheight")));
		m.addProperty("operateDate", StandInServer.now());
	}
}
