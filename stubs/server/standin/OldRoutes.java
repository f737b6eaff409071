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
		measures(s);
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
		/* the older profile screen sends the height as it showed it (a float, "172.0") */
		StandInServer.Handler addUserInfo = s.routeOf("/admin/user/setting/adduserinfo");
		s.route("/admin/user/setting/adduserinfo", r -> {
			if (r.get("height") != null && r.get("height").matches("\\d+\\.\\d*"))
				r.params.put("height", String.valueOf(Math.round(Float.parseFloat(r.get("height")))));
			return addUserInfo.handle(r);
		});
		/* the older beans read each share's user (the sharer); receiverid lists the shares others made to this user */
		s.route("/admin/share/getSharer", r -> {
			boolean toMe = r.get("receiverid") != null;
			JsonArray out = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("shares"), toMe ? "receiverId" : "uid", r.getInt(toMe ? "receiverid" : "uid", -1))) {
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

	/** measurements: the older date-range queries, the upload's answer, the ECG delete; medical records with photos */
	static void measures(StandInServer s) {
		String h = "/admin/healthexam/";
		String[][] byDate = { { "bloodpressure", "BloodPressure" }, { "bloodglucose", "BloodGlucose" },
				{ "bodyconstitution", "BodyConAnaly" }, { "electrocardiogram", "Electrocardiogram" } };
		for (final String[] t : byDate) {
			old(s, h + t[0] + "datagetbydate", r -> ArchiveRoutes.monthly(s, r, t[1]));
			old(s, h + "all" + t[0] + "datagetbydate", r -> ArchiveRoutes.monthly(s, r, t[1]));
		}
		StandInServer.Handler bpUpload = s.routeOf(h + "bloodpressuredataupload");
		s.route(h + "bloodpressuredataupload", r -> {
			// the limits the newer screens check before sending (the older ones send what was typed)
			if (!in(r, "sbp", 40, 240) || !in(r, "dbp", 40, 240) || !in(r, "heart_rate", 20, 200)) throw new StandInServer.Fail("数据超出范围");
			return new StandInServer.Said("添加成功", bpUpload.handle(r));
		});
		StandInServer.Handler bgUpload = s.routeOf(h + "bloodglucosedataupload");
		s.route(h + "bloodglucosedataupload", r -> {
			if (!in(r, "glucose", 0.1, 30)) throw new StandInServer.Fail("数据超出范围");
			return bgUpload.handle(r);
		});
		old(s, h + "electrocardiogramdatadelete", s.routeOf(h + "unbindelectrocardiogramdatadelete"));
		// the older ECG screen's query of the device's recordings carries no uid: the session's user
		StandInServer.Handler unbound = s.routeOf(h + "unbindelectrocardiogramdatagetbypage");
		s.route(h + "unbindelectrocardiogramdatagetbypage", r -> {
			if (r.get("uid") == null && r.sessionUid != null) r.params.put("uid", String.valueOf(r.sessionUid));
			return unbound.handle(r);
		});

		String m = "/admin/medicalrecord/";
		old(s, m + "medicalrecordupload", r -> {
			JsonObject rec = new JsonObject();
			rec.addProperty("checkuid", r.getInt("checkuid", 0));
			rec.addProperty("medicalname", r.get("medicalname"));
			rec.addProperty("checkDate", r.get("checkDate"));
			rec.addProperty("operateDate", StandInServer.now());
			JsonArray mrscts = new JsonArray();
			String[] types = { "case", "inspect", "assay" };
			for (int k = 0; k < types.length; k++) {
				JsonArray photos = new JsonArray();
				for (java.util.Map.Entry<String, Object[]> f : r.files.entrySet())
					if (f.getKey().replaceAll("#\\d+$", "").equals(types[k] + "files")) {
						JsonObject a = new JsonObject();
						int id = StandInServer.nextId(s.arr("mdcAttachs"));
						a.addProperty("id", id);
						a.addProperty("path", "/upload/medicalrecord/" + id + "_" + f.getValue()[0]);
						s.arr("mdcAttachs").add(a);
						photos.add(a);
					}
				JsonObject mrsct = new JsonObject();
				mrsct.addProperty("id", k + 1);
				mrsct.addProperty("checkType", types[k]);
				mrsct.addProperty("operateDate", StandInServer.now());
				mrsct.add("photopaths", photos);
				mrscts.add(mrsct);
			}
			rec.add("mrscts", mrscts);
			ArchiveRoutes.view(s, s.addMeasure("MedicalRecord", MeasureRoutes.session(r), r.getInt("fid", 0), r.get("checkDate"), rec));
			return null;
		});
		old(s, m + "getbypage", r -> ArchiveRoutes.byId(s, r, "MedicalRecord"));
		old(s, m + "getmyselfbypage", r -> ArchiveRoutes.byId(s, r, "MedicalRecord"));
		old(s, m + "deletephoto", r -> {
			for (JsonObject o : s.measures)
				if ("MedicalRecord".equals(StandInServer.str(o, "type")) && String.valueOf(r.get("id")).equals(StandInServer.str(o.getAsJsonObject("data"), "id")))
					for (JsonElement c : o.getAsJsonObject("data").getAsJsonArray("mrscts"))
						if (String.valueOf(r.get("mrctid")).equals(StandInServer.str(c.getAsJsonObject(), "id"))) {
							JsonArray photos = c.getAsJsonObject().getAsJsonArray("photopaths");
							for (String id : String.valueOf(r.get("photoids")).split(","))
								photos.remove(StandInServer.find(photos, "id", id.trim()));
							return null;
						}
			throw new StandInServer.Fail("照片不存在");
		});
	}

	private static boolean in(StandInServer.Req r, String k, double min, double max) {
		try {
			double v = Double.parseDouble(r.get(k));
			return v >= min && v <= max;
		} catch (Exception e) {
			return false;
		}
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
