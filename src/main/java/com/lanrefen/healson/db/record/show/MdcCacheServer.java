/*
 * Stores and reads a three-level cache of checkup records, their content items and the items'
 * attachments, with each row tagged by the id of a UrlCache entry. insert walks the tree and
 * writes one row per node, filling the link columns mdcId and mraid from the parent's id. query
 * reads a page of records and rebuilds each tree with nested queries on the same open database.
 * Public methods open the database through the shared DBHelper and close it before returning,
 * except deleteInside, which works on a database the caller has already opened.
 */
package com.lanrefen.healson.db.record.show;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

import java.util.ArrayList;
import java.util.List;

// 检查项缓存数据库服务

public class MdcCacheServer {

	private DBHelper dbHelper;

	/**
	 * Single shared instance, volatile so that the double-checked creation in getInstance
	 * publishes a fully built object.
	 */
	private volatile static MdcCacheServer instance;

	private MdcCacheServer(Context context) {
		super();
		this.dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Only the first call uses its context; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static MdcCacheServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new MdcCacheServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Removes one record and its children for the given cache entry: the attachments of each
	 * content item in mdc, then the content rows linked to the record, then the record row.
	 * Attachment rows are found through the item ids held in mdc, so items missing from its list
	 * keep their attachments.
	 */
	public void deleteRecd(MdcRecdCache mdc, UrlCache urlCache) {
		SQLiteDatabase db = dbHelper.opendb();
		for (MrsctCache mra : mdc.getMrscts()) {
			db.delete(AttachCacheData.TABLE_NAME, AttachCacheData.CACHE_URL_ID
					+ "=? and " + AttachCacheData.MRA_ID + "=?", new String[] {
					urlCache.get_id() + "", mra.getId() + "" });
			db.delete(MrsctCacheData.TABLE_NAME, MrsctCacheData.CACHE_URL_ID
					+ "=? and " + MrsctCacheData.MDC_ID + "=?", new String[] {
					urlCache.get_id() + "", mdc.getId() + "" });
		}
		db.delete(MdcRecdCacheData.TABLE_NAME,
				MdcRecdCacheData.CACHE_URL_ID + "=? and " + MdcRecdCacheData.ID
						+ "=?", new String[] { urlCache.get_id() + "",
						mdc.getId() + "" });
		this.dbHelper.closedb();
	}

	/**
	 * Empties all three cache tables for every cache entry.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete(AttachCacheData.TABLE_NAME, null, null);
		db.delete(MrsctCacheData.TABLE_NAME, null, null);
		db.delete(MdcRecdCacheData.TABLE_NAME, null, null);
		this.dbHelper.closedb();
	}

	/**
	 * Deletes every row of one cache entry from all three tables without opening or closing db, so
	 * it can run inside another method's open session, as insert does.
	 */
	public void deleteInside(int cacheUrlId, SQLiteDatabase db) {
		db.delete(AttachCacheData.TABLE_NAME, AttachCacheData.CACHE_URL_ID
				+ "=?", new String[] { cacheUrlId + "" });
		db.delete(MrsctCacheData.TABLE_NAME, MrsctCacheData.CACHE_URL_ID
				+ "=?", new String[] { cacheUrlId + "" });
		db.delete(MdcRecdCacheData.TABLE_NAME, MdcRecdCacheData.CACHE_URL_ID
				+ "=?", new String[] { cacheUrlId + "" });
	}

	public void insert(List<MdcRecdCache> mdcs, UrlCache urlCache,
			boolean isNew) {
		SQLiteDatabase db = dbHelper.opendb();
		// With isNew the entry's old rows are cleared first, so the list replaces them; otherwise
		// rows are appended, and because the tables have no unique key, rows with the same ids can
		// appear twice.
		if (isNew) {
			deleteInside(urlCache.get_id(), db);
		}
		// A single ContentValues object is reused for every insert across all three tables.
		ContentValues values = new ContentValues();
		for (MdcRecdCache mdc : mdcs) {
			DBBeanUtils.createValues(values, mdc);
			// The cache entry id is put after the bean's values, so each row ends up tagged with
			// urlCache's id.
			values.put(MdcRecdCacheData.CACHE_URL_ID, urlCache.get_id());
			db.insert(MdcRecdCacheData.TABLE_NAME, null, values);
			for (MrsctCache mract : mdc.getMrscts()) {
				DBBeanUtils.createValues(values, mract);
				values.put(MrsctCacheData.CACHE_URL_ID, urlCache.get_id());
				// Links the content row to its parent record by the record's id; the attachments
				// below are linked the same way through mraid.
				values.put(MrsctCacheData.MDC_ID, mdc.getId());
				db.insert(MrsctCacheData.TABLE_NAME, null, values);
				for (AttachCache attach : mract.getPhotopaths()) {
					DBBeanUtils.createValues(values, attach);
					values.put(AttachCacheData.CACHE_URL_ID, urlCache.get_id());
					values.put(AttachCacheData.MRA_ID, mract.getId());
					db.insert(AttachCacheData.TABLE_NAME, null, values);
				}
			}
		}
		this.dbHelper.closedb();
	}

	public List<MdcRecdCache> query(UrlCache urlCache, int begin, int pageSize) {
		SQLiteDatabase db = dbHelper.opendb();
		List<MdcRecdCache> mdcs = new ArrayList<MdcRecdCache>();
		String sql = "select * from " + MdcRecdCacheData.TABLE_NAME
				+ " where " + MdcRecdCacheData.CACHE_URL_ID + "=? ";
		String[] params = null;
		// begin == -1 asks for the first page; any other value returns only records with id below
		// begin, so passing the smallest id of the previous page fetches the next page. Example:
		// begin 50 and pageSize 10 give at most ten records, with ids 49 and down.
		if (begin == -1) {
			params = new String[] { urlCache.get_id() + "" };
		} else {
			params = new String[] { urlCache.get_id() + "", begin + "" };
			sql += " and " + MdcRecdCacheData.ID + "<?";
		}
		// Newest first by id; the offset stays 0 because paging is done by the id bound, not by
		// skipping rows.
		sql += "  order by " + MdcRecdCacheData.ID + " desc "
				+ " limit " + pageSize + " offset " + 0;
		Cursor mdcCursor = db.rawQuery(sql, params);
		while (mdcCursor.moveToNext()) {
			MdcRecdCache mdc = DBBeanUtils.createBean(mdcCursor,
					MdcRecdCache.class);
			// Children are loaded on the same db before closedb, so these nested queries finish
			// before the connection is closed.
			mdc.setMrscts(queryMrsctInside(urlCache.get_id(), mdc.getId(), db));
			mdcs.add(mdc);
		}
		mdcCursor.close();
		this.dbHelper.closedb();
		return mdcs;
	}

	/**
	 * Returns the content items of one record within one cache entry, each with its attachment
	 * list filled in, and leaves db open for the caller.
	 */
	private List<MrsctCache> queryMrsctInside(int cacheUrlId, int mdcId,
			SQLiteDatabase db) {
		List<MrsctCache> mracts = new ArrayList<MrsctCache>();
		String sql = "select * from " + MrsctCacheData.TABLE_NAME + " where "
				+ MrsctCacheData.CACHE_URL_ID + "=? and "
				+ MrsctCacheData.MDC_ID + "=?";
		String[] params = new String[] { cacheUrlId + "", mdcId + "" };
		Cursor mractCursor = db.rawQuery(sql, params);
		while (mractCursor.moveToNext()) {
			MrsctCache mract = DBBeanUtils.createBean(mractCursor,
					MrsctCache.class);
			mract.setPhotopaths(queryAttachInside(cacheUrlId, mract.getId(), db));
			mracts.add(mract);
		}
		mractCursor.close();
		return mracts;
	}

	/**
	 * Returns the attachments of one content item within one cache entry; an item with none yields
	 * an empty list, not null.
	 */
	private List<AttachCache> queryAttachInside(int cacheUrlId, int mraId,
			SQLiteDatabase db) {
		List<AttachCache> photopaths = new ArrayList<AttachCache>();

		String sql = "select * from " + AttachCacheData.TABLE_NAME + " where "
				+ AttachCacheData.CACHE_URL_ID + "=? and "
				+ AttachCacheData.MRA_ID + "=?";
		String[] params = new String[] { cacheUrlId + "", mraId + "" };
		Cursor photosCursor = db.rawQuery(sql, params);
		while (photosCursor.moveToNext()) {
			AttachCache attach = DBBeanUtils.createBean(photosCursor,
					AttachCache.class);
			photopaths.add(attach);
		}
		photosCursor.close();
		return photopaths;
	}

}
