/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (com.sun.net.httpserver)
 * that answers the paths the app calls, whatever the host in the URL (the app reaches it through
 * http.proxyHost/http.proxyPort). What the app posts is kept in memory and what it asks for is
 * computed from that store. Operator content (code dictionary, ads, app version, users, doctors,
 * services, reports) and the initial store come from the data file standin-data.json.
 * Replies: {"status":"success"|"error","errMsg":..,"results":..}; unknown path -> HTTP 404.
 * Each area of the app adds its paths in its own *Routes class and may keep its content in a data
 * file standin-<area>.json beside standin-data.json. https URLs reach it through the proxy's CONNECT
 * tunnel (https.proxyHost/https.proxyPort = the same port), served with the certificate in
 * standin.p12, which the app's JVM trusts through javax.net.ssl.trustStore.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Builds its store at construction by loading the data file, merging every other standin-*.json in
 * the same folder (arrays are appended to existing tables, other keys replace them), and rewriting
 * each user's password as md5(username + password) so it matches what login compares. It then
 * starts an http and an https server on free loopback ports, plus the proxy socket on the given
 * port. The proxy reads each connection's head: a CONNECT gets a 200 reply and is piped to the
 * https server, and anything else is rewound and piped to the http server. serve merges query,
 * form or JSON-primitive, and multipart parameters, and maps the JSESSIONID cookie to a user id.
 * It runs each handler while holding this server's lock, so handlers and the synchronized public
 * methods change the store one at a time.
 */
public class StandInServer {
	public static final String DEFAULT_DATA = "stubs/server/standin-data.json";
	/** examType keys of the archive grid (archive/choose/ArchiveIndexItemFactory). */
	static final String[] EXAM_TYPES = { "BodyConAnaly", "BloodPressure", "BloodGlucose", "Electrocardiogram",
			"MedicalRecord", "DetectReport", "BloodOxygen", "BloodFat", "BloodUricAcid", "AssessmentReport" };

	/** A request: path, merged query and form/JSON body parameters, and the session's user id. */
	public static class Req {
		public String method, path;
		public Map<String, String> params = new HashMap<String, String>();
		public HttpExchange ex;
		public Integer sessionUid;
		/** multipart file parts: field name -> {file name, bytes} */
		public Map<String, Object[]> files = new HashMap<String, Object[]>();

		public String get(String k) { return params.get(k); }
		public int getInt(String k, int def) {
			String v = params.get(k);
			try { return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
		}
	}

	/** Returns the envelope's results (null = none); throw Fail for status error. */
	public interface Handler { Object handle(Req r) throws Exception; }

	public static class Fail extends RuntimeException {
		public Fail(String msg) { super(msg); }
	}

	/** A success whose errMsg carries a message (as the older upload paths answer). */
	public static class Said {
		final String msg; final Object results;
		public Said(String msg, Object results) { this.msg = msg; this.results = results; }
	}

	/** A handler's result sent as an HTML page (or other raw bytes, e.g. a picture), not in the envelope. */
	public static class Page {
		final byte[] body;
		final String type;
		public Page(String html) { this(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8"); }
		public Page(byte[] body, String type) { this.body = body; this.type = type; }
	}

	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket proxy;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Gson gson = new Gson();
	/** Data file tables (users, codes, doctors, relations, ...), changed in memory as the app posts. */
	final JsonObject db;
	/** Measurements: {type, uid, fid, day:yyyyMMdd, data}. Upload handlers add to it (addMeasure). */
	final List<JsonObject> measures = new ArrayList<JsonObject>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	final Map<String, Object[]> smsCodes = new HashMap<String, Object[]>();
	private final Random random = new Random();

	public static StandInServer start(int port) throws Exception {
		return start(port, System.getProperty("standin.data", DEFAULT_DATA));
	}

	public static StandInServer start(int port, String dataFile) throws Exception {
		return new StandInServer(port, dataFile);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer s = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("stand-in server on port " + s.getPort());
	}

	public int getPort() { return proxy.getLocalPort(); }

	public void stop() {
		try { proxy.close(); } catch (Exception ignored) { }
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	/** Points this JVM's http and https proxy at this server (what a test or the start runner does as host). */
	public StandInServer useAsProxy() {
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(getPort()));
		}
		return this;
	}

	/** Adds or replaces the handler of a path. */
	public void route(String path, Handler h) { routes.put(path, h); }
	public Handler routeOf(String path) { return routes.get(path); }

	private StandInServer(int port, String dataFile) throws Exception {
		db = load(Paths.get(dataFile));
		File[] extra = Paths.get(dataFile).toAbsolutePath().getParent().toFile().listFiles();
		for (File f : extra == null ? new File[0] : extra) {
			if (!f.getName().matches("standin-.+\\.json") || f.getName().equals(Paths.get(dataFile).getFileName().toString())) continue;
			for (Map.Entry<String, JsonElement> e : load(f.toPath()).entrySet()) {
				if (db.has(e.getKey()) && e.getValue().isJsonArray()) db.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				else db.add(e.getKey(), e.getValue());
			}
		}
		for (JsonElement e : arr("users")) {
			JsonObject u = e.getAsJsonObject();
			u.addProperty("password", md5(str(u, "username") + str(u, "password")));
		}
		routes();
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(Paths.get(dataFile).toAbsolutePath().getParent().resolve("standin.p12"))));
		https.setExecutor(pool);
		https.createContext("/", this::serve);
		http.start();
		https.start();
		proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(this::accept);
	}

	static JsonObject load(Path file) throws Exception {
		Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8);
		try { return JsonParser.parseReader(in).getAsJsonObject(); } finally { in.close(); }
	}

	static SSLContext tls(Path p12) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = Files.newInputStream(p12);
		try { ks.load(in, "standin".toCharArray()); } finally { in.close(); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** The proxy port: a CONNECT is tunnelled to the https server, anything else is passed to the http server. */
	private void accept() {
		while (!proxy.isClosed()) {
			try {
				final Socket c = proxy.accept();
				pool.execute(() -> tunnel(c));
			} catch (Exception e) {
				return;
			}
		}
	}

	private void tunnel(Socket c) {
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			in.mark(8192);
			StringBuilder head = new StringBuilder();
			for (int b; head.length() < 8000 && !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; )
				head.append((char) b);
			boolean connect = head.toString().startsWith("CONNECT ");
			if (!connect) in.reset();
			Socket s = new Socket("127.0.0.1", connect ? https.getAddress().getPort() : http.getAddress().getPort());
			if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			pool.execute(() -> pipe(s, c));
			pipe(in, s);
		} catch (Exception e) {
			try { c.close(); } catch (Exception ignored) { }
		}
	}

	private static void pipe(Socket from, Socket to) {
		try { pipe(from.getInputStream(), to); } catch (Exception ignored) { }
		try { from.close(); to.close(); } catch (Exception ignored) { }
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
			to.shutdownOutput();
		} catch (Exception ignored) { }
	}

	private void routes() {
		DeviceRoutes.add(this);
		MeasureRoutes.add(this);
		ArchiveRoutes.add(this);
		DoctorRoutes.add(this);
		MoreRoutes.add(this);
		NewsRoutes.add(this);
		routes.put("/loginMobile", this::login);
		routes.put("/getSMSCode", this::smsCode);
		routes.put("/registerMobile", this::register);
		routes.put("/retrievePwd", this::retrievePwd);
		routes.put("/getappupdate", r -> {
			for (JsonElement e : arr("appVersions"))
				if (num(e.getAsJsonObject(), "ostype") == r.getInt("ostype", 0)) return e;
			throw new Fail("没有版本信息");
		});
		routes.put("/listAdImages", r -> filter(arr("adImages"), "devType", r.getInt("devType", 0)));
		routes.put("/getCurSysTime", r -> now());
		routes.put("/admin/codedic/listAll", r -> arr("codes"));
		routes.put("/admin/user/setting/getuserinfo", r -> {
			if (r.sessionUid == null) throw new Fail("未登录");
			return userView(user(r.sessionUid), false);
		});
		routes.put("/admin/familyhealth/getRelations", this::relations);
		routes.put("/admin/familyhealth/relationResponse", this::relationResponse);
		routes.put("/admin/healthexam/examtimes", this::examTimes);
		routes.put("/admin/doctor/patientdoctors", this::patientDoctors);
		routes.put("/admin/doctor/patientreports", this::patientReports);
		routes.put("/admin/doctor/recommend", this::recommend);
		routes.put("/admin/msg/get", r -> {
			JsonArray out = filter(arr("messages"), "toUID", r.getInt("toUID", -1));
			return r.get("status") == null ? out : filter(out, "status", r.getInt("status", 0));
		});
		OldRoutes.add(this); // last: it wraps or fills in the paths above
	}

	// ---- user, login, register

	private Object login(Req r) {
		JsonObject u = find(arr("users"), "username", r.get("username"));
		if (u == null) throw new Fail("用户不存在");
		if (!str(u, "password").equalsIgnoreCase(r.get("password") == null ? "" : r.get("password")))
			throw new Fail("用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, num(u, "id"));
		r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
		return userView(u, true);
	}

	private Object smsCode(Req r) {
		String phone = r.get("phonenum");
		if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号码不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new Object[] { code, System.currentTimeMillis() });
		System.out.println("stand-in SMS code for " + phone + ": " + code);
		return code;
	}

	private Object register(Req r) {
		String name = r.get("username"), pwd = r.get("password");
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) throw new Fail("用户名或密码为空");
		if (find(arr("users"), "username", name) != null) throw new Fail("该手机号已注册");
		takeSmsCode(name);
		JsonObject u = new JsonObject();
		u.addProperty("id", nextId(arr("users")));
		u.addProperty("username", name);
		u.addProperty("password", pwd);
		u.addProperty("nickname", "");
		u.addProperty("sex", 0);
		u.addProperty("brithday", "");
		u.addProperty("level", "");
		u.addProperty("height", 0);
		u.addProperty("email", "");
		u.addProperty("phone", name);
		u.addProperty("status", 1);
		u.addProperty("createDate", now());
		u.addProperty("type", 0);
		u.addProperty("isDoctor", 0);
		arr("users").add(u);
		return null;
	}

	/** The last SMS code sent to phone (what the phone's owner reads), or null. */
	public synchronized String smsCodeOf(String phone) {
		Object[] sms = smsCodes.get(phone);
		return sms == null ? null : (String) sms[0];
	}

	/** The SMS code the app checked on the phone must have been issued here for this number (3 minutes). */
	private void takeSmsCode(String phone) {
		Object[] sms = smsCodes.remove(phone);
		if (sms == null || System.currentTimeMillis() - (Long) sms[1] > 180000L) throw new Fail("请先获取短信验证码");
	}

	private Object retrievePwd(Req r) {
		String phone = r.get("phonenum"), pwd = r.get("newpassword");
		if (pwd == null || pwd.isEmpty()) throw new Fail("新密码为空");
		JsonObject u = find(arr("users"), "username", phone);
		if (u == null) throw new Fail("该手机号未注册");
		takeSmsCode(phone);
		u.addProperty("password", pwd);
		return null;
	}

	// ---- family relations (status 1 = pending, 0 = agreed, 2 = rejected)

	private Object relations(Req r) {
		int uid = r.getInt("uid", -1);
		JsonArray send = new JsonArray(), receive = new JsonArray();
		for (JsonElement e : arr("relations")) {
			JsonObject rel = e.getAsJsonObject();
			if (num(rel, "uid") == uid) send.add(rel);
			if (num(rel, "frelationuid") == uid) {
				JsonObject from = user(num(rel, "uid")), v = rel.deepCopy();
				v.addProperty("uid", uid);
				v.addProperty("frelationuid", num(rel, "uid"));
				if (from != null) {
					String nick = str(from, "nickname");
					v.addProperty("fusername", nick.isEmpty() ? str(from, "username") : nick);
					v.add("fusersex", from.get("sex"));
					v.add("fuserbrithday", from.get("brithday"));
					v.add("fuserlevel", from.get("level"));
					v.add("fuserheight", from.get("height"));
				}
				receive.add(v);
			}
		}
		JsonObject out = new JsonObject();
		out.add("send", send);
		out.add("receive", receive);
		return out;
	}

	private Object relationResponse(Req r) {
		JsonObject rel = find(arr("relations"), "id", r.get("id"));
		if (rel == null) throw new Fail("关系不存在");
		if (num(rel, "status") != 1) throw new Fail("该请求已处理");
		String type = r.get("dealtype");
		if (!"agree".equals(type) && !"reject".equals(type)) throw new Fail("处理类型错误");
		rel.addProperty("status", "agree".equals(type) ? 0 : 2);
		rel.addProperty("replyMessage", r.get("message"));
		rel.addProperty("operateDate", now());
		return new Said("agree".equals(type) ? "已同意" : "已拒绝", null);
	}

	// ---- measurements

	/** Stores a measurement of examType type (EXAM_TYPES) for uid/fid on day (any date starting yyyy-MM-dd or yyyyMMdd). */
	public synchronized JsonObject addMeasure(String type, int uid, int fid, String date, JsonObject data) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("uid", uid);
		m.addProperty("fid", fid);
		m.addProperty("day", date.replace("-", "").substring(0, 8));
		m.add("data", data);
		measures.add(m);
		return m;
	}

	/** Measurements of type for the archive of uid/fid (or of the registered user relationuid) in [start,end] (yyyyMMdd). */
	List<JsonObject> measuresOf(String type, int uid, int fid, int relationuid, String start, String end) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : measures) {
			int mu = num(m, "uid"), mf = num(m, "fid");
			boolean who = (mu == uid && mf == fid) || (relationuid > 0 && mu == relationuid && mf == 0);
			String day = str(m, "day");
			if (who && type.equals(str(m, "type")) && (start == null || day.compareTo(start) >= 0)
					&& (end == null || day.compareTo(end) <= 0))
				out.add(m);
		}
		return out;
	}

	private Object examTimes(Req r) throws Exception {
		JsonArray out = new JsonArray();
		for (String type : EXAM_TYPES) {
			JsonObject t = new JsonObject();
			t.addProperty("examType", type);
			t.addProperty("examTimes", measuresOf(type, r.getInt("uid", -1), r.getInt("fid", 0),
					r.getInt("relationuid", 0), r.get("startDate"), r.get("endDate")).size());
			out.add(t);
		}
		// the watch's uploads of the month (the session user's own pages)
		String[][] watch = { { "AqgPedometerArchive", "aqgPedometers", "value" }, { "AqgHeartRateArchive", "aqgHeartrates", "heartrate" } };
		if (r.sessionUid != null && r.getInt("fid", 0) == 0)
			for (String[] w : watch) {
				JsonObject t = new JsonObject();
				t.addProperty("examType", w[0]);
				t.addProperty("examTimes", ArchiveRoutes.watchMonth(this, r, w[1], w[2]).getAsJsonArray("listDto").size());
				out.add(t);
			}
		return out;
	}

	// ---- doctors (doctors, doctorServices, dpRelations, dpServices, comments, reports)

	JsonObject doctorInfo(int doctorUid) {
		JsonObject d = find(arr("doctors"), "uid", String.valueOf(doctorUid));
		if (d == null) return null;
		JsonObject v = d.deepCopy();
		v.add("user", userView(user(doctorUid), false));
		return v;
	}

	JsonArray comments(int doctorUid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : filter(arr("comments"), "doctorUid", doctorUid)) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("doctorId", num(c, "doctorUid"));
			c.addProperty("patientId", num(c, "patientUid"));
			c.add("doctor", userView(user(num(c, "doctorUid")), false));
			c.add("patient", userView(user(num(c, "patientUid")), false));
			out.add(c);
		}
		return out;
	}

	JsonObject dpRelation(JsonObject dpr) {
		JsonObject v = new JsonObject();
		v.addProperty("id", num(dpr, "id"));
		v.add("doctor", userView(user(num(dpr, "doctorUid")), false));
		v.add("patient", userView(user(num(dpr, "patientUid")), false));
		return v;
	}

	private Object patientDoctors(Req r) {
		int patient = r.getInt("patientUID", -1);
		Map<Integer, JsonObject> docs = new LinkedHashMap<Integer, JsonObject>();
		for (JsonElement e : filter(arr("dpRelations"), "patientUid", patient)) {
			JsonObject dpr = e.getAsJsonObject();
			int docUid = num(dpr, "doctorUid");
			JsonObject doc = docs.get(docUid);
			if (doc == null) {
				doc = new JsonObject();
				doc.add("doctorInfo", doctorInfo(docUid));
				doc.add("doctorPatientServices", new JsonArray());
				doc.add("serviceComments", comments(docUid));
				docs.put(docUid, doc);
			}
			for (JsonElement se : filter(arr("dpServices"), "dprId", num(dpr, "id"))) {
				JsonObject s = se.getAsJsonObject().deepCopy();
				s.add("doctorPatientRelation", dpRelation(dpr));
				JsonObject dhs = find(arr("doctorServices"), "id", String.valueOf(num(s, "serviceId"))).deepCopy();
				dhs.add("doctor", userView(user(num(dhs, "doctorUid")), false));
				s.add("doctorHealthService", dhs);
				doc.getAsJsonArray("doctorPatientServices").add(s);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject d : docs.values()) out.add(d);
		return out;
	}

	private Object patientReports(Req r) {
		int patient = r.getInt("patientUID", -1);
		JsonArray out = new JsonArray();
		for (JsonElement e : arr("reports")) {
			JsonObject rep = e.getAsJsonObject();
			JsonObject dpr = find(arr("dpRelations"), "id", String.valueOf(num(rep, "dprid")));
			if (dpr == null || num(dpr, "patientUid") != patient) continue;
			JsonObject v = rep.deepCopy();
			v.add("dcotorPatientRelation", dpRelation(dpr));
			v.add("doctor", doctorInfo(num(dpr, "doctorUid")));
			out.add(v);
		}
		return out;
	}

	private Object recommend(Req r) {
		String county = r.get("county"), office = r.get("officeID");
		JsonArray all = new JsonArray();
		for (JsonElement e : arr("doctors")) {
			JsonObject d = e.getAsJsonObject();
			// county: "省.市.区县" of the city picker, office: "科室.二级科室"; "all" = no filter
			if (county != null && !county.isEmpty() && !"all".equals(county)
					&& !county.equals(str(d, "province") + "." + str(d, "city") + "." + str(d, "county"))) continue;
			if (office != null && !office.isEmpty() && !"all".equals(office)
					&& !office.substring(office.lastIndexOf('.') + 1).equals(str(d, "officeID"))) continue;
			JsonObject rd = new JsonObject();
			rd.add("doctorInfo", doctorInfo(num(d, "uid")));
			rd.add("serviceComments", comments(num(d, "uid")));
			all.add(rd);
		}
		return page(all, r.getInt("pageIndex", 0), r.getInt("pageSize", 20));
	}

	// ---- helpers

	/** {size, offset, total, datas} of page pageIndex (0-based). */
	public static JsonObject page(JsonArray all, int pageIndex, int pageSize) {
		JsonObject p = new JsonObject();
		JsonArray datas = new JsonArray();
		int offset = pageIndex * pageSize;
		for (int i = offset; i < all.size() && i < offset + pageSize; i++) datas.add(all.get(i));
		p.addProperty("size", pageSize);
		p.addProperty("offset", offset);
		p.addProperty("total", all.size());
		p.add("datas", datas);
		return p;
	}

	JsonArray arr(String table) {
		if (!db.has(table)) db.add(table, new JsonArray());
		return db.getAsJsonArray(table);
	}

	JsonObject user(int id) { return find(arr("users"), "id", String.valueOf(id)); }

	static JsonObject userView(JsonObject u, boolean withPassword) {
		if (u == null) return null;
		JsonObject v = u.deepCopy();
		if (!withPassword) v.remove("password");
		return v;
	}

	static JsonObject find(JsonArray a, String key, String value) {
		if (value == null) return null;
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) return o;
		}
		return null;
	}

	static JsonArray filter(JsonArray a, String key, int value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a)
			if (num(e.getAsJsonObject(), key) == value) out.add(e);
		return out;
	}

	static int nextId(JsonArray a) {
		int max = 0;
		for (JsonElement e : a) max = Math.max(max, num(e.getAsJsonObject(), "id"));
		return max + 1;
	}

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/** Lower-case hex MD5, as the app's SecurityUtil.md5(user, pwd) = md5(user + pwd). */
	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	// ---- HTTP

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			parse(ex.getRequestURI().getRawQuery(), r.params);
			byte[] raw = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String body = type != null && type.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8).trim();
			if (type != null && type.startsWith("multipart/")) multipart(raw, type.substring(type.indexOf("boundary=") + 9), r);
			if (body.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
					if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
			} else {
				parse(body, r.params);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";\\s*"))
					if (c.startsWith("JSESSIONID=")) r.sessionUid = sessions.get(c.substring(11));
			Handler h = routes.get(r.path);
			JsonObject env = new JsonObject();
			int code = 200;
			Page page = null;
			if (h == null) {
				code = 404;
				env.addProperty("status", "error");
				env.addProperty("errMsg", "not found: " + r.path);
			} else {
				try {
					Object res;
					synchronized (this) { res = h.handle(r); }
					if (res instanceof Page) page = (Page) res;
					env.addProperty("status", "success");
					env.addProperty("errMsg", res instanceof Said ? ((Said) res).msg : "");
					if (res instanceof Said) res = ((Said) res).results;
					if (res != null) env.add("results", res instanceof JsonElement ? (JsonElement) res : gson.toJsonTree(res));
				} catch (Fail f) {
					env.addProperty("status", "error");
					env.addProperty("errMsg", f.getMessage());
				}
			}
			byte[] out = page != null ? page.body : env.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", page != null ? page.type : "application/json;charset=UTF-8");
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	static void parse(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body into text fields (params) and file parts (files). */
	static void multipart(byte[] raw, String boundary, Req r) throws Exception {
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), data = part.substring(split + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			String key = name.group(1); // a name sent again (several files of one field) as name#1, name#2...
			for (int n = 1; r.files.containsKey(key); n++) key = name.group(1) + "#" + n;
			if (file.find()) r.files.put(key, new Object[] { file.group(1), bytes });
			else r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
