/*
 * Names the T_doc table that stores DoctorInfo rows and lists its columns. It gives both the
 * create statement and an ALTER TABLE that adds docTypeLocal. DocServer inserts rows keyed by
 * cacheUrlId and reads them back either by cacheUrlId alone or by cacheUrlId and uid.
 */
package com.lanrefen.healson.db.doc;

public class DocInfoData {
	public static final String TABLE_NAME = "T_doc";

	public static final String ID = "id";
	/**
	 * Before insert, uid is set from the doctor's user id, and queryMyDocInfoById matches its
	 * doctor id argument against uid, not against id.
	 */
	public static final String UID = "uid";
	public static final String NOW_SERVICE_ID = "nowServiceId";
	public static final String REAL_NAME = "realName";
	public static final String BRITHDAY = "brithday";
	public static final String SEX = "sex";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String COUNTY = "county";
	public static final String HOSPITAL = "hospital";
	public static final String OFFICE_ID = "officeID";
	public static final String PROFESSIONAL_TITLE_ID = "professionaltitleID";
	public static final String SPECIALTY = "specialty";
	public static final String DOCTORY_PAGER_NO = "doctorPaperNO";
	public static final String DOCTORY_PAGER_RA = "doctorPaperRA";
	public static final String DOCTORY_PAGER_REG_NO = "doctorPaperRegNO";
	public static final String HEAD_PHOTO_URL = "headPhotoURL";
	public static final String DOCTORY_PHOTO_URL = "doctorPhotoURL";
	public static final String PROFESSIONAL_PHOTO_URL = "professionalPhotoURL";
	public static final String AUDIT_STATUS = "auditStatus";
	public static final String AUDIT_SUGGESTION = "auditSuggestion";
	public static final String AUDIT_DATE = "auditDate";
	public static final String OPERATE_DATE = "operateDate";
	public static final String STAR = "star";
	public static final String DOC_TYPE = "docType";
	public static final String CACHE_URL_ID = "cacheUrlId";

	public static final String DOC_TYPE_LOCAL = "docTypeLocal";

	public static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + ID + " integer, " + UID
			+ " integer, " + CACHE_URL_ID + " integer, " + NOW_SERVICE_ID + " integer, " + REAL_NAME + " text, "
			+ BRITHDAY + " text, " + SEX + " integer, " + PROVINCE + " text, " + CITY + " text, " + COUNTY + " text, "
			+ HOSPITAL + " text, " + OFFICE_ID + " text, " + PROFESSIONAL_TITLE_ID + " integer, " + SPECIALTY
			+ " text, " + DOCTORY_PAGER_NO + " text, " + DOCTORY_PAGER_RA + " text, " + DOCTORY_PAGER_REG_NO
			+ " text, " + HEAD_PHOTO_URL + " text, " + DOCTORY_PHOTO_URL + " text, " + PROFESSIONAL_PHOTO_URL
			+ " text, " + AUDIT_STATUS + " integer, " + AUDIT_SUGGESTION + " text, " + AUDIT_DATE + " text, "
			+ OPERATE_DATE + " text, " + STAR + " integer, " + DOC_TYPE + " integer, " + DOC_TYPE_LOCAL + " integer)";

	/**
	 * CREATE_TABLE already includes docTypeLocal, and SQLite rejects ADD for a column that exists,
	 * so this statement applies only to a T_doc created without it; existing rows then read 0 in
	 * the new column.
	 */
	public static final String ADD_DOC_TYPE_LOCAL = "ALTER TABLE " + TABLE_NAME + " ADD " + DOC_TYPE_LOCAL
			+ " integer default '0'";
}
