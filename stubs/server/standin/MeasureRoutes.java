/* Part of the stand-in server (see StandInServer): the paths of the app's detection area. Uploads are stored as
 * measurements of the session's user and the member fid (addMeasure, data under the archive beans' names); the
 * by-page queries list them newest first. ECG recordings, which only the device produces, come from the table
 * ecgRecordings of standin-detection.json (filled by a run or test), keyed by the serial number of the user's
 * bound electrocardiogram device; binding one moves it into the user's or member's measurements. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MeasureRoutes {
	static void add(final StandInServer s) {
		String h = "/admin/healthexam";
		upload(s, h + "/bloodpressuredataupload", "BloodPressure", "sbp", "dbp", "heart_rate", "condition", "havepill");
		upload(s, h + "/bloodglucosedataupload", "BloodGlucose", "glucose", "condition", "havepill");
		upload(s, h + "/bodyconstitutiondataupload", "BodyConAnaly", "age", "height", "weight", "body_fat_rate", "bone_mass",
				"musle_mass", "visceral_fat_level", "body_water_content", "calorie", "body_mass", "weight_judge");
		upload(s, h + "/spo2dataupload", "BloodOxygen", "spo2", "heart_rate", "condition");
		upload(s, h + "/bloodfatdataupload", "BloodFat", "tcho", "tg", "ldl", "hdl");
		upload(s, h + "/urinedataupload", "BloodUricAcid", "bua");
		byPage(s, h + "/bloodpressuredatagetbypage", "BloodPressure");
		byPage(s, h + "/bloodglucosedatagetbypage", "BloodGlucose");
		byPage(s, h + "/bodyconstitutiondatagetbypage", "BodyConAnaly");

		// ---- ECG recordings of the user's device that are not yet given to a person
		s.route(h + "/unbindelectrocardiogramdatagetbypage", r -> {
			JsonArray all = new JsonArray();
			for (JsonObject e : unbound(s, r.getInt("uid", -1))) all.add(e);
			return StandInServer.page(all, r.getInt("pageIndex", 0), r.getInt("pageSize", 1));
		});
		s.route(h + "/electrocardiogramdatabind", r -> {
			JsonObject ecg = ecgOf(s, r);
			s.arr("ecgRecordings").remove(ecg);
			int uid = r.getInt("uid", -1), fid = r.getInt("fid", 0);
			ecg.addProperty("uid", uid);
			ecg.addProperty("fid", fid);
			ecg.addProperty("relationuid", r.getInt("relationuid", 0));
			s.addMeasure("Electrocardiogram", uid, fid, StandInServer.str(ecg, "recordingTime"), ecg);
			return null;
		});
		s.route(h + "/unbindelectrocardiogramdatadelete", r -> {
			s.arr("ecgRecordings").remove(ecgOf(s, r));
			return null;
		});

		// ---- medical records: attachments first, then the record naming them
		s.route("/admin/medicalrecord/attachupload", r -> {
			Object[] file = r.files.get("attach");
			if (file == null) throw new StandInServer.Fail("没有附件");
			JsonArray attachs = s.arr("mdcAttachs");
			JsonObject a = new JsonObject();
			int id = StandInServer.nextId(attachs);
			a.addProperty("id", id);
			a.addProperty("path", "/upload/medicalrecord/" + id + "_" + file[0]);
			a.addProperty("size", ((byte[]) file[1]).length);
			attachs.add(a);
			JsonObject out = new JsonObject();
			out.addProperty("id", id);
			out.addProperty("path", StandInServer.str(a, "path"));
			return out;
		});
		s.route("/admin/medicalrecord/upload", r -> {
			int uid = session(r);
			JsonObject m = new JsonObject();
			m.addProperty("checkuid", r.getInt("checkuid", 0));
			m.addProperty("medicalname", r.get("medicalname"));
			m.addProperty("checkDate", r.get("checkDate"));
			m.addProperty("operateDate", StandInServer.now());
			JsonArray mrscts = new JsonArray();
			for (String type : new String[] { "case", "inspect", "assay" }) {
				JsonArray photos = JsonParser.parseString(r.get(type + "fileattachments")).getAsJsonArray();
				for (JsonElement p : photos)
					if (StandInServer.find(s.arr("mdcAttachs"), "id", String.valueOf(StandInServer.num(p.getAsJsonObject(), "id"))) == null)
						throw new StandInServer.Fail("附件不存在");
				JsonObject mrsct = new JsonObject();
				int mraid = StandInServer.nextId(s.arr("mrscts"));
				for (JsonElement p : photos) p.getAsJsonObject().addProperty("mraid", mraid);
				mrsct.addProperty("id", mraid);
				s.arr("mrscts").add(mrsct);
				mrsct.addProperty("checkType", type);
				mrsct.add("photopaths", photos);
				mrscts.add(mrsct);
			}
			m.add("mrscts", mrscts);
			s.addMeasure("MedicalRecord", uid, r.getInt("fid", 0), r.get("checkDate"), m);
			return null;
		});
	}

	static int session(StandInServer.Req r) {
		if (r.sessionUid == null) throw new StandInServer.Fail("未登录");
		return r.sessionUid;
	}

	/** fields: "name" or "sentName:storedName" */
	static void upload(final StandInServer s, String path, final String type, final String... fields) {
		s.route(path, r -> {
			int uid = session(r);
			String date = r.get("check_date");
			if (date == null || date.length() < 10) throw new StandInServer.Fail("检测时间有误");
			JsonObject d = new JsonObject();
			for (String f : fields) {
				String[] n = f.split(":");
				String v = r.get(n[0]);
				if (v == null || v.isEmpty() || "null".equals(v)) throw new StandInServer.Fail("参数" + n[0] + "有误");
				d.addProperty(n[n.length - 1], v);
			}
			d.addProperty("check_date", date);
			d.addProperty("operate_date", StandInServer.now());
			d.addProperty("relationuid", r.getInt("relationuid", 0));
			if (r.get("deviceID") != null) d.addProperty("deviceID", r.getInt("deviceID", 0));
			s.addMeasure(type, uid, r.getInt("fid", 0), date, d);
			return null;
		});
	}

	/** The user's (uid or session) measurements of member fid, newest check_date first. */
	static void byPage(final StandInServer s, String path, final String type) {
		s.route(path, r -> {
			int uid = r.get("uid") != null ? r.getInt("uid", -1) : session(r);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : s.measuresOf(type, uid, r.getInt("fid", 0), r.getInt("relationuid", 0), null, null))
				list.add(ArchiveRoutes.view(s, m)); // with the id and operate_date that the older screens read
			Collections.reverse(list);
			Collections.sort(list, (x, y) -> StandInServer.str(y, "check_date").compareTo(StandInServer.str(x, "check_date")));
			JsonArray all = new JsonArray();
			for (JsonObject v : list) all.add(v);
			return StandInServer.page(all, r.getInt("pageIndex", 0), r.getInt("pageSize", 10));
		});
	}

	/** Recordings of the electrocardiogram device that uid has bound (by its serial number). */
	static List<JsonObject> unbound(StandInServer s, int uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement u : StandInServer.filter(s.arr("userDevices"), "uid", uid)) {
			JsonObject ud = u.getAsJsonObject();
			if (!"electrocardiogram".equals(StandInServer.str(ud, "deviceType"))) continue;
			for (JsonElement e : s.arr("ecgRecordings"))
				if (StandInServer.str(e.getAsJsonObject(), "deviceno").equals(StandInServer.str(ud, "deviceno")))
					out.add(e.getAsJsonObject());
		}
		return out;
	}

	static JsonObject ecgOf(StandInServer s, StandInServer.Req r) {
		for (JsonObject e : unbound(s, session(r)))
			if (StandInServer.str(e, "caseId").equals(r.get("caseId"))) return e;
		throw new StandInServer.Fail("心电数据不存在");
	}
}
