/*
 * Part of the stand-in server (see StandInServer): the paths of the app's bbs area: news and product
 * catalogs and topics (news by date window, products and discover articles by page), the patient
 * community (boards, topic pages, comments, likes, publishing with a picture upload) and the pictures.
 * Tables (standin-bbs.json): catalogs {id, name, channel: 1 news, 2 products}, topics {id, cid, title,
 * summary, content, picUrl "/...", refUrl, author, daysAgo (publishDate is set from it at start)},
 * plates {id, name}, communities {id, cid, title, content, picUrl "...", praiseCount, author, publishDate},
 * communityComments {id, topicId, comment, author, publishDate}, praises {id, topicId, author, publishDate},
 * pictures {path, color} (in any data file): each served as a small PNG of one colour. Uploaded pictures are served back.
 * Paths that end in an id are registered for each catalog, plate and topic.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class NewsRoutes {
	static void add(StandInServer s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JsonElement e : s.arr("topics")) {
			JsonObject t = e.getAsJsonObject();
			if (!t.has("publishDate"))
				t.addProperty("publishDate", f.format(new Date(System.currentTimeMillis() - StandInServer.num(t, "daysAgo") * 86400000L)));
		}
		for (JsonElement e : s.arr("pictures")) {
			JsonObject p = e.getAsJsonObject();
			picture(s, StandInServer.str(p, "path"), png(Color.decode(StandInServer.str(p, "color"))), "image/png");
		}
		for (int channel = 1; channel <= 2; channel++) {
			JsonArray cates = new JsonArray();
			for (JsonElement e : StandInServer.filter(s.arr("catalogs"), "channel", channel)) {
				JsonObject c = e.getAsJsonObject(), v = new JsonObject();
				v.add("id", c.get("id"));
				v.add("name", c.get("name"));
				cates.add(v);
				int cid = StandInServer.num(c, "id");
				s.route("/admin/topic/listByChannelIDAndDate/" + cid, r -> newsWindow(s, cid, r.get("startDate"), r.get("endDate")));
				s.route("/admin/topic/listByChannelID/" + cid, r -> offsetPage(topicsOf(s, cid), r));
			}
			s.route("/admin/channel/listCatalog/" + channel, r -> cates);
		}
		s.route("/admin/topic/listByChannel", r -> {
			List<JsonObject> all = new ArrayList<JsonObject>();
			int since = r.getInt("sinceid", 0), max = r.getInt("maxid", Integer.MAX_VALUE);
			for (JsonObject t : topicsOf(s, -1))
				if (StandInServer.num(t, "id") >= since && StandInServer.num(t, "id") <= max) all.add(t);
			all.sort((a, b) -> StandInServer.num(b, "id") - StandInServer.num(a, "id"));
			return StandInServer.page(toArray(all), 0, r.getInt("pageSize", 10));
		});

		s.route("/admin/plate/listPlate", r -> s.arr("plates"));
		for (JsonElement e : s.arr("plates")) {
			int cid = StandInServer.num(e.getAsJsonObject(), "id");
			s.route("/admin/community/listByChannelID/" + cid, r -> {
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement c : StandInServer.filter(s.arr("communities"), "cid", cid)) all.add(c.getAsJsonObject());
				all.sort((a, b) -> StandInServer.num(b, "id") - StandInServer.num(a, "id"));
				return offsetPage(all, r);
			});
		}
		for (JsonElement e : s.arr("communities")) topicRoutes(s, StandInServer.num(e.getAsJsonObject(), "id"));
		s.route("/admin/community/upload", r -> {
			if (r.files.isEmpty()) throw new StandInServer.Fail("没有上传文件");
			Object[] file = r.files.values().iterator().next();
			String name = (String) file[0], path = "upload/community/" + (s.arr("uploads").size() + 1)
					+ (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			JsonObject u = new JsonObject();
			u.addProperty("path", path);
			u.addProperty("fileName", name);
			s.arr("uploads").add(u);
			picture(s, "/" + path, (byte[]) file[1], "application/octet-stream");
			return new JsonPrimitive(path);
		});
		s.route("/admin/community/publish", r -> {
			if (StandInServer.find(s.arr("plates"), "id", r.get("cid")) == null) throw new StandInServer.Fail("版块不存在");
			if (empty(r.get("title")) || empty(r.get("content"))) throw new StandInServer.Fail("标题或内容为空");
			JsonObject c = new JsonObject();
			c.addProperty("id", StandInServer.nextId(s.arr("communities")));
			c.addProperty("cid", r.getInt("cid", 0));
			for (String k : new String[] { "title", "content", "author", "publishDate" }) c.addProperty(k, r.get(k));
			c.addProperty("picUrl", r.get("picUrl") == null ? "" : r.get("picUrl"));
			c.addProperty("praiseCount", 0);
			s.arr("communities").add(c);
			topicRoutes(s, StandInServer.num(c, "id"));
			return null;
		});
	}

	/** Comments, commenting and liking of community topic id. */
	static void topicRoutes(StandInServer s, int id) {
		s.route("/admin/community/comment/" + id, r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : StandInServer.filter(s.arr("communityComments"), "topicId", id)) out.add(0, e.getAsJsonObject());
			return toArray(out);
		});
		s.route("/admin/community/comment/add/" + id, r -> {
			if (empty(r.get("comment"))) throw new StandInServer.Fail("评论内容为空");
			JsonObject c = new JsonObject();
			c.addProperty("id", StandInServer.nextId(s.arr("communityComments")));
			c.addProperty("topicId", id);
			for (String k : new String[] { "comment", "author", "publishDate" }) c.addProperty(k, r.get(k));
			s.arr("communityComments").add(c);
			return null;
		});
		s.route("/admin/community/praise/" + id, r -> {
			JsonObject topic = StandInServer.find(s.arr("communities"), "id", String.valueOf(id));
			JsonObject p = new JsonObject();
			p.addProperty("id", StandInServer.nextId(s.arr("praises")));
			p.addProperty("topicId", id);
			p.addProperty("author", r.get("author"));
			p.addProperty("publishDate", r.get("publishDate"));
			s.arr("praises").add(p);
			topic.addProperty("praiseCount", StandInServer.num(topic, "praiseCount") + 1);
			return new StandInServer.Said("点赞成功", null);
		});
	}

	/** News of catalog cid published in (startDate, endDate], newest first. */
	static JsonArray newsWindow(StandInServer s, int cid, String start, String end) {
		if (start == null || end == null) throw new StandInServer.Fail("日期为空");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : topicsOf(s, cid)) {
			String day = StandInServer.str(t, "publishDate").substring(0, 10);
			if (day.compareTo(start) > 0 && day.compareTo(end) <= 0) out.add(t);
		}
		out.sort((a, b) -> StandInServer.str(b, "publishDate").compareTo(StandInServer.str(a, "publishDate")));
		return toArray(out);
	}

	/** Topics of catalog cid (all when cid < 0) as the app reads them. */
	static List<JsonObject> topicsOf(StandInServer s, int cid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : cid < 0 ? s.arr("topics") : StandInServer.filter(s.arr("topics"), "cid", cid)) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.remove("daysAgo");
			out.add(t);
		}
		return out;
	}

	/** The app sends pageIndex as a row offset (0, then page * pageSize). */
	static JsonObject offsetPage(List<JsonObject> all, StandInServer.Req r) {
		int offset = r.getInt("pageIndex", 0), size = r.getInt("pageSize", 10);
		JsonObject p = new JsonObject();
		p.addProperty("size", size);
		p.addProperty("offset", offset);
		p.addProperty("total", all.size());
		p.add("datas", toArray(all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()))));
		return p;
	}

	static void picture(StandInServer s, String path, byte[] bytes, String type) {
		s.route(path, r -> new StandInServer.Page(bytes, type));
	}

	static byte[] png(Color c) {
		try {
			BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o);
		return a;
	}

	static boolean empty(String v) { return v == null || v.trim().isEmpty(); }
}
