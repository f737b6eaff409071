/*
 * Defines the family-member table: its name, column names and CREATE TABLE statement, used by
 * RelationServer. uid holds the owning user, and id is the member's own key.
 */
package com.lanrefen.healson.db.family;

/**
 * 家庭成员表
 */
public class RelationData {
	public static final String TABLE_NAME = "T_realtion";
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String FUSER_NAME = "fusername";
	public static final String FUSER_SEX = "fusersex";
	public static final String FUSER_BRITHDAY = "fuserbrithday";
	public static final String FUSER_LEVEL = "fuserlevel";
	public static final String FUSER_HEIGHT = "fuserheight";
	public static final String RELATION_TYPE = "relationtype";
	public static final String FRELATION_UID = "frelationuid";
	public static final String OPERATE_DATE = "operateDate";
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	
	/**
	 * id is the primary key, so a second row with the same id is rejected and
	 * SQLiteDatabase.insert returns -1 for it. fuserheight is the only float column.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
			+ ID + " integer primary key, "
			+ UID + " integer, "
			+ FUSER_NAME + " text, "
			+ FUSER_SEX + " integer, "
			+ FUSER_BRITHDAY + " text, "
			+ FUSER_LEVEL + " text, "
			+ FUSER_HEIGHT + " float, "
			+ RELATION_TYPE + " text, "
			+ FRELATION_UID + " integer, "
			+ OPERATE_DATE + " text, "
			+ STATUS + " integer, "
			+ MESSAGE + " text"
			+ ")";
}
