/* Part of the stand-in server (see StandInServer): the paths of the app's archive area: family members, the
 * monthly and paged archives computed from the measurements that the measuring uploads store (addMeasure: data =
 * the uploaded fields under the archive beans' names), operator reports (all-in-one machine, assessments) from
 * standin-archive.json, and messages. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the archive-area handlers on a StandInServer. add first indexes the operator reports
 * as measures through addMeasure, then binds each path to a lambda that reads or edits the
 * server's shared JSON arrays (relations, messages, assessments, aioReports) and its measures
 * list. Measurement reads go through measuresOf and view, which gives each stored record a lasting
 * id and returns a copy stamped with uid, fid and date; slice then builds the paging envelope.
 * Handlers report errors by throwing StandInServer.Fail, and watchMonth uses DeviceRoutes to find
 * the user's watch and read its uploads.
 */
class ArchiveRoutes {
	/** by-month archive paths and the examType of their measurements */
	static final String[][] MONTHLY = { { "/healthexam/bodyconstitutionarchive", "BodyConAnaly" },
			{ "/healthexam/bloodpressurearchive", "BloodPressure" }, { "/healthexam/bloodglucosearchive", "BloodGlucose" },
			{ "/healthexam/allspo2datagetbydate", "BloodOxygen" }, { "/healthexam/allbloodfatdatagetbydate", "BloodFat" },
			{ "/healthexam/allurinedatagetbydate", "BloodUricAcid" } };
	/**
	 * Request parameters copied onto a family member by member(JsonObject, Req); any that are
	 * absent from the request leave the member's value untouched, so an update can change only
	 * some fields.
	 */
	static final String[] MEMBER_FIELDS = { "fusername", "fusersex", "fuserbrithday", "fuserlevel", "fuserheight", "relationtype" };

	static void add(final StandInServer s) {
		String a = "/admin";
		// operator reports count in the archive index like measurements
		for (JsonElement e : s.arr("aioReports")) {
			JsonObject o = e.getAsJsonObject();
			s.addMeasure("DetectReport", StandInServer.num(o, "uid"), 0, StandInServer.str(o, "reportDay"), o);
		}
		for (JsonElement e : s.arr("assessments")) {
			JsonObject o = e.getAsJsonObject();
			s.addMeasure("AssessmentReport", StandInServer.num(o, "mid"), 0, StandInServer.str(o, "reportDate"), o);
		}

		// ---- family members
		s.route(a + "/familyhealth/addMember", r -> {
			// The name is the one required field; a blank or whitespace-only name fails before any
			// id is taken.
			if (r.get("fusername") == null || r.get("fusername").trim().isEmpty()) throw new StandInServer.Fail("姓名不能为空");
			JsonObject m = new JsonObject();
			// The id comes from nextId over all relations, not only this uid's.
			m.addProperty("id", StandInServer.nextId(s.arr("relations")));
			m.addProperty("uid", r.getInt("uid", 0));
			member(m, r);
			// A new member starts unlinked, with frelationuid 0 and status 0, until
			// addMemberByPhone links a registered account.
			m.addProperty("frelationuid", 0);
			m.addProperty("operateDate", StandInServer.now());
			m.addProperty("status", 0);
			m.addProperty("message", "");
			s.arr("relations").add(m);
			return m;
		});
		s.route(a + "/familyhealth/updateMember", r -> {
			// Looks the member up by id (Fail if absent), then overwrites only the fields the
			// request carries.
			JsonObject m = member(s, r);
			member(m, r);
			return m;
		});
		s.route(a + "/familyhealth/deleteMember", r -> {
			// member(s, r) throws when the id is unknown, so a missing member fails instead of the
			// remove doing nothing.
			s.arr("relations").remove(member(s, r));
			return null;
		});
		s.route(a + "/familyhealth/addMemberByPhone", r -> {
			JsonObject m = member(s, r);
			// Links the existing member to the account whose username equals the given phone;
			// status 1 and the message record the request, and the reply is a Said text with no
			// data.
			JsonObject u = StandInServer.find(s.arr("users"), "username", r.get("username"));
			if (u == null) throw new StandInServer.Fail("该手机号尚未注册");
			m.addProperty("frelationuid", StandInServer.num(u, "id"));
			m.addProperty("status", 1);
			m.addProperty("message", r.get("message"));
			m.addProperty("operateDate", StandInServer.now());
			return new StandInServer.Said("请求已发送", null);
		});

		// ---- measurement archives
		for (final String[] p : MONTHLY)
			s.route(a + p[0], r -> monthly(s, r, p[1]));
		// Electrocardiograms and medical records are paged by id through byId rather than listed
		// by month.
		s.route(a + "/healthexam/electrocardiogramdatagetbypage", r -> byId(s, r, "Electrocardiogram"));
		s.route(a + "/medicalrecord/downloadbypage", r -> byId(s, r, "MedicalRecord"));
		s.route(a + "/medicalrecord/delete", r -> {
			// Iterates a copy of measures so removing the match cannot raise
			// ConcurrentModificationException; only the first record whose data id equals the
			// request id as text is removed.
			for (JsonObject m : new ArrayList<JsonObject>(s.measures))
				if ("MedicalRecord".equals(StandInServer.str(m, "type")) && r.get("id") != null
						&& r.get("id").equals(StandInServer.str(m.getAsJsonObject("data"), "id"))) {
					s.measures.remove(m);
					return null;
				}
			throw new StandInServer.Fail("病历不存在");
		});
		// Watch months read device uploads, not stored measures: steps use the value field, heart
		// rate the heartrate field.
		s.route(a + "/aqg/pedometer/month", r -> watchMonth(s, r, "aqgPedometers", "value"));
		s.route(a + "/aqg/heartrate/month", r -> watchMonth(s, r, "aqgHeartrates", "heartrate"));

		// ---- reports
		s.route(a + "/healthexam/detectreportdatagetbypage", r -> {
			// An empty result is an error here, while the assessment list below returns an empty
			// page; pageIndex goes to slice as the offset itself.
			JsonArray all = StandInServer.filter(s.arr("aioReports"), "uid", r.getInt("uid", -1));
			if (all.size() == 0) throw new StandInServer.Fail("暂未有一体机检测报告");
			return slice(all, r.getInt("pageIndex", 0), r.getInt("pageSize", 5));
		});
		// Assessments are matched on their mid against the uid parameter.
		s.route(a + "/healthexam/assessmentreportgetbypage", r -> slice(
				StandInServer.filter(s.arr("assessments"), "mid", r.getInt("uid", -1)), r.getInt("pageIndex", 0), r.getInt("pageSize", 5)));
		s.route(a + "/healthexam/assessmentreportget", r -> {
			JsonObject o = StandInServer.find(s.arr("assessments"), "id", r.get("id"));
			if (o == null) throw new StandInServer.Fail("报告不存在");
			return o;
		});

		// ---- messages (type 0 system, 1 chat, 2 condition; status 0 unread)
		s.route(a + "/msg/send", r -> {
			// fromUID must equal the logged-in user's id; a missing fromUID becomes -1 and fails
			// the check.
			if (r.sessionUid == null || r.sessionUid != r.getInt("fromUID", -1)) throw new StandInServer.Fail("未登录");
			if (r.get("content") == null || r.get("content").isEmpty()) throw new StandInServer.Fail("消息内容为空");
			JsonObject m = new JsonObject();
			m.addProperty("id", StandInServer.nextId(s.arr("messages")));
			// type defaults to 1 (chat); every new message starts unread (status 0) with an empty
			// readDate.
			m.addProperty("type", r.getInt("type", 1));
			m.addProperty("title", "");
			m.addProperty("content", r.get("content"));
			m.addProperty("fromUID", r.getInt("fromUID", 0));
			m.addProperty("toUID", r.getInt("toUID", 0));
			m.addProperty("status", 0);
			m.addProperty("readDate", "");
			m.addProperty("operateDate", StandInServer.now());
			s.arr("messages").add(m);
			return m;
		});
		s.route(a + "/msg/updatestatus", r -> {
			// msgIDs is a comma list such as "3, 7"; each id is trimmed, unknown ids are skipped,
			// and only messages addressed to the session user change. Without a session the
			// compare is against -1.
			for (String id : r.get("msgIDs") == null ? new String[0] : r.get("msgIDs").split(",")) {
				JsonObject m = StandInServer.find(s.arr("messages"), "id", id.trim());
				if (m != null && StandInServer.num(m, "toUID") == (r.sessionUid == null ? -1 : r.sessionUid)) {
					// status defaults to 1, and readDate is stamped even when status is set back
					// to 0.
					m.addProperty("status", r.getInt("status", 1));
					m.addProperty("readDate", StandInServer.now());
				}
			}
			return null;
		});
		s.route(a + "/msg/getbypage", r -> {
			// me is the session user, or the toUID parameter when no one is logged in; a targetUID
			// above 0 selects a conversation.
			int me = r.sessionUid == null ? r.getInt("toUID", -1) : r.sessionUid, doc = r.getInt("targetUID", 0);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : s.arr("messages")) {
				JsonObject m = e.getAsJsonObject();
				int from = StandInServer.num(m, "fromUID"), to = StandInServer.num(m, "toUID");
				// With a target: messages in either direction between me and the target, of any
				// type. Without one: only type 0 system messages sent to me.
				if (doc > 0 ? (from == me && to == doc) || (from == doc && to == me)
						: to == me && StandInServer.num(m, "type") == 0)
					out.add(m);
			}
			// Newest first by descending id, e.g. ids 2, 9, 5 become 9, 5, 2; pageIndex is again
			// passed to slice as the offset.
			Collections.sort(out, (x, y) -> StandInServer.num(y, "id") - StandInServer.num(x, "id"));
			JsonArray all = new JsonArray();
			for (JsonObject m : out) all.add(m);
			return slice(all, r.getInt("pageIndex", 0), r.getInt("pageSize", 10));
		});
	}

	static JsonObject member(StandInServer s, StandInServer.Req r) {
		JsonObject m = StandInServer.find(s.arr("relations"), "id", r.get("id"));
		if (m == null) throw new StandInServer.Fail("家庭成员不存在");
		return m;
	}

	static void member(JsonObject m, StandInServer.Req r) {
		for (String k : MEMBER_FIELDS)
			if (r.get(k) != null) m.addProperty(k, r.get(k));
	}

	/** The measurements of a month, each the stored data with uid, fid and the upload date. */
	static JsonArray monthly(StandInServer s, StandInServer.Req r, String type) {
		JsonArray out = new JsonArray();
		// measuresOf selects by type, by the uid, fid and relationuid parameters and by the
		// startDate/endDate range; each hit is returned through view.
		for (JsonObject m : s.measuresOf(type, r.getInt("uid", -1), r.getInt("fid", 0), r.getInt("relationuid", 0),
				r.get("startDate"), r.get("endDate")))
			out.add(view(s, m));
		return out;
	}

	static JsonObject view(StandInServer s, JsonObject m) {
		JsonObject d = m.getAsJsonObject("data");
		// A record without an id gets one the first time it is viewed: the largest id among all
		// measures' data plus one, e.g. existing 3 and 7 give 8. It is written into the stored
		// data, so later views return the same id.
		if (!d.has("id")) {
			int id = 0;
			for (JsonObject o : s.measures)
				if (o.getAsJsonObject("data").has("id")) id = Math.max(id, StandInServer.num(o.getAsJsonObject("data"), "id"));
			d.addProperty("id", id + 1);
		}
		// Works on a deep copy, so the uid, fid and date added for the reply never reach the
		// stored record.
		JsonObject v = d.deepCopy();
		v.addProperty("uid", StandInServer.num(m, "uid"));
		v.addProperty("fid", StandInServer.num(m, "fid"));
		// An uploaded operate_date is kept; otherwise the day the measure was stored under is
		// used.
		if (!v.has("operate_date")) v.addProperty("operate_date", StandInServer.str(m, "day"));
		return v;
	}

	/** Newest first; sinceid = only ids at or above it, maxid = only ids at or below it. */
	static JsonObject byId(StandInServer s, StandInServer.Req r, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : s.measuresOf(type, r.getInt("uid", -1), r.getInt("fid", 0), r.getInt("relationuid", 0), null, null)) {
			JsonObject v = view(s, m);
			int id = StandInServer.num(v, "id");
			// Keeps ids from sinceid to maxid, both inclusive; the defaults 0 and
			// Integer.MAX_VALUE keep every non-negative id.
			if (id >= r.getInt("sinceid", 0) && id <= r.getInt("maxid", Integer.MAX_VALUE)) list.add(v);
		}
		Collections.sort(list, (x, y) -> StandInServer.num(y, "id") - StandInServer.num(x, "id"));
		JsonArray all = new JsonArray();
		for (JsonObject v : list) all.add(v);
		// Here pageIndex is turned into an offset: pageIndex 2 with pageSize 10 starts at element
		// 20.
		return slice(all, r.getInt("pageIndex", 0) * r.getInt("pageSize", 10), r.getInt("pageSize", 10));
	}

	/** {size, offset, total, datas} from offset */
	static JsonObject slice(JsonArray all, int offset, int size) {
		// page builds the envelope from an empty array; datas is then filled here and offset and
		// total are set. E.g. 23 items, offset 20 and size 5 give 3 datas and total 23; an offset
		// past the end gives empty datas.
		JsonObject p = StandInServer.page(new JsonArray(), 0, size);
		JsonArray datas = p.getAsJsonArray("datas");
		for (int i = offset; i < all.size() && i < offset + size; i++) datas.add(all.get(i));
		p.addProperty("offset", offset);
		p.addProperty("total", all.size());
		return p;
	}

	/** The watch's uploads of the month (time_begin in [startDate, endDate]) and {max, min, avg} of field. */
	static JsonObject watchMonth(StandInServer s, StandInServer.Req r, String table, String field) throws Exception {
		// myWatch fails when no one is logged in and gives null when the user has no watch, which
		// leads to an empty list and "-" cells.
		String id = DeviceRoutes.myWatch(s, r), start = r.get("startDate"), end = r.get("endDate");
		JsonArray list = new JsonArray();
		int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE, sum = 0;
		for (JsonObject o : id == null ? new ArrayList<JsonObject>() : DeviceRoutes.uploads(table, id)) {
			// time_begin loses its dashes and is cut to eight characters (yyyyMMdd), so it
			// compares as text with startDate and endDate, both inclusive; a null bound leaves
			// that side open.
			String day = StandInServer.str(o, "time_begin").replace("-", "");
			day = day.length() >= 8 ? day.substring(0, 8) : day;
			if ((start != null && day.compareTo(start) < 0) || (end != null && day.compareTo(end) > 0)) continue;
			list.add(o);
			// Values 60, 80 and 101 give max 101, min 60 and average 80, because the sum is
			// divided as an integer.
			int v = StandInServer.num(o, field);
			max = Math.max(max, v);
			min = Math.min(min, v);
			sum += v;
		}
		JsonObject out = new JsonObject();
		out.add("listDto", list);
		JsonArray row = new JsonArray();
		row.add(list.size() == 0 ? "-" : String.valueOf(max));
		row.add(list.size() == 0 ? "-" : String.valueOf(min));
		row.add(list.size() == 0 ? "-" : String.valueOf(sum / list.size()));
		JsonArray strs = new JsonArray();
		strs.add(row);
		out.add("dataStrs", strs);
		// month is the first six characters of startDate (yyyyMM), or empty when there is no
		// startDate.
		out.addProperty("month", start == null ? "" : start.substring(0, Math.min(6, start.length())));
		return out;
	}
}
