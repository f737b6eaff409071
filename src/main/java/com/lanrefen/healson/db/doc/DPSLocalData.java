/*
 * Names the T_dpslocal table, its columns and the SQL that creates it; DocServer uses these
 * constants in its where clauses and in the raw SQL of queryNowDpsLocal.
 */
package com.lanrefen.healson.db.doc;

public class DPSLocalData {
	public static final String TABLE_NAME = "T_dpslocal";

	public static final String SERVICE_DESC = "serviceDesc";
	public static final String SERVICE_DURATION = "serviceDuration";
	public static final String SERVICE_NAME = "serviceName";
	public static final String DPR_ID = "dprId";
	public static final String ID = "id";
	public static final String DOCTOR_ID = "doctorId";
	public static final String PATIENT_ID = "patientId";
	public static final String CACHE_URL_ID = "cacheUrlId";
	public static final String SERVICE_DATE_START = "serviceDateStart";
	public static final String SERVICE_DATE_END = "serviceDateEnd";
	/**
	 * SERVICE_DATE_EXTENT holds the column name serviceDateExtend, matching the DPSLocal field.
	 */
	public static final String SERVICE_DATE_EXTENT = "serviceDateExtend";
	public static final String OPERATE_DATE = "operateDate";
	public static final String MAX_PATIENT_NUM = "maxPatientNum";
	public static final String LEFT_PATIENT_NUM = "leftPatinetNum";
	public static final String SERVICE_SCORE = "serviceScore";
	/**
	 * The table has no primary key or unique constraint, so DocServer deletes by cacheUrlId before
	 * inserting to keep rows from repeating.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ ID
			+ " INTEGER, "
			+ DOCTOR_ID
			+ " INTEGER, "
			+ PATIENT_ID
			+ " INTEGER, "
			+ DPR_ID
			+ " INTEGER, "
			+ CACHE_URL_ID
			+ " INTEGER, "
			+ SERVICE_DATE_START
			+ " TEXT, "
			+ SERVICE_DATE_END
			+ " TEXT, "
			+ SERVICE_DATE_EXTENT
			+ " TEXT, "
			+ OPERATE_DATE
			+ " TEXT, "
			+ MAX_PATIENT_NUM
			+ " INTEGER, "
			+ LEFT_PATIENT_NUM
			+ " INTEGER, "
			+ SERVICE_SCORE
			+ " INTEGER, "
			+ SERVICE_NAME
			+ " TEXT, " + SERVICE_DESC + " TEXT, " + SERVICE_DURATION + " INTEGER)";
}
