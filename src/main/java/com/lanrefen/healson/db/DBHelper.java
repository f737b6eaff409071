/*
 * Defines the app's SQLite schema and hands out one shared database connection. getInstance
 * creates a single helper per process, and callers pair each opendb with a closedb; a counter
 * keeps the connection open until the last user releases it. onCreate builds the full schema on a
 * fresh install, while onUpgrade starts from the stored version and runs the steps added since
 * then. upgradeVersion2To3 is used by both paths, so new installs and upgraded ones get the same
 * cache tables.
 */
package com.lanrefen.healson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrefen.healson.db.article.ArticleData;

import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file: it calls onCreate
	 * when there is no database and onUpgrade when the stored version is lower.
	 */
	public final static int DB_VERSION = 6;
	public final static String DB_NAME = "htotfamily";
    /**
     * Volatile so that the double-checked lock in getInstance cannot hand another thread a helper
     * that is only partly built.
     */
    private volatile static DBHelper mDbHelper;
	/**
	 * Only the context passed on the first call builds the helper; contexts passed on later calls
	 * are ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if(mDbHelper == null ) {
			synchronized(DBHelper.class) {
				if(mDbHelper == null) {
					mDbHelper = new DBHelper(context);
				}
			}
		}
		return mDbHelper;
	}

	/**
	 * Counts the callers that have called opendb without yet calling closedb.
	 */
	private AtomicInteger count = new AtomicInteger();
	/**
	 * The single connection shared by all of those callers, set when the count rises from 0 to 1.
	 */
	private SQLiteDatabase db;

	/**
	 * Only the caller that moves the count from 0 to 1 opens the database; the others get the same
	 * handle. If opening for writing throws, it falls back to a read-only open. Example: A opens
	 * (count 1, opens), B opens (2, reuses), A closes (1), B closes (0, closes).
	 */
	public synchronized SQLiteDatabase opendb() {
		if (count.incrementAndGet() == 1) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
				db = getReadableDatabase();
			}
		}
		return db;
	}

	/**
	 * Each closedb must match one earlier opendb. The connection is closed only when the count
	 * returns to 0, so an unmatched call leaves the count below zero and the next opendb does not
	 * reopen.
	 */
	public synchronized void closedb() {
		if (count.decrementAndGet() == 0) {
			db.close();
		}
	}

	/**
	 * Building a helper directly gives it its own counter and connection, separate from the one
	 * getInstance hands out.
	 */
	protected DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring id as "integer primary key" makes it the row id, so inserting a second row
		// with the same id fails.
		String msgSql = "create table T_Message("
				+ "id integer primary key, "
				+ "type integer default 1, " // 类型（1）系统消息/（2）短信
				+ "title text, "
				+ "content text, "
				+ "fromUID integer not null, "
				+ "toUID integer not null, "
				+ "status integer default 0, "
				+ "readDate text, "
				+ "operateDate text, "
				+ "local integer default 0" + ");";
		db.execSQL(msgSql);
		// 监护人记录
		db.execSQL("CREATE TABLE T_mdcrecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, uid INTEGER, fid INTEGER, checkuid INTEGER, medicalname TEXT, checkDate TEXT, operateDate TEXT)");
		// 附件
		db.execSQL("CREATE TABLE T_mdcrecdattach(id INTEGER PRIMARY KEY AUTOINCREMENT, mrid INTEGER, type TEXT, attachid INTEGER, path TEXT)");
		// Reusing the 2-to-3 step here gives a fresh install exactly the cache tables that an
		// upgraded database gets.
		upgradeVersion2To3(db);
		// ecg
		db.execSQL("CREATE TABLE T_ecg(id INTEGER, cacheUrlId INTEGER, caseId TEXT, subscriberId TEXT, uid INTEGER, relationuid INTEGER, fid INTEGER, deviceno INTEGER, cardIdType INTEGER, cardId INTEGER, receivingTime TEXT, recordingTime TEXT, diagnosisTime TEXT, heartRhythm TEXT, symptomType INTEGER, symptom TEXT, advice TEXT, cardiograph TEXT, resultError TEXT)");
		// article
		db.execSQL(ArticleData.CREATE_TALBE);
		// These tables are created only on a fresh install; no onUpgrade case creates them.
		createDBServerTables(db);
	}

	/**
	 * Tables of the older DBServer. BingLi's caseId is given by SQLite.
	 */
	private void createDBServerTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE HeartDetailBean(recordingTime TEXT, cardIdType INTEGER, symptom TEXT, advice TEXT, cardiograph TEXT)");
		db.execSQL("CREATE TABLE SelectedUser(name TEXT, birthday TEXT, gender TEXT, guanxi TEXT, high TEXT, phone TEXT, weight TEXT)");
		db.execSQL("CREATE TABLE NowUser(name TEXT, birthday TEXT, level TEXT, height TEXT, sex INTEGER)");
		db.execSQL("CREATE TABLE UserLogin(name TEXT, passwd TEXT, nickname TEXT, height TEXT, id INTEGER)");
		db.execSQL("CREATE TABLE UserBodyFatData(_id INTEGER PRIMARY KEY AUTOINCREMENT, weight TEXT, height TEXT, bodymass TEXT, fatrate TEXT, age TEXT, bonemass TEXT, muslemass TEXT, visceralfatlevel TEXT, bodywatercontent TEXT, calorie TEXT, name TEXT, time TEXT)");
		db.execSQL("CREATE TABLE ImageTableOne(base64 TEXT, uid INTEGER, caseId INTEGER)");
		db.execSQL("CREATE TABLE ImageTableTwo(base64 TEXT, uid INTEGER, caseId INTEGER)");
		db.execSQL("CREATE TABLE ImageTableThree(base64 TEXT, uid INTEGER, caseId INTEGER)");
		db.execSQL("CREATE TABLE BingLi(caseId INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, userName TEXT, isUpToServes TEXT, status TEXT, frelationuid TEXT, fid INTEGER)");
	}
	
	/**
	 * 版本2到3增加缓存关联表
	 */
	private void upgradeVersion2To3(SQLiteDatabase db) {
		//url缓存
		db.execSQL("CREATE TABLE T_urlcache(_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, params TEXT, overdue LONG, startTime LONG, cacheTime LONG, endTime LONG, startId INTEGER, endId INTEGER, type INTEGER, json TEXT)");
		// 用户缓存
		db.execSQL("CREATE TABLE T_usercache(id integer, cacheUrlId integer, username text, sex integer, brithday text, level text, height float, password text, nickname text, email text, phone text, status integer, createDate text, type integer, isDoctor integer)");
		// 公共字典表
		db.execSQL("CREATE TABLE T_dictionary(" +
				"id integer primary key, " +
				"urlId integer, " +
				"codeTitle TEXT, " +
				"codeTitleDesc TEXT, " +
				"codeNo TEXT, " +
				"codeName TEXT, " +
				"seqNo integer" +
				")");
		// 获取关联关系表
		db.execSQL("CREATE TABLE T_realtion(" + "id integer primary key, "
				+ "uid integer, " + "fusername text, " + "fusersex integer, "
				+ "fuserbrithday text, " + "fuserlevel text, "
				+ "fuserheight float, " + "relationtype text, "
				+ "frelationuid integer, " + "operateDate text, "
				+ "status integer, " + "message text)");
		// 医生表
		db.execSQL("create table T_doc(" + 
				"id integer, " + 
				"uid integer, " + 
				"cacheUrlId integer, " + 
				"nowServiceId integer, " +
				"realName text, " + 
				"brithday text, " + 
				"sex integer, "
				+ "province text, " + 
				"city text, " + 
				"county text, " + 
				"hospital text, " + 
				"officeID text, " + 
				"professionaltitleID integer, " + 
				"specialty text, " + 
				"doctorPaperNO text, " + 
				"doctorPaperRA text, " + 
				"doctorPaperRegNO text, " + 
				"headPhotoURL text, " + 
				"doctorPhotoURL text, " + 
				"professionalPhotoURL text, " + 
				"auditStatus integer, " + 
				"auditSuggestion text, " + 
				"auditDate text, " + 
				"operateDate text, " + 
				"star integer, " + 
				"docType integer, docTypeLocal integer)");
		//获取服务列表
		db.execSQL("CREATE TABLE T_dpslocal(" +
				"id INTEGER, " +
				"doctorId INTEGER, " +
				"patientId INTEGER, " +
				"dprId INTEGER, " +
				"cacheUrlId INTEGER, " +
				"serviceDateStart TEXT, " +
				"serviceDateEnd TEXT, " +
				"serviceDateExtend TEXT, " +
				"operateDate TEXT, " +
				"maxPatientNum INTEGER, " +
				"leftPatinetNum INTEGER, " +
				"serviceScore INTEGER, " +
				"serviceName TEXT, " +
				"serviceDesc TEXT, " +
				"serviceDuration INTEGER)");
		// 获取患者对医生的评论集合
		db.execSQL("CREATE TABLE T_doccomment(" +
				"id INTEGER, " +
				"doctorId INTEGER, " +
				"patientId INTEGER, " +
				"cacheUrlId INTEGER, " +
				"recommendLevel INTEGER, " +
				"medicalLevel INTEGER, " +
				"serviceAttitude INTEGER, " +
				"content TEXT, " +
				"isAnonymous INTEGER, " +
				"evaluationDate TEXT, " +
				"operateDate TEXT" +
				")");
		// 监护人记录
		db.execSQL("CREATE TABLE T_mdcrecdcache(id INTEGER, cacheUrlId INTEGER, uid INTEGER, fid INTEGER, checkuid INTEGER, medicalname TEXT, checkDate TEXT, operateDate TEXT)");
		// 详情
		db.execSQL("CREATE TABLE T_mrsctcache(id INTEGER, cacheUrlId INTEGER, mdcId INTEGER, checkType TEXT, operateDate TEXT)");
		// 附件
		db.execSQL("CREATE TABLE T_attachcache(id INTEGER, cacheUrlId INTEGER, mraid INTEGER, path TEXT)");

	}
	
	/**
	 * Adds the docTypeLocal column to T_doc, with existing rows defaulting to 0.
	 */
	private void upgradeVersion3To6(SQLiteDatabase db) {
		// 医生列表新增字段
		db.execSQL("ALTER TABLE T_doc ADD docTypeLocal integer default '0'");
	}
	
	/**
	 * Each case replays, for one starting version, every CREATE or ALTER needed to reach version
	 * 6. Example: oldVersion 4 creates T_article and then alters T_doc; oldVersion 3 also creates
	 * T_ecg first.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// 监护人记录
			db.execSQL("CREATE TABLE T_mdcrecord(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, uid INTEGER, fid INTEGER, checkuid INTEGER, medicalname TEXT, checkDate TEXT, operateDate TEXT)");
			// 附件
			db.execSQL("CREATE TABLE T_mdcrecdattach(id INTEGER PRIMARY KEY AUTOINCREMENT, mrid INTEGER, type TEXT, attachid INTEGER, path TEXT)");
			upgradeVersion2To3(db);
			// ecg
			db.execSQL("CREATE TABLE T_ecg(id INTEGER, cacheUrlId INTEGER, caseId TEXT, subscriberId TEXT, uid INTEGER, relationuid INTEGER, fid INTEGER, deviceno INTEGER, cardIdType INTEGER, cardId INTEGER, receivingTime TEXT, recordingTime TEXT, diagnosisTime TEXT, heartRhythm TEXT, symptomType INTEGER, symptom TEXT, advice TEXT, cardiograph TEXT, resultError TEXT)");
			// article
			db.execSQL(ArticleData.CREATE_TALBE);
			// Each case ends with break. Falling through would run the next case's CREATE TABLE
			// statements again, and SQLite throws when a table already exists.
			break;
		case 2:
			upgradeVersion2To3(db);
			// ecg
			db.execSQL("CREATE TABLE T_ecg(id INTEGER, cacheUrlId INTEGER, caseId TEXT, subscriberId TEXT, uid INTEGER, relationuid INTEGER, fid INTEGER, deviceno INTEGER, cardIdType INTEGER, cardId INTEGER, receivingTime TEXT, recordingTime TEXT, diagnosisTime TEXT, heartRhythm TEXT, symptomType INTEGER, symptom TEXT, advice TEXT, cardiograph TEXT, resultError TEXT)");
			// article
			db.execSQL(ArticleData.CREATE_TALBE);
			break;
		case 3:
			// ecg
			db.execSQL("CREATE TABLE T_ecg(id INTEGER, cacheUrlId INTEGER, caseId TEXT, subscriberId TEXT, uid INTEGER, relationuid INTEGER, fid INTEGER, deviceno INTEGER, cardIdType INTEGER, cardId INTEGER, receivingTime TEXT, recordingTime TEXT, diagnosisTime TEXT, heartRhythm TEXT, symptomType INTEGER, symptom TEXT, advice TEXT, cardiograph TEXT, resultError TEXT)");
			// article
			db.execSQL(ArticleData.CREATE_TALBE);
			upgradeVersion3To6(db);
			break;
		case 4:
			db.execSQL(ArticleData.CREATE_TALBE);
			upgradeVersion3To6(db);
			break;
		case 5:
			upgradeVersion3To6(db);
			break;
		// Any other stored version falls here and leaves the schema unchanged.
		default:
			break;
		}
	}
}
