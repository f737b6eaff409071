/*
 * Defines the attachment table for medical records: one row per attached file, tied to its record
 * by mrid, with a type group and a server attachid.
 */
package com.lanrefen.healson.db.record;

public class MdcRecdAttachData {

	public static final int CLOUD_IS = 0;		//已经上传到云端
	public static final int CLOUD_NO = 1;		//未上传云端
	
	public static final String TABLE_NAME = "T_mdcrecdattach";
	public static final String ID = "id";
	public static final String MRID = "mrid";
	public static final String TYPE = "type";
	public static final String ATTACH_ID = "attachid";
	public static final String PATH = "path";
	public static final String TYPE_CASE = "case";
	public static final String TYPE_INSPECT = "inspect";
	public static final String TYPE_ASSAY = "assay";
	/**
	 * id autoincrements. mrid stores the owning record's local _id. attachid 0 marks a file not
	 * yet on the server, as queryAllCloud checks, while replaceAllPaths treats any value of 0 or
	 * below that way.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MRID + " INTEGER, "
			+ TYPE + " TEXT, "
			+ ATTACH_ID + " INTEGER, "
			+ PATH + " TEXT)";
}
