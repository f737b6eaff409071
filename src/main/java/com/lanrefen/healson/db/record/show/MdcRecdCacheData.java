/*
 * Table name, column names and CREATE TABLE statement for cached checkup records, with the same
 * columns as the record table except that cacheUrlId takes the place of the local _id key.
 */
package com.lanrefen.healson.db.record.show;

// 检查记录缓存数据库表定义

public class MdcRecdCacheData {

	public final static String TABLE_NAME = "T_mdcrecdcache";

	public static final String ID = "id";
	// 关联缓存id
	public final static String CACHE_URL_ID = "cacheUrlId";
	public static final String UID = "uid";
	public static final String FID = "fid";
	public final static String CHECK_UID = "checkuid";
	public final static String MEDICAL_NAME = "medicalname";
	public final static String CHECK_DATE = "checkDate";
	public final static String OPERATE_DATE = "operateDate";

	/**
	 * The table has no primary key, so MdcCacheServer identifies a record by the pair cacheUrlId
	 * and id when deleting, and selects records by cacheUrlId when querying.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER, " + CACHE_URL_ID + " INTEGER, " + UID
			+ " INTEGER, " + FID + " INTEGER, " + CHECK_UID + " INTEGER, "
			+ MEDICAL_NAME + " TEXT, " + CHECK_DATE + " TEXT, "
			+ OPERATE_DATE + " TEXT" + ")";

}
