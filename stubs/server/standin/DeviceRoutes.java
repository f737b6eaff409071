/*
 * Part of the stand-in server (see StandInServer): the paths of the app's devices area, the smart
 * watch (/admin/aqg/...) and the sleep monitor (/admin/smws/...). What the user sets (bindings,
 * settings, family numbers, home Wi-Fi, fences) is kept in the store. What only a device produces
 * (its model data, positions, heart rates, steps, SOS alarms, fence breaches, sleep figures) is read
 * on each request from the uploads file (system property standin.deviceData, default
 * stubs/server/device-uploads.json), which a run or test fills; its tables are keyed by device id.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers the watch (aqg) and sleep monitor (smws) handlers on a StandInServer. Handlers that
 * act on a named watch first call own, which checks the session user's binding and throws Fail
 * otherwise, so ownership is settled before any store array changes. Routes without a device id
 * pick the user's last bound watch through myWatch or watch, and smws routes use the user's single
 * monitor binding. Device output is read from the uploads file on every call by uploads and
 * reduced to the newest row by latest; device merges those reports with the stored settings
 * created on binding.
 */
class DeviceRoutes {
	/**
	 * Default path of the uploads file, used when the standin.deviceData system property is not
	 * set.
	 */
	static final String UPLOADS = "stubs/server/device-uploads.json";
	static final String NO_SMWS = "该用户当前没有绑定的设备";
	static final String NO_AQG = "用户当前没有绑定设备";
	/** Settings a user may change through /aqg/device/update, with their values on binding. */
	static final String[][] SETTINGS = { { "name", null }, { "sim_phone", null }, { "profile", "2" },
			{ "pedometer_enable", "1" }, { "sleep_enable", "0" }, { "bluetooth_enable", "0" },
			{ "sos_dial_cycle_times", "1" }, { "incoming_restriction", "0" }, { "frequency_heartrate", "60" },
			{ "theshold_heartrate_l", "50" }, { "theshold_heartrate_h", "120" }, { "step_objective", "3000" } };
	/**
	 * The four corner points of a fence, each as longitude then latitude; barrier/submit requires
	 * every one of them as a number.
	 */
	static final String[] FENCE_FIELDS = { "point1Lng", "point1Lat", "point2Lng", "point2Lat", "point3Lng",
			"point3Lat", "point4Lng", "point4Lat" };

	static void add(StandInServer s) {
		String a = "/admin/aqg", m = "/admin/smws";
		s.route(a + "/device/list", r -> {
			JsonArray out = new JsonArray();
			// Each binding is deep-copied before deviceDto is attached, so the stored binding
			// gains no device view.
			for (JsonElement e : StandInServer.filter(s.arr("aqgBinds"), "uid", uid(r))) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.add("deviceDto", device(s, StandInServer.str(b, "device_oid")));
				out.add(b);
			}
			return out;
		});
		s.route(a + "/device/bind", r -> {
			int uid = uid(r);
			String imei = r.get("deviceId");
			// The device id must be exactly 15 digits; the message then tells a watch already
			// bound by this user apart from one bound by another.
			if (imei == null || !imei.matches("\\d{15}")) throw new StandInServer.Fail("IMEI号码不正确");
			JsonObject bound = StandInServer.find(s.arr("aqgBinds"), "device_oid", imei);
			if (bound != null) throw new StandInServer.Fail(StandInServer.num(bound, "uid") == uid ? "该设备已绑定" : "该设备已被其他用户绑定");
			JsonObject b = new JsonObject();
			b.addProperty("id", StandInServer.nextId(s.arr("aqgBinds")));
			b.addProperty("uid", uid);
			b.addProperty("device_oid", imei);
			b.addProperty("bindDate", StandInServer.now());
			b.addProperty("operateUid", uid);
			b.addProperty("operateDate", StandInServer.now());
			b.addProperty("seqNO", imei);
			s.arr("aqgBinds").add(b);
			// Settings are created only when none exist for this IMEI, so a watch bound again
			// after unbind keeps its old settings.
			if (StandInServer.find(s.arr("aqgSettings"), "_id", imei) == null) s.arr("aqgSettings").add(defaults(imei));
			return null;
		});
		s.route(a + "/device/unbind", r -> {
			// own fails unless this user bound the watch; its settings, SOS numbers and Wi-Fi
			// entries stay in the store.
			s.arr("aqgBinds").remove(own(s, r, r.get("deviceId")));
			return null;
		});
		s.route(a + "/device/info", r -> {
			own(s, r, r.get("deviceId"));
			return device(s, r.get("deviceId"));
		});
		s.route(a + "/device/update", r -> {
			own(s, r, r.get("deviceId"));
			// The settings come from binding. A null default in SETTINGS marks a text setting
			// stored as sent; the others are trimmed and stored as integers, e.g. " 90" becomes
			// 90.
			JsonObject set = StandInServer.find(s.arr("aqgSettings"), "_id", r.get("deviceId"));
			for (String[] k : SETTINGS) {
				String v = r.get(k[0]);
				if (v == null) continue;
				if (k[1] == null) set.addProperty(k[0], v);
				else set.addProperty(k[0], Integer.parseInt(v.trim()));
			}
			return "true";
		});
		s.route(a + "/device/operation", r -> {
			String id = r.get("deviceId"), op = r.get("operation");
			own(s, r, id);
			if ("restore".equals(op)) {
				// restore swaps the settings for fresh defaults and deletes every SOS number of
				// the watch; the loop runs backwards so removing by index skips no entry.
				s.arr("aqgSettings").remove(StandInServer.find(s.arr("aqgSettings"), "_id", id));
				s.arr("aqgSettings").add(defaults(id));
				JsonArray nums = s.arr("aqgSosNumbers");
				for (int i = nums.size() - 1; i >= 0; i--)
					if (id.equals(StandInServer.str(nums.get(i).getAsJsonObject(), "device_oid"))) nums.remove(i);
			} else if (!"ring".equals(op) && !"poweroff".equals(op) && !"restart".equals(op)) {
				// ring, poweroff and restart are accepted and change nothing; any other operation
				// fails here.
				throw new StandInServer.Fail("未知指令");
			}
			return null;
		});
		s.route(a + "/sosnumber/list", r -> {
			String id = r.get("deviceId");
			own(s, r, id);
			JsonArray out = new JsonArray();
			// The reply always has ten slots, seqid 1 to 10, with blank entries filling the empty
			// ones.
			for (int seq = 1; seq <= 10; seq++) {
				JsonObject n = sosNumber(s, id, seq);
				if (n == null) {
					n = new JsonObject();
					n.addProperty("seqid", seq);
					n.addProperty("name", "");
					n.addProperty("num", "");
					n.addProperty("dial_flag", 0);
				}
				out.add(n);
			}
			return out;
		});
		s.route(a + "/sosnumber/update", r -> {
			// This path names the watch by device_oid, while the list path uses deviceId.
			String id = r.get("device_oid");
			own(s, r, id);
			int seq = r.getInt("seqid", 0);
			if (seq < 1 || seq > 10) throw new StandInServer.Fail("亲情号位置不正确");
			// A slot is created on first write and overwritten afterwards, so each watch keeps at
			// most one entry per seqid.
			JsonObject n = sosNumber(s, id, seq);
			if (n == null) {
				n = new JsonObject();
				n.addProperty("device_oid", id);
				n.addProperty("seqid", seq);
				s.arr("aqgSosNumbers").add(n);
			}
			n.addProperty("name", r.get("name"));
			n.addProperty("num", r.get("num"));
			n.addProperty("dial_flag", r.getInt("dial_flag", 0));
			return null;
		});
		s.route(a + "/sosnumber/clear", r -> {
			own(s, r, r.get("device_oid"));
			// An empty slot gives null from sosNumber, and removing null leaves the array
			// unchanged, so clearing it still replies normally.
			s.arr("aqgSosNumbers").remove(sosNumber(s, r.get("device_oid"), r.getInt("seqid", 0)));
			return null;
		});
		s.route(a + "/locationwifi/list", r -> {
			own(s, r, r.get("deviceId"));
			return byDevice(s.arr("aqgWifis"), "device_oid", r.get("deviceId"));
		});
		s.route(a + "/locationwifi/add", r -> {
			own(s, r, r.get("device_oid"));
			JsonObject w = new JsonObject();
			w.addProperty("id", StandInServer.nextId(s.arr("aqgWifis")));
			w.addProperty("device_oid", r.get("device_oid"));
			w.addProperty("addr", r.get("addr"));
			w.addProperty("ssid", r.get("ssid"));
			w.addProperty("status", 1);
			s.arr("aqgWifis").add(w);
			return w;
		});
		s.route(a + "/locationwifi/delete", r -> {
			// ownWifi checks that the user owns the watch this entry belongs to before the remove.
			s.arr("aqgWifis").remove(ownWifi(s, r, r.get("wifiId")));
			return null;
		});
		s.route(a + "/locationwifi/update", r -> {
			JsonObject w = ownWifi(s, r, r.get("id"));
			// status defaults to 0, which leaves the entry out of the isinside check.
			w.addProperty("status", r.getInt("status", 0));
			return "true";
		});
		s.route(a + "/locationwifi/isinside", r -> {
			String id = watch(s, r);
			// Compares the newest location's wifi value with each enabled (status 1) entry's addr,
			// ignoring case; no location or no match answers "false".
			JsonObject loc = latest(uploads("aqgLocations", id), "time_begin");
			if (loc == null) return "false";
			for (JsonElement e : byDevice(s.arr("aqgWifis"), "device_oid", id)) {
				JsonObject w = e.getAsJsonObject();
				if (StandInServer.num(w, "status") == 1 && StandInServer.str(w, "addr").equalsIgnoreCase(StandInServer.str(loc, "wifi")))
					return "true";
			}
			return "false";
		});
		s.route(a + "/location/latest", r -> {
			// watch, unlike myWatch, fails when the user has no watch.
			JsonObject loc = latest(uploads("aqgLocations", watch(s, r)), "time_begin");
			if (loc == null) throw new StandInServer.Fail("暂无定位数据");
			return loc;
		});
		s.route(a + "/heartrate/latest", r -> {
			JsonObject out = new JsonObject();
			// With no watch bound both fields are null instead of an error; Gson stores a null
			// passed to add as JsonNull.
			String id = myWatch(s, r);
			out.add("heartrate", id == null ? null : latest(uploads("aqgHeartrates", id), "time_begin"));
			out.add("device", id == null ? null : device(s, id));
			return out;
		});
		s.route(a + "/pedometer/now", r -> {
			JsonObject out = new JsonObject();
			String id = myWatch(s, r);
			JsonObject p = null;
			if (id != null) {
				// Only uploads whose time_begin starts with today's yyyy-MM-dd count; the newest
				// of them gets the step goal from the watch's settings.
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				List<JsonObject> todays = new ArrayList<JsonObject>();
				for (JsonObject o : uploads("aqgPedometers", id))
					if (StandInServer.str(o, "time_begin").startsWith(today)) todays.add(o);
				p = latest(todays, "time_begin");
				if (p != null) p.add("step_objective", device(s, id).get("step_objective"));
			}
			out.add("pedometer", p);
			out.add("device", id == null ? null : device(s, id));
			return out;
		});
		// Fences are kept per user, not per watch.
		s.route(a + "/barrier/list", r -> StandInServer.filter(s.arr("aqgFences"), "uid", uid(r)));
		s.route(a + "/barrier/get", r -> ownFence(s, r, r.get("id")));
		s.route(a + "/barrier/submit", r -> {
			int uid = uid(r);
			String name = r.get("name");
			if (name == null || name.trim().isEmpty()) throw new StandInServer.Fail("围栏名称不能为空");
			JsonObject f;
			// With an id, the user's own fence is edited (Fail otherwise); without one, a new
			// enabled fence is added.
			if (r.get("id") != null) {
				f = ownFence(s, r, r.get("id"));
			} else {
				f = new JsonObject();
				f.addProperty("id", StandInServer.nextId(s.arr("aqgFences")));
				f.addProperty("uid", uid);
				f.addProperty("enable", 1);
				f.addProperty("operateOrgId", 0);
				s.arr("aqgFences").add(f);
			}
			for (String k : FENCE_FIELDS) {
				// A missing or non-numeric coordinate makes parseDouble throw, and that becomes a
				// Fail.
				try {
					f.addProperty(k, Double.parseDouble(r.get(k)));
				} catch (RuntimeException e) {
					throw new StandInServer.Fail("围栏坐标不完整");
				}
			}
			f.addProperty("name", name);
			f.addProperty("status", r.getInt("status", 0));
			f.addProperty("beginTime", r.get("beginTime"));
			f.addProperty("endTime", r.get("endTime"));
			f.addProperty("operateUid", uid);
			f.addProperty("operateDate", StandInServer.now());
			return f;
		});
		s.route(a + "/record/sos", r -> {
			// day(r) turns the date parameter into the yyyy-MM-dd prefix matched against
			// time_begin.
			String day = day(r);
			JsonArray out = new JsonArray();
			for (JsonObject o : uploads("aqgSosRecords", watch(s, r)))
				if (StandInServer.str(o, "time_begin").startsWith(day)) out.add(o);
			return out;
		});
		s.route(a + "/record/barrier", r -> {
			String day = day(r);
			JsonArray out = new JsonArray();
			for (JsonObject o : uploads("aqgBarrierRecords", watch(s, r))) {
				// Only records whose barrierId is one of this user's fences and whose recordDate
				// falls on the day are returned, each as a copy carrying that fence.
				JsonObject fence = StandInServer.find(StandInServer.filter(s.arr("aqgFences"), "uid", uid(r)), "id",
						StandInServer.str(o, "barrierId"));
				if (fence == null || !StandInServer.str(o, "recordDate").startsWith(day)) continue;
				JsonObject rec = o.deepCopy();
				rec.add("barrierInfoDto", fence);
				out.add(rec);
			}
			return out;
		});

		s.route(m + "/device/now", r -> smws(s, r));
		s.route(m + "/device/bind", r -> {
			int uid = uid(r);
			String id = r.get("deviceId");
			if (id == null || id.trim().isEmpty()) throw new StandInServer.Fail("设备编号不能为空");
			// A monitor bound by another user is refused; the same user binding it again is
			// allowed.
			JsonObject other = StandInServer.find(s.arr("smwsBinds"), "deviceId", id.trim());
			if (other != null && StandInServer.num(other, "uid") != uid) throw new StandInServer.Fail("该设备已被其他用户绑定");
			// One monitor per user: the user's previous binding is dropped before the new one is
			// added.
			JsonObject old = StandInServer.find(s.arr("smwsBinds"), "uid", String.valueOf(uid));
			if (old != null) s.arr("smwsBinds").remove(old);
			JsonObject b = new JsonObject();
			b.addProperty("uid", uid);
			b.addProperty("deviceId", id.trim());
			b.addProperty("bindDate", StandInServer.now());
			s.arr("smwsBinds").add(b);
			return null;
		});
		s.route(m + "/device/unbind", r -> {
			JsonObject b = smws(s, r);
			// The deviceId parameter must name the monitor this user has bound.
			if (!StandInServer.str(b, "deviceId").equals(r.get("deviceId"))) throw new StandInServer.Fail("设备未绑定");
			s.arr("smwsBinds").remove(b);
			return null;
		});
		s.route(m + "/info/all", r -> latest(uploads("smwsInfos", StandInServer.str(smws(s, r), "deviceId")), "time"));
		// Both history paths return the same day rows from period.
		s.route(m + "/history/bodystatus", r -> period(s, r));
		s.route(m + "/history/sleepquality", r -> period(s, r));
	}

	/**
	 * Session user id, or Fail when no one is logged in; every ownership check starts here.
	 */
	static int uid(StandInServer.Req r) {
		if (r.sessionUid == null) throw new StandInServer.Fail("未登录");
		return r.sessionUid;
	}

	/**
	 * Fresh settings for a watch: _id plus each integer default, e.g. frequency_heartrate 60 and
	 * step_objective 3000; text settings such as name stay absent.
	 */
	static JsonObject defaults(String id) {
		JsonObject set = new JsonObject();
		set.addProperty("_id", id);
		for (String[] k : SETTINGS)
			if (k[1] != null) set.addProperty(k[0], Integer.parseInt(k[1]));
		return set;
	}

	/** The user's binding of device id, or Fail. */
	static JsonObject own(StandInServer s, StandInServer.Req r, String id) {
		int uid = uid(r);
		for (JsonElement e : s.arr("aqgBinds")) {
			JsonObject b = e.getAsJsonObject();
			// A null id never equals a stored device_oid, so it ends in Fail.
			if (StandInServer.num(b, "uid") == uid && StandInServer.str(b, "device_oid").equals(id)) return b;
		}
		throw new StandInServer.Fail("设备未绑定");
	}

	/** The watch the user bound last, or null. */
	static String myWatch(StandInServer s, StandInServer.Req r) {
		JsonArray binds = StandInServer.filter(s.arr("aqgBinds"), "uid", uid(r));
		// Bindings are appended on bind, so the user's last match is the newest.
		return binds.size() == 0 ? null : StandInServer.str(binds.get(binds.size() - 1).getAsJsonObject(), "device_oid");
	}

	static String watch(StandInServer s, StandInServer.Req r) {
		String id = myWatch(s, r);
		if (id == null) throw new StandInServer.Fail(NO_AQG);
		return id;
	}

	/** Settings of the user merged over what the device reported (imei, version, type, battery). */
	static JsonObject device(StandInServer s, String id) throws Exception {
		JsonObject d = new JsonObject();
		d.addProperty("_id", id);
		d.addProperty("imei", id);
		// Battery, version and type come from the newest aqgDevices row by time; the settings are
		// copied afterwards, so a key present in both takes the setting's value.
		JsonObject reported = latest(uploads("aqgDevices", id), "time");
		if (reported != null)
			for (String k : new String[] { "software_version", "type", "remaining_power" }) d.add(k, reported.get(k));
		for (java.util.Map.Entry<String, JsonElement> e : StandInServer.find(s.arr("aqgSettings"), "_id", id).entrySet())
			d.add(e.getKey(), e.getValue());
		return d;
	}

	static JsonObject sosNumber(StandInServer s, String id, int seq) {
		for (JsonElement e : byDevice(s.arr("aqgSosNumbers"), "device_oid", id))
			if (StandInServer.num(e.getAsJsonObject(), "seqid") == seq) return e.getAsJsonObject();
		return null;
	}

	static JsonObject ownWifi(StandInServer s, StandInServer.Req r, String wifiId) {
		JsonObject w = StandInServer.find(s.arr("aqgWifis"), "id", wifiId);
		if (w == null) throw new StandInServer.Fail("WIFI不存在");
		own(s, r, StandInServer.str(w, "device_oid"));
		return w;
	}

	static JsonObject ownFence(StandInServer s, StandInServer.Req r, String id) {
		JsonObject f = StandInServer.find(StandInServer.filter(s.arr("aqgFences"), "uid", uid(r)), "id", id);
		if (f == null) throw new StandInServer.Fail("围栏不存在");
		return f;
	}

	static JsonArray byDevice(JsonArray a, String key, String id) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a)
			if (StandInServer.str(e.getAsJsonObject(), key).equals(id)) out.add(e);
		return out;
	}

	/** "yyyyMMdd" of the date parameter as "yyyy-MM-dd". */
	static String day(StandInServer.Req r) {
		String d = r.get("date");
		// Only exactly eight digits pass; the parts are cut after 4 and 6 characters and not
		// checked as a real date.
		if (d == null || !d.matches("\\d{8}")) throw new StandInServer.Fail("日期不正确");
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
	}

	static JsonObject smws(StandInServer s, StandInServer.Req r) {
		JsonObject b = StandInServer.find(s.arr("smwsBinds"), "uid", String.valueOf(uid(r)));
		if (b == null) throw new StandInServer.Fail(NO_SMWS);
		return b;
	}

	/** The bound monitor's days of the last period (7/14/30) days up to today, oldest first. */
	static JsonArray period(StandInServer s, StandInServer.Req r) throws Exception {
		int period = r.getInt("period", 0);
		if (period != 7 && period != 14 && period != 30) throw new StandInServer.Fail("周期不正确");
		List<JsonObject> days = uploads("smwsDays", StandInServer.str(smws(s, r), "deviceId"));
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String end = f.format(c.getTime());
		// The window ends today and starts period − 1 days back, so 7 covers today and the six
		// days before; yyyy-MM-dd text compares in date order, both ends inclusive.
		c.add(Calendar.DAY_OF_MONTH, 1 - period);
		String start = f.format(c.getTime());
		// Sorted oldest first before filtering, so the reply keeps that order.
		days.sort((x, y) -> StandInServer.str(x, "date").compareTo(StandInServer.str(y, "date")));
		JsonArray out = new JsonArray();
		for (JsonObject d : days) {
			String date = StandInServer.str(d, "date");
			if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) out.add(d);
		}
		return out;
	}

	/** Rows of an uploads table for device id (key device_oid or deviceId). */
	static List<JsonObject> uploads(String table, String id) throws Exception {
		List<JsonObject> out = new ArrayList<JsonObject>();
		// The file is read on every call; a missing file or table gives an empty list.
		java.nio.file.Path p = Paths.get(System.getProperty("standin.deviceData", UPLOADS));
		if (!Files.exists(p)) return out;
		JsonObject all = StandInServer.load(p);
		if (!all.has(table)) return out;
		for (JsonElement e : all.getAsJsonArray(table)) {
			JsonObject o = e.getAsJsonObject();
			// Rows are matched on device_oid when they have it (watch tables) and on deviceId
			// otherwise (monitor tables).
			String dev = o.has("device_oid") ? StandInServer.str(o, "device_oid") : StandInServer.str(o, "deviceId");
			if (dev.equals(id)) out.add(o);
		}
		return out;
	}

	static JsonObject latest(List<JsonObject> rows, String timeKey) {
		JsonObject best = null;
		for (JsonObject o : rows)
			if (best == null || StandInServer.str(o, timeKey).compareTo(StandInServer.str(best, timeKey)) > 0) best = o;
		return best;
	}
}
