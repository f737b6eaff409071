/*
 * Part of the stand-in server (see StandInServer): the paths of the app's more area: member archive
 * (info, past/current illnesses, drugs, family history, living habits and their survey page), profile
 * and organisation, password change, points (rules from standin-more.json, earned by the measurements
 * the user stores) and the user's devices and their binding.
 * Tables: members, medicalHistories, drugs, familyHistories, livingHabits, orgs, userOrgs, scoreRules,
 * devices, userDevices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class MoreRoutes {
	/** Living-habit survey questions: field, title, choices. */
	static final String[][] SURVEY = {
			{ "dietarySituation", "饮食情况", "荤素均衡", "荤食为主", "素食为主", "嗜盐", "嗜糖" },
			{ "exerciseSituation", "运动情况", "每天", "每周一次以上", "偶尔", "不锻炼" },
			{ "sleepQuality", "睡眠情况", "良好", "一般", "较差" },
			{ "smokeSituation", "吸烟情况", "从不吸烟", "已戒烟", "吸烟" },
			{ "drinkSituation", "饮酒情况", "从不", "偶尔", "经常", "每天" } };

	static void add(StandInServer s) {
		// ---- member archive
		s.route("/admin/member/info", r -> member(s, r.getInt("uid", -1)));
		s.route("/admin/member/update", r -> {
			JsonObject m = member(s, r.getInt("uid", -1));
			if (m == null) throw new StandInServer.Fail("会员信息不存在");
			if (empty(r.get("realName")) || empty(r.get("birthday")) || empty(r.get("maritalStatus")))
				throw new StandInServer.Fail("会员信息不完整");
			for (String k : new String[] { "realName", "birthday", "maritalStatus", "phoneNum", "idCard", "bloodType",
					"residentType", "nation", "literacy", "career", "company", "linkmanName1", "linkmanPhoneNum1",
					"linkmanName2", "linkmanPhoneNum2" })
				if (r.get(k) != null) m.addProperty(k, r.get(k));
			m.addProperty("sex", r.getInt("sex", 0));
			return null;
		});
		s.route("/admin/member/medicalhistory", r -> histories(s, r.getInt("mid", -1), 0));
		s.route("/admin/member/medicalhistoryupload", r -> uploadHistories(s, r, 0));
		s.route("/admin/member/medicalnowupload", r -> uploadHistories(s, r, 1));
		s.route("/admin/member/medicalandusedrughistory", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : histories(s, r.getInt("mid", -1), 1)) {
				JsonObject o = new JsonObject();
				o.add("medical", e);
				o.add("drugs", StandInServer.filter(s.arr("drugs"), "mmhId", StandInServer.num(e.getAsJsonObject(), "id")));
				out.add(o);
			}
			return out;
		});
		s.route("/admin/member/usedrughistoryupload", r -> {
			JsonObject h = StandInServer.find(s.arr("medicalHistories"), "id", r.get("mmhid"));
			if (h == null) throw new StandInServer.Fail("疾病信息不存在");
			if (empty(r.get("drugName")) || empty(r.get("dosageNum"))) throw new StandInServer.Fail("药品信息不完整");
			JsonObject d = new JsonObject();
			d.addProperty("id", StandInServer.nextId(s.arr("drugs")));
			d.addProperty("mmhId", StandInServer.num(h, "id"));
			d.addProperty("drugName", r.get("drugName"));
			d.addProperty("dosageNum", r.get("dosageNum"));
			operator(d, r);
			s.arr("drugs").add(d);
			return d;
		});
		s.route("/admin/member/usedrughistorydelete", r -> {
			JsonObject d = StandInServer.find(s.arr("drugs"), "id", r.get("id"));
			if (d == null) throw new StandInServer.Fail("用药记录不存在");
			s.arr("drugs").remove(d);
			return null;
		});
		s.route("/admin/member/familymedicalhistory", r -> StandInServer.filter(s.arr("familyHistories"), "mid", r.getInt("mid", -1)));
		s.route("/admin/member/familymedicalhistoryupload", r -> {
			int mid = memberId(s, r);
			JsonArray all = s.arr("familyHistories");
			for (JsonElement e : StandInServer.filter(all, "mid", mid)) all.remove(e);
			int batch = batchNo(all);
			for (String item : r.get("diseasefamilystatus") == null ? new String[0] : r.get("diseasefamilystatus").split("@")) {
				String[] v = item.split(",", -1);
				if (v.length < 5) throw new StandInServer.Fail("家族史格式错误");
				JsonObject f = new JsonObject();
				f.addProperty("id", StandInServer.nextId(all));
				f.addProperty("mid", mid);
				f.addProperty("batchNO", batch);
				f.addProperty("diseaseType", v[0]);
				f.addProperty("fatherStatus", Integer.parseInt(v[1]));
				f.addProperty("motherStatus", Integer.parseInt(v[2]));
				f.addProperty("brotherStatus", Integer.parseInt(v[3]));
				f.addProperty("childrenStatus", Integer.parseInt(v[4]));
				operator(f, r);
				all.add(f);
			}
			return null;
		});
		s.route("/admin/member/livinghabit", r -> {
			JsonObject last = null;
			for (JsonElement e : StandInServer.filter(s.arr("livingHabits"), "mid", r.getInt("mid", -1))) last = e.getAsJsonObject();
			return last;
		});
		s.route("/admin/member/livingsurvey", r -> {
			if (member(s, r.getInt("uid", -1)) == null) throw new StandInServer.Fail("会员信息不存在");
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>生活习惯调查</title></head><body>"
					+ "<form method=\"post\" action=\"/admin/member/livingsurvey/submit\"><input type=\"hidden\" name=\"uid\" value=\""
					+ r.getInt("uid", -1) + "\">");
			for (String[] q : SURVEY) {
				html.append("<p>").append(q[1]).append("</p>");
				for (int i = 2; i < q.length; i++)
					html.append("<label><input type=\"radio\" name=\"").append(q[0]).append("\" value=\"").append(q[i])
							.append(i == 2 ? "\" checked>" : "\">").append(q[i]).append("</label> ");
			}
			return new StandInServer.Page(html.append("<p><input type=\"submit\" value=\"提交\"></p></form></body></html>").toString());
		});
		s.route("/admin/member/livingsurvey/submit", r -> {
			JsonObject m = member(s, r.getInt("uid", -1));
			if (m == null) throw new StandInServer.Fail("会员信息不存在");
			JsonArray all = s.arr("livingHabits");
			JsonObject h = new JsonObject();
			h.addProperty("id", StandInServer.nextId(all));
			h.addProperty("mid", StandInServer.num(m, "id"));
			h.addProperty("batchNO", batchNo(all));
			for (String[] q : SURVEY) {
				if (empty(r.get(q[0]))) throw new StandInServer.Fail("请完成问卷: " + q[1]);
				h.addProperty(q[0], r.get(q[0]));
			}
			operator(h, r);
			all.add(h);
			return null;
		});

		// ---- profile, organisation, password
		s.route("/admin/user/setting/adduserinfo", r -> {
			JsonObject u = s.user(r.getInt("uid", -1));
			if (u == null) throw new StandInServer.Fail("用户不存在");
			int height = r.getInt("height", 0);
			if (empty(r.get("nickname")) || empty(r.get("brithday")) || empty(r.get("level")) || height < 50 || height > 260)
				throw new StandInServer.Fail("个人资料不完整");
			u.addProperty("nickname", r.get("nickname"));
			u.addProperty("sex", r.getInt("sex", 0));
			u.addProperty("brithday", r.get("brithday"));
			u.addProperty("level", r.get("level"));
			u.addProperty("height", height);
			return null;
		});
		s.route("/admin/org/list", r -> s.arr("orgs"));
		s.route("/admin/user/org/get", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("userOrgs"), "uid", r.getInt("uid", -1))) {
				JsonObject o = new JsonObject();
				o.add("organization", StandInServer.find(s.arr("orgs"), "id", String.valueOf(StandInServer.num(e.getAsJsonObject(), "orgId"))));
				out.add(o);
			}
			return out;
		});
		s.route("/admin/user/org/update", r -> {
			int uid = r.getInt("uid", -1);
			if (s.user(uid) == null) throw new StandInServer.Fail("用户不存在");
			if (StandInServer.find(s.arr("orgs"), "id", r.get("orgId")) == null) throw new StandInServer.Fail("机构不存在");
			JsonArray all = s.arr("userOrgs");
			for (JsonElement e : StandInServer.filter(all, "uid", uid)) all.remove(e);
			JsonObject o = new JsonObject();
			o.addProperty("uid", uid);
			o.addProperty("orgId", r.getInt("orgId", 0));
			o.addProperty("userType", r.getInt("userType", 0));
			all.add(o);
			return null;
		});
		s.route("/admin/user/setting/updatepwd", r -> {
			JsonObject u = s.user(r.getInt("uid", -1));
			if (u == null) throw new StandInServer.Fail("用户不存在");
			if (!StandInServer.str(u, "password").equalsIgnoreCase(String.valueOf(r.get("oldpassword"))))
				throw new StandInServer.Fail("原密码错误");
			if (empty(r.get("newpassword"))) throw new StandInServer.Fail("新密码不能为空");
			u.addProperty("password", r.get("newpassword"));
			return null;
		});

		// ---- points: one entry for each rule that a stored measurement of the user meets (once a day)
		s.route("/admin/score/rules", r -> StandInServer.filter(s.arr("scoreRules"), "userType", r.getInt("userType", 0)));
		s.route("/admin/score/get", r -> {
			int uid = r.getInt("uid", -1);
			JsonArray out = new JsonArray();
			Set<String> done = new HashSet<String>();
			for (JsonObject m : s.measures) {
				if (StandInServer.num(m, "uid") != uid) continue;
				for (JsonElement e : s.arr("scoreRules")) {
					JsonObject rule = e.getAsJsonObject();
					String day = StandInServer.str(m, "day");
					if (!StandInServer.str(rule, "examType").equals(StandInServer.str(m, "type")) || !done.add(StandInServer.num(rule, "id") + "/" + day))
						continue;
					String date = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8) + " 00:00:00";
					JsonObject sc = new JsonObject();
					sc.addProperty("id", out.size() + 1);
					sc.addProperty("score", StandInServer.num(rule, "ruleType") == 0 ? StandInServer.num(rule, "score") : -StandInServer.num(rule, "score"));
					JsonObject ruleName = new JsonObject();
					ruleName.add("ruleName", rule.get("ruleName"));
					sc.add("scoreRule", ruleName);
					sc.addProperty("scoreDate", date);
					sc.addProperty("validDate", (Integer.parseInt(day.substring(0, 4)) + 1) + date.substring(4));
					sc.addProperty("operateDate", date);
					out.add(sc);
				}
			}
			return out;
		});

		// ---- devices
		s.route("/admin/device/list", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.arr("devices"))
				if (StandInServer.str(e.getAsJsonObject(), "deviceType").equals(r.get("deviceType"))) out.add(e);
			return out;
		});
		s.route("/admin/device/userdevices", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("userDevices"), "uid", r.getInt("uid", -1))) {
				JsonObject ud = e.getAsJsonObject();
				if (r.get("deviceType") != null && !r.get("deviceType").equals(StandInServer.str(ud, "deviceType"))) continue;
				JsonObject v = ud.deepCopy();
				v.add("user", StandInServer.userView(s.user(StandInServer.num(ud, "uid")), false));
				v.add("detectDevice", StandInServer.find(s.arr("devices"), "id", String.valueOf(StandInServer.num(ud, "deviceId"))));
				out.add(v);
			}
			return out;
		});
		s.route("/admin/user/setting/binddevice", r -> {
			if (r.sessionUid == null) throw new StandInServer.Fail("未登录");
			JsonObject d = r.get("deviceID") == null ? StandInServer.find(s.arr("devices"), "deviceType", r.get("deviceType")) // the older form: the device of that type
					: StandInServer.find(s.arr("devices"), "id", r.get("deviceID"));
			if (d == null || !StandInServer.str(d, "deviceType").equals(r.get("deviceType"))) throw new StandInServer.Fail("设备不存在");
			JsonArray all = s.arr("userDevices");
			for (JsonElement e : StandInServer.filter(all, "uid", r.sessionUid))
				if (StandInServer.str(e.getAsJsonObject(), "deviceType").equals(r.get("deviceType"))) all.remove(e);
			JsonObject ud = new JsonObject();
			ud.addProperty("id", StandInServer.nextId(all));
			ud.addProperty("uid", r.sessionUid);
			ud.addProperty("deviceId", StandInServer.num(d, "id"));
			ud.addProperty("deviceType", r.get("deviceType"));
			ud.addProperty("deviceno", r.get("deviceno"));
			ud.addProperty("operateDate", StandInServer.now());
			all.add(ud);
			return new StandInServer.Said("绑定成功", null);
		});
	}

	static JsonObject member(StandInServer s, int uid) {
		return StandInServer.find(s.arr("members"), "uid", String.valueOf(uid));
	}

	static JsonArray histories(StandInServer s, int mid, int historyType) {
		return StandInServer.filter(StandInServer.filter(s.arr("medicalHistories"), "mid", mid), "historyType", historyType);
	}

	static int memberId(StandInServer s, StandInServer.Req r) {
		JsonObject m = StandInServer.find(s.arr("members"), "id", r.get("mid"));
		if (m == null) throw new StandInServer.Fail("会员信息不存在");
		return StandInServer.num(m, "id");
	}

	/** Replaces the member's histories of historyType by diseasetimes = code,name,date@...; a kept disease keeps its id (its drugs). */
	static Object uploadHistories(StandInServer s, StandInServer.Req r, int historyType) {
		int mid = memberId(s, r);
		JsonArray all = s.arr("medicalHistories");
		JsonArray old = histories(s, mid, historyType);
		for (JsonElement e : old) all.remove(e);
		int batch = batchNo(all);
		for (String item : r.get("diseasetimes") == null ? new String[0] : r.get("diseasetimes").split("@")) {
			String[] v = item.split(",", -1);
			if (v.length < 3) throw new StandInServer.Fail("病史格式错误");
			JsonObject h = StandInServer.find(old, "diseaseType", v[0]);
			if (h == null) {
				h = new JsonObject();
				h.addProperty("id", newHistoryId(s, old));
				h.addProperty("mid", mid);
				h.addProperty("diseaseType", v[0]);
				h.addProperty("historyType", historyType);
			}
			h.addProperty("batchNO", batch);
			h.addProperty("diagnosisTime", v[2].isEmpty() ? null : v[2] + " 00:00:00");
			operator(h, r);
			all.add(h);
		}
		return null;
	}

	/** An id no history (kept, removed or with drugs left) has had. */
	static int newHistoryId(StandInServer s, JsonArray old) {
		int max = Math.max(StandInServer.nextId(s.arr("medicalHistories")), StandInServer.nextId(old));
		for (JsonElement e : s.arr("drugs")) max = Math.max(max, StandInServer.num(e.getAsJsonObject(), "mmhId") + 1);
		return max;
	}

	static int batchNo(JsonArray all) {
		int max = 0;
		for (JsonElement e : all) max = Math.max(max, StandInServer.num(e.getAsJsonObject(), "batchNO"));
		return max + 1;
	}

	static void operator(JsonObject o, StandInServer.Req r) {
		o.addProperty("operateUid", r.sessionUid == null ? 0 : r.sessionUid);
		o.addProperty("operateOrgId", 0);
		o.addProperty("operateDate", StandInServer.now());
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}
}
