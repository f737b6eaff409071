/* Part of the stand-in server (see StandInServer): the paths of the app's doctor area (services,
 * purchases, comments) and of sharing one's data (shares). Doctors and their services come from the
 * data files; what the user buys, writes and shares is stored. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Registers the doctor-service, comment and sharing handlers on a StandInServer. A purchase goes
 * through buy, which links doctor and patient in dpRelations and records a dated dpServices entry;
 * comment later resolves that entry's relation to learn whose doctor and patient the comment
 * concerns. Services come from doctorServices, where buy also lowers the remaining seats, and
 * shares are kept in the shares array keyed by the sharing uid.
 */
class DoctorRoutes {
	static void add(StandInServer s) {
		s.route("/admin/doctor/services", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("doctorServices"), "doctorUid", r.getInt("doctorUID", -1))) {
				// Each service is copied before the doctor's user view is attached, so the stored
				// service stays unchanged.
				JsonObject dhs = e.getAsJsonObject().deepCopy();
				dhs.add("doctor", StandInServer.userView(s.user(StandInServer.num(dhs, "doctorUid")), false));
				out.add(dhs);
			}
			return out;
		});
		s.route("/admin/doctor/buyservice", r -> buy(s, r));
		s.route("/admin/doctor/comment", r -> {
			JsonObject dps = StandInServer.find(s.arr("dpServices"), "id", r.get("doctorPatientServiceID"));
			if (dps == null) throw new StandInServer.Fail("服务不存在");
			String content = r.get("content");
			if (content == null || content.isEmpty()) throw new StandInServer.Fail("评论内容不能为空");
			// The relation is found through the service's dprId and gives the doctor and patient
			// the comment is recorded for.
			JsonObject dpr = StandInServer.find(s.arr("dpRelations"), "id", String.valueOf(StandInServer.num(dps, "dprId")));
			JsonObject c = new JsonObject();
			c.addProperty("id", StandInServer.nextId(s.arr("comments")));
			c.addProperty("dpsId", StandInServer.num(dps, "id"));
			c.addProperty("doctorUid", StandInServer.num(dpr, "doctorUid"));
			c.addProperty("patientUid", StandInServer.num(dpr, "patientUid"));
			// The three ratings and isAnonymous default to 0 when absent.
			for (String k : new String[] { "recommendLevel", "medicalLevel", "serviceAttitude", "isAnonymous" })
				c.addProperty(k, r.getInt(k, 0));
			c.addProperty("content", content);
			c.addProperty("evaluationDate", StandInServer.now());
			c.addProperty("operateDate", StandInServer.now());
			s.arr("comments").add(c);
			return null;
		});

		s.route("/admin/share/getSharer", r -> {
			JsonArray out = new JsonArray();
			// Lists the shares made by the uid parameter, each reduced to id, receiver view, name,
			// relation type and date.
			for (JsonElement e : StandInServer.filter(s.arr("shares"), "uid", r.getInt("uid", -1))) {
				JsonObject sh = e.getAsJsonObject(), v = new JsonObject();
				v.add("id", sh.get("id"));
				v.add("receiver", StandInServer.userView(s.user(StandInServer.num(sh, "receiverId")), false));
				v.add("receivername", sh.get("receivername"));
				v.add("relationtype", sh.get("relationtype"));
				v.add("operateDate", sh.get("operateDate"));
				out.add(v);
			}
			return out;
		});
		s.route("/admin/share/add", r -> {
			if (r.sessionUid == null) throw new StandInServer.Fail("未登录");
			JsonObject receiver = StandInServer.find(s.arr("users"), "username", r.get("receiverAccount"));
			if (receiver == null) throw new StandInServer.Fail("该用户不存在");
			int receiverId = StandInServer.num(receiver, "id");
			// The receiver must be another user, and each sharer can share with a given receiver
			// only once.
			if (receiverId == r.sessionUid) throw new StandInServer.Fail("不能分享给自己");
			for (JsonElement e : StandInServer.filter(s.arr("shares"), "uid", r.sessionUid))
				if (StandInServer.num(e.getAsJsonObject(), "receiverId") == receiverId) throw new StandInServer.Fail("已分享给该用户");
			JsonObject sh = new JsonObject();
			sh.addProperty("id", StandInServer.nextId(s.arr("shares")));
			sh.addProperty("uid", r.sessionUid);
			sh.addProperty("receiverId", receiverId);
			sh.addProperty("receivername", r.get("receiverName"));
			sh.addProperty("relationtype", r.get("relationtype"));
			sh.addProperty("operateDate", StandInServer.now());
			s.arr("shares").add(sh);
			return null;
		});
		s.route("/admin/share/cancel", r -> {
			// Removes the first share from uid to receiverid, both taken from the parameters; Fail
			// when there is none.
			int uid = r.getInt("uid", -1), receiverId = r.getInt("receiverid", -1);
			JsonArray shares = s.arr("shares");
			for (int i = 0; i < shares.size(); i++) {
				JsonObject sh = shares.get(i).getAsJsonObject();
				if (StandInServer.num(sh, "uid") == uid && StandInServer.num(sh, "receiverId") == receiverId) {
					shares.remove(i);
					return null;
				}
			}
			throw new StandInServer.Fail("分享不存在");
		});
	}

	/** A purchase runs from today for serviceDuration months (whole days); one current service per doctor and patient. */
	private static Object buy(StandInServer s, StandInServer.Req r) {
		JsonObject dhs = StandInServer.find(s.arr("doctorServices"), "id", r.get("serviceID"));
		int doctor = r.getInt("doctorUID", -1), patient = r.getInt("patientUID", -1);
		// The service must exist and belong to doctorUID, the patient must exist, and the service
		// must have a seat left.
		if (dhs == null || StandInServer.num(dhs, "doctorUid") != doctor) throw new StandInServer.Fail("服务不存在");
		if (s.user(patient) == null) throw new StandInServer.Fail("用户不存在");
		if (StandInServer.num(dhs, "leftPatinetNum") <= 0) throw new StandInServer.Fail("该服务名额已满");
		String now = StandInServer.now();
		JsonObject dpr = null;
		// Reuses the patient's relation with this doctor (the last match if there are several),
		// else creates one.
		for (JsonElement e : StandInServer.filter(s.arr("dpRelations"), "patientUid", patient))
			if (StandInServer.num(e.getAsJsonObject(), "doctorUid") == doctor) dpr = e.getAsJsonObject();
		if (dpr == null) {
			dpr = new JsonObject();
			dpr.addProperty("id", StandInServer.nextId(s.arr("dpRelations")));
			dpr.addProperty("doctorUid", doctor);
			dpr.addProperty("patientUid", patient);
			dpr.addProperty("operateDate", now);
			s.arr("dpRelations").add(dpr);
		}
		for (JsonElement e : StandInServer.filter(s.arr("dpServices"), "dprId", StandInServer.num(dpr, "id"))) {
			JsonObject old = e.getAsJsonObject();
			// Any service of this relation whose start-to-end span contains now, compared as text,
			// blocks a second purchase.
			if (StandInServer.str(old, "serviceDateStart").compareTo(now) <= 0 && StandInServer.str(old, "serviceDateEnd").compareTo(now) >= 0)
				throw new StandInServer.Fail("您已购买该医生的服务");
		}
		Calendar end = Calendar.getInstance();
		// The end is today plus serviceDuration months minus one day: a 3-month service bought on
		// the 10th ends on the 9th three months later. Calendar clamps month ends, so the 31st
		// plus one month into a 30-day month gives the 30th, then the 29th.
		end.add(Calendar.MONTH, StandInServer.num(dhs.getAsJsonObject("healthServiceProduct"), "serviceDuration"));
		end.add(Calendar.DAY_OF_MONTH, -1);
		JsonObject dps = new JsonObject();
		dps.addProperty("id", StandInServer.nextId(s.arr("dpServices")));
		dps.addProperty("dprId", StandInServer.num(dpr, "id"));
		dps.addProperty("serviceId", StandInServer.num(dhs, "id"));
		// The span covers whole days, from 00:00:00 today to 23:59:59 on the end day; the first
		// ten characters of now are taken as the date.
		dps.addProperty("serviceDateStart", now.substring(0, 10) + " 00:00:00");
		dps.addProperty("serviceDateEnd", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()) + " 23:59:59");
		dps.addProperty("serviceDateExtend", "");
		dps.addProperty("operateDate", now);
		s.arr("dpServices").add(dps);
		// One seat is used per purchase; once the count reaches 0, buy refuses any further
		// purchase.
		dhs.addProperty("leftPatinetNum", StandInServer.num(dhs, "leftPatinetNum") - 1);
		return null;
	}
}
