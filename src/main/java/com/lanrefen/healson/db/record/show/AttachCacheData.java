/*
 * Table name, column names and CREATE TABLE statement for cached attachments, each row scoped by
 * cacheUrlId and linked to a content row by mraid, with no primary key.
 */
package com.lanrefen.healson.db.record.show;

// 检查缓存附件数据库表定义

public class AttachCacheData {

	public final static String TABLE_NAME = "T_attachcache";

	public static final String ID = "id";
	// 关联缓存id
	public final static String CACHE_URL_ID = "cacheUrlId";

	public final static String MRA_ID = "mraid";
	public final static String PATH = "path";

	public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER, " + CACHE_URL_ID + " INTEGER, " + MRA_ID
			+ " INTEGER, " + PATH + " TEXT" + ")";

}
