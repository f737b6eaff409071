/*
 * Looks up url cache rows by opening the shared DBHelper database around each lookup and turning
 * the newest matching row into a UrlCache bean. getInstance builds one instance lazily, and
 * subclasses reuse queryUrlInside on a database they already hold open.
 */
package com.lanrefen.healson.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

/**
 * Lookups of the url cache (T_urlcache). Urls are keyed without scheme and host, see
 * UrlCacheServer.key.
 */
public class BaseDBServer {
	protected DBHelper dbHelper;

	private volatile static BaseDBServer instance;

	protected BaseDBServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first test see a fully built
	 * instance. The lock is MsgDBServer.class, the same one UrlCacheServer, UserServer and
	 * MsgDBServer lock on. Only the first caller's context reaches DBHelper.getInstance.
	 */
	public static BaseDBServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new BaseDBServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The newest row for url and params, or null.
	 */
	public UrlCache queryUrl(String url, String params) {
		SQLiteDatabase db = dbHelper.opendb();
		UrlCache urlCache = queryUrlInside(db, url, params);
		dbHelper.closedb();
		return urlCache;
	}

	/**
	 * Neither opens nor closes db, so UrlCacheServer.save can query inside its own open session. A
	 * null params matches "", the same value save stores for it; ordering by _id DESC makes the
	 * first cursor row the newest.
	 */
	protected UrlCache queryUrlInside(SQLiteDatabase db, String url, String params) {
		UrlCache urlCache = null;
		Cursor cursor = db.query("T_urlcache", null, "url=? AND params=?",
				new String[] { UrlCacheServer.key(url), params == null ? "" : params }, null, null, "_id DESC");
		if (cursor.moveToNext()) {
			urlCache = DBBeanUtils.createBean(cursor, UrlCache.class);
		}
		cursor.close();
		return urlCache;
	}
}
