/*
 * Names the T_doccomment table, its columns and its create statement; DocServer writes one row per
 * ServiceComment and reads rows back by cacheUrlId and doctorId.
 */
package com.lanrefen.healson.db.doc;

public class DocCommentData {
	public static final String TABLE_NAME = "T_doccomment";

	public static final String ID = "id";
	public static final String DOCTOR_ID = "doctorId";
	public static final String PATIENT_ID = "patientId";
	public static final String CACHE_URL_ID = "cacheUrlId";
	public static final String RECOMMEND_LEVEL = "recommendLevel";
	public static final String MEDICAL_LEVEL = "medicalLevel";
	public static final String SERVICE_ATTITUDE = "serviceAttitude";
	/**
	 * DocServer puts doctorId and patientId from the comment's nested doctor and patient after the
	 * bean values are built, and uses patientId to find the commenter in T_usercache.
	 */
	public static final String CONTENT = "content";
	public static final String IS_ANONYMOUS = "isAnonymous";
	public static final String EVALUATION_DATE = "evaluationDate";
	public static final String OPERATE_DATE = "operateDate";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + ID + " INTEGER, " + DOCTOR_ID
			+ " INTEGER, " + PATIENT_ID + " INTEGER, " + CACHE_URL_ID + " INTEGER, " + RECOMMEND_LEVEL
			+ " INTEGER, " + MEDICAL_LEVEL + " INTEGER, " + SERVICE_ATTITUDE + " INTEGER, " + CONTENT + " TEXT, "
			+ IS_ANONYMOUS + " INTEGER, " + EVALUATION_DATE + " TEXT, " + OPERATE_DATE + " TEXT)";
}
