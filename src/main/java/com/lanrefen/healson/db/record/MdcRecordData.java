/*
 * Holds the table name, column names and CREATE TABLE statement for the checkup record table,
 * which is keyed by a local autoincrement _id kept apart from the id column.
 */
package com.lanrefen.healson.db.record;

// 检查记录数据库表定义

public class MdcRecordData {

	public final static String TABLE_NAME = "T_mdcrecord";

	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String UID = "uid";
	// 关联家庭成员id
	public static final String FID = "fid";
	// 检查人id
	public final static String CHECK_UID = "checkuid";
	public final static String MEDICAL_NAME = "medicalname";
	public final static String CHECK_DATE = "checkDate";
	public final static String OPERATE_DATE = "operateDate";

	/**
	 * Columns are created in the order listed here, so a column added to the constants above
	 * exists in the table only once it is also added to this statement.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ID
			+ " INTEGER, " + UID + " INTEGER, " + FID + " INTEGER, "
			+ CHECK_UID + " INTEGER, " + MEDICAL_NAME + " TEXT, "
			+ CHECK_DATE + " TEXT, " + OPERATE_DATE + " TEXT" + ")";

}
