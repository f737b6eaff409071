package com.lanrefen.healson.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

/**
 * Reads and writes T_urlcache. Rows are keyed by url without "scheme://host" (key) and params, so
 * the same request under another host name finds the same row.
 */
public class UrlCacheServer extends BaseDBServer {

	private volatile static UrlCacheServer instance;

	private UrlCacheServer(Context context) {
		super(context);
	}

	public static UrlCacheServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new UrlCacheServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * "http://www.server.example/admin/x?a=1" gives "/admin/x?a=1"; a url without "://" ahead of its
	 * path and query (such as a key) is returned as it is.
	 */
	public static String key(String url) {
		if (url == null) {
			return null;
		}
		int start = url.indexOf("://");
		if (start < 0 || url.substring(0, start).indexOf('/') >= 0 || url.substring(0, start).indexOf('?') >= 0) {
			return url;
		}
		start += 3;
		int end = url.length();
		int slash = url.indexOf('/', start);
		int query = url.indexOf('?', start);
		if (slash >= 0) {
			end = slash;
		}
		if (query >= 0 && query < end) {
			end = query;
		}
		return url.substring(end);
	}

	public UrlCache query(String url, String params) {
		return queryUrl(url, params);
	}

	/**
	 * Writes the row of urlCache's url and params. An existing row keeps its _id, so data cached
	 * under it stays linked; other rows of the same key are dropped. Returns the row's _id, which is
	 * also set on urlCache.
	 */
	public long save(UrlCache urlCache) {
		SQLiteDatabase db = dbHelper.opendb();
		urlCache.setUrl(key(urlCache.getUrl()));
		if (urlCache.getParams() == null) {
			urlCache.setParams("");
		}
		UrlCache old = queryUrlInside(db, urlCache.getUrl(), urlCache.getParams());
		ContentValues values = new ContentValues();
		DBBeanUtils.createValues(values, urlCache);
		values.remove("_id");
		long id;
		if (old != null) {
			id = old.get_id();
			db.update("T_urlcache", values, "_id=?", new String[] { id + "" });
			db.delete("T_urlcache", "url=? AND params=? AND _id<>?",
					new String[] { urlCache.getUrl(), urlCache.getParams(), id + "" });
		} else {
			id = db.insert("T_urlcache", null, values);
		}
		urlCache.set_id((int) id);
		dbHelper.closedb();
		return id;
	}

	/**
	 * Marks the row expired, so the next load asks the server again.
	 */
	public void ovdue(String url, String params) {
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		values.put("overdue", 0);
		db.update("T_urlcache", values, "url=? AND params=?", new String[] { key(url), params == null ? "" : params });
		dbHelper.closedb();
	}
}
