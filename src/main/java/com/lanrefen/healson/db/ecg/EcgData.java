/*
 * Holds the table name, the column names and the CREATE TABLE statement for the ECG table that
 * EcgServer reads and writes. The column constants are the shared vocabulary for SQL text built
 * elsewhere.
 */
package com.lanrefen.healson.db.ecg;

public class EcgData {

	public static final String TABLE_NAME = "T_ecg";
	/**
	 * Declared as a plain INTEGER below, not a primary key, so SQLite does not enforce unique or
	 * non-null ids in this table.
	 */
	public static final String ID = "id";
	/**
	 * Every query and filtered delete in EcgServer uses this column to select the rows of one
	 * source.
	 */
	public static final String CACHE_URL_ID = "cacheUrlId";
	
	public static final String CASE_ID = "caseId";
	public static final String SUBSCRIBER_ID = "subscriberId";
	public static final String UID = "uid";
	public static final String RELATION_UID = "relationuid";
	public static final String FID = "fid";
	public static final String DEVICE_NO = "deviceno";
	public static final String CARD_ID_TYPE = "cardIdType";
	public static final String CARD_ID = "cardId";
	public static final String RECEIVING_TIME = "receivingTime";
	public static final String RECORDING_TIME = "recordingTime";
	public static final String DIAGNOSIS_TIME = "diagnosisTime";
	public static final String HEART_RHYTHM = "heartRhythm";
	public static final String SYMPTOM_TYPE = "symptomType"; 
	public static final String SYMPTOM = "symptom";
	public static final String ADVICE = "advice";
	public static final String CARDIOGRAPH = "cardiograph";
	
	public static final String RESULT_ERROR = "resultError";
	
	
	/**
	 * Columns are created in this order. ids and card fields are INTEGER, while times, rhythm,
	 * advice and the cardiograph are TEXT. With no primary key, duplicate rows are accepted.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
			+ ID + " INTEGER, "
			+ CACHE_URL_ID + " INTEGER, "
			+ CASE_ID + " TEXT, "
			+ SUBSCRIBER_ID + " TEXT, "
			+ UID + " INTEGER, "
			
			+ RELATION_UID + " INTEGER, "
			+ FID + " INTEGER, "
			+ DEVICE_NO + " INTEGER, "
			+ CARD_ID_TYPE + " INTEGER, "
			+ CARD_ID + " INTEGER, "
			
			+ RECEIVING_TIME + " TEXT, "
			+ RECORDING_TIME + " TEXT, "
			+ DIAGNOSIS_TIME + " TEXT, "
			+ HEART_RHYTHM + " TEXT, "
			+ SYMPTOM_TYPE + " INTEGER, "

			+ SYMPTOM + " TEXT, "
			+ ADVICE + " TEXT, "
			+ CARDIOGRAPH + " TEXT, "
			+ RESULT_ERROR + " TEXT"
			+ ")";
}
