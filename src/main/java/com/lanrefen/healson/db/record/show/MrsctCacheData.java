/*
 * Table name, column names and CREATE TABLE statement for cached content items, each scoped by
 * cacheUrlId and linked to its checkup record through mdcId.
 */
package com.lanrefen.healson.db.record.show;

// 检查内容缓存数据库表定义

public class MrsctCacheData {

	public final static String TABLE_NAME = "T_mrsctcache";

	public static final String ID = "id";
	// 关联缓存id
	public final static String CACHE_URL_ID = "cacheUrlId";

	// 关联检查事件
	public final static String MDC_ID = "mdcId";
	public final static String CHECK_TYPE = "checkType";
	public final static String OPERATE_DATE = "operateDate";

	/**
	 * The table has no primary key; MdcCacheServer finds rows by cacheUrlId together with mdcId.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER, " + CACHE_URL_ID + " INTEGER, " + MDC_ID
			+ " INTEGER, " + CHECK_TYPE + " TEXT, " + OPERATE_DATE + " TEXT"
			+ ")";

}
