/*
 * Caches doctor lists in SQLite and reads them back, keyed by the id of a URL cache entry.
 * insertDocs and insertRedocs first delete every row under that id in T_doccomment, T_dpslocal,
 * T_doc and T_usercache. They then write each doctor's user, profile, service slots and comments
 * through the insertInside overloads. The queries read by cacheUrlId, and the two patient-specific
 * ones first resolve that id from the newest matching T_urlcache row. Every public method opens
 * the database through the shared DBHelper and calls closedb before returning.
 */
package com.lanrefen.healson.db.doc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.utils.DBBeanUtils;
import com.lanrefen.healson.doctor.info.Doc;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.doctor.info.RecommendDoc;
import com.lanrefen.healson.doctor.info.ServiceComment;

import java.util.ArrayList;
import java.util.List;

public class DocServer {
	private DBHelper dbHelper;

	/**
	 * Created lazily once per process; volatile so the double-checked read in getInstance sees a
	 * fully built object.
	 */
	private static volatile DocServer instance;

	private DocServer(Context ctx) {
		dbHelper = DBHelper.getInstance(ctx);
	}

	/**
	 * Only the first call's context reaches DBHelper.getInstance; later calls return the same
	 * instance and ignore ctx.
	 */
	public static DocServer getInstance(Context ctx) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new DocServer(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * Replaces everything cached under cacheId: the deletes run first, then each Doc is written.
	 * Inserts run one by one without a transaction.
	 */
	public void insertDocs(List<Doc> docs, int cacheId) {
		SQLiteDatabase db = dbHelper.opendb();
		clearDocCacheInside(cacheId, db);

		ContentValues values = new ContentValues();
		for (Doc doc : docs) {
			insertInside(db, values, doc, cacheId);
		}
		dbHelper.closedb();
	}

	/**
	 * Does the same replacement as insertDocs for recommended doctors, but a ReDoc writes doctor
	 * info and comments and no DPSLocal rows.
	 */
	public void insertRedocs(List<RecommendDoc.ReDoc> redocs, int cacheId) {
		SQLiteDatabase db = dbHelper.opendb();
		clearDocCacheInside(cacheId, db);

		ContentValues values = new ContentValues();
		for (RecommendDoc.ReDoc doc : redocs) {
			insertInside(db, values, doc, cacheId);
		}
		dbHelper.closedb();
	}

	/**
	 * Deletes by cacheUrlId from the same four tables that insertInside and insertUser write to.
	 */
	private void clearDocCacheInside(int cacheId, SQLiteDatabase db) {
		db.delete(DocCommentData.TABLE_NAME, DocCommentData.CACHE_URL_ID + "=?", new String[] { cacheId + "" });
		db.delete(DPSLocalData.TABLE_NAME, DPSLocalData.CACHE_URL_ID + "=?", new String[] { cacheId + "" });
		db.delete(DocInfoData.TABLE_NAME, DocInfoData.CACHE_URL_ID + "=?", new String[] { cacheId + "" });
		db.delete("T_usercache", "cacheUrlId=?", new String[] { cacheId + "" });
	}

	public List<DoctorInfo> queryDocInfos(int cacheId) {
		SQLiteDatabase db = dbHelper.opendb();
		List<DoctorInfo> dis = new ArrayList<DoctorInfo>();
		Cursor cursor = db.query(DocInfoData.TABLE_NAME, null, DocInfoData.CACHE_URL_ID + "=?",
				new String[] { cacheId + "" }, null, null, null);
		while (cursor.moveToNext()) {
			DoctorInfo docInfo = DBBeanUtils.createBean(cursor, DoctorInfo.class);
			dis.add(docInfo);
		}
		cursor.close();
		dbHelper.closedb();
		return dis;
	}

	/**
	 * Finds the newest T_urlcache entry, by highest _id, whose url equals the key of the patient's
	 * doctor-list address and whose params is empty. It then reads the doctors stored under that
	 * entry's _id. With no entry the list is empty.
	 */
	public List<DoctorInfo> queryMyDocInfos(int uid) {
		SQLiteDatabase db = dbHelper.opendb();

		String url = UrlCacheServer.key("http://www.app-server.example/" + GloableValue.URL_DOC_PAT_LIST + "?patientUID=" + uid);
		// queryUrlCache
		UrlCache urlCache = null;
		Cursor urlCursor = db.query("T_urlcache", null, "url=? AND params=?", new String[] { url, "" }, null, null,
				"_id DESC");
		if (urlCursor.moveToNext()) {
			urlCache = DBBeanUtils.createBean(urlCursor, UrlCache.class);
		}
		urlCursor.close();

		// queryDocs
		List<DoctorInfo> dis = new ArrayList<DoctorInfo>();
		if (urlCache != null) {
			Cursor cursor = db.query(DocInfoData.TABLE_NAME, null, DocInfoData.CACHE_URL_ID + "=?",
					new String[] { urlCache.get_id() + "" }, null, null, null);
			while (cursor.moveToNext()) {
				DoctorInfo docInfo = DBBeanUtils.createBean(cursor, DoctorInfo.class);
				dis.add(docInfo);
			}
			cursor.close();
		}

		dbHelper.closedb();

		return dis;
	}

	/**
	 * Does the same lookup as queryMyDocInfos, then picks the row whose uid equals did, taking the
	 * highest id if several match. Returns null when either the cache entry or the doctor is
	 * missing.
	 */
	public DoctorInfo queryMyDocInfoById(int uid, int did) {
		SQLiteDatabase db = dbHelper.opendb();

		String url = UrlCacheServer.key("http://www.app-server.example/" + GloableValue.URL_DOC_PAT_LIST + "?patientUID=" + uid);
		// queryUrlCache
		UrlCache urlCache = null;
		Cursor urlCursor = db.query("T_urlcache", null, "url=? AND params=?", new String[] { url, "" }, null, null,
				"_id DESC");
		if (urlCursor.moveToNext()) {
			urlCache = DBBeanUtils.createBean(urlCursor, UrlCache.class);
		}
		urlCursor.close();

		// queryDocs
		DoctorInfo docInfo = null;
		if (urlCache != null) {
			Cursor cursor = db.query(DocInfoData.TABLE_NAME, null, DocInfoData.CACHE_URL_ID + "=? and "
					+ DocInfoData.UID + "=?",
					new String[] { urlCache.get_id() + "", did + "" }, null, null, DocInfoData.ID + " desc");
			if (cursor.moveToNext()) {
				docInfo = DBBeanUtils.createBean(cursor, DoctorInfo.class);
			}
			cursor.close();
		}

		dbHelper.closedb();

		return docInfo;
	}

	/**
	 * Runs one extra T_usercache query per comment to attach the commenter, matching id to the
	 * comment's patientId within the same cacheUrlId. With three comments that makes four queries.
	 * A comment with no matching user is still added.
	 */
	public List<ServiceComment> queryComments(int cacheUrlId, int docId) {
		SQLiteDatabase db = dbHelper.opendb();

		List<ServiceComment> comments = new ArrayList<ServiceComment>();
		Cursor cursor = db.query(DocCommentData.TABLE_NAME, null, DocCommentData.CACHE_URL_ID + "=? and "
				+ DocCommentData.DOCTOR_ID + "=?",
				new String[] { cacheUrlId + "", docId + "" }, null, null, null);
		while (cursor.moveToNext()) {
			ServiceComment comment = DBBeanUtils.createBean(cursor, ServiceComment.class);

			Cursor userCusor = db.query("T_usercache", null, "cacheUrlId=? and id=?",
					new String[] { cacheUrlId + "", comment.getPatientId() + "" }, null, null, null);
			if (userCusor.moveToNext()) {
				UserCache userCache = DBBeanUtils.createBean(userCusor, UserCache.class);
				comment.setPatient(userCache);
			}
			comments.add(comment);
			userCusor.close();
		}
		cursor.close();
		dbHelper.closedb();
		return comments;
	}

	public List<DPSLocal> queryDpsLocal(int cacheUrlId, int patientId, int doctorId) {
		SQLiteDatabase db = dbHelper.opendb();
		List<DPSLocal> locals = new ArrayList<DPSLocal>();
		Cursor cursor = db.query(DPSLocalData.TABLE_NAME, null, DPSLocalData.CACHE_URL_ID + "=? and "
				+ DPSLocalData.PATIENT_ID + "=? and " + DPSLocalData.DOCTOR_ID + "=?",
				new String[] { cacheUrlId + "", patientId + "", doctorId + "" }, null, null, null);
		while (cursor.moveToNext()) {
			DPSLocal local = DBBeanUtils.createBean(cursor, DPSLocal.class);
			locals.add(local);
		}
		cursor.close();
		dbHelper.closedb();
		return locals;
	}

	/**
	 * Writes the doctor's user first, then the doctor row with uid and cacheUrlId set, then each
	 * service slot, then each comment followed by its commenter. One ContentValues is reused for
	 * every row.
	 */
	private void insertInside(SQLiteDatabase db, ContentValues values, Doc doc, int cacheId) {
		values.clear();
		DoctorInfo docInfo = doc.getDoctorInfo();
		// docInfo.getUser() must be non-null; its id becomes uid, which queryMyDocInfoById filters
		// on.
		docInfo.setUid(docInfo.getUser().getId());
		docInfo.setCacheUrlId(cacheId);
		insertUser(db, values, cacheId, docInfo.getUser());
		DBBeanUtils.createValues(values, docInfo);
		db.insert(DocInfoData.TABLE_NAME, null, values);

		for (DPSLocal local : doc.getDpsLocals()) {
			DBBeanUtils.createValues(values, local);
			// cacheUrlId is put after createValues so it replaces any value the bean carried.
			values.put(DPSLocalData.CACHE_URL_ID, cacheId);
			db.insert(DPSLocalData.TABLE_NAME, null, values);
		}

		for (ServiceComment comment : doc.getServiceComments()) {
			DBBeanUtils.createValues(values, comment);
			values.put(DocCommentData.CACHE_URL_ID, cacheId);
			// Both ids come from the nested doctor and patient objects, so both must be set on
			// every comment.
			values.put(DocCommentData.DOCTOR_ID, comment.getDoctor().getId());
			values.put(DocCommentData.PATIENT_ID, comment.getPatient().getId());
			db.insert(DocCommentData.TABLE_NAME, null, values);
			insertUser(db, values, cacheId, comment.getPatient());
		}

	}

	private void insertInside(SQLiteDatabase db, ContentValues values, RecommendDoc.ReDoc doc, int cacheId) {
		values.clear();
		DoctorInfo docInfo = doc.getDoctorInfo();
		docInfo.setUid(docInfo.getUser().getId());
		docInfo.setCacheUrlId(cacheId);
		insertUser(db, values, cacheId, docInfo.getUser());
		DBBeanUtils.createValues(values, docInfo);
		db.insert(DocInfoData.TABLE_NAME, null, values);

		for (ServiceComment comment : doc.getServiceComments()) {
			DBBeanUtils.createValues(values, comment);
			values.put(DocCommentData.CACHE_URL_ID, cacheId);
			values.put(DocCommentData.DOCTOR_ID, comment.getDoctor().getId());
			values.put(DocCommentData.PATIENT_ID, comment.getPatient().getId());
			db.insert(DocCommentData.TABLE_NAME, null, values);
			insertUser(db, values, cacheId, comment.getPatient());
		}

	}

	/**
	 * type 0 and cacheUrlId are put after the bean values, so they override same-named keys from
	 * the user, and clearDocCacheInside later deletes these rows by that cacheUrlId.
	 */
	private void insertUser(SQLiteDatabase db, ContentValues values, int cacheId, UserCache user) {
		DBBeanUtils.createValues(values, user);
		values.put("type", 0);
		values.put("cacheUrlId", cacheId);
		db.insert("T_usercache", null, values);
	}

	/**
	 * Returns the newest slot (highest id) whose start and end enclose sysTime, with both bounds
	 * inclusive, or null. The time is bound twice, once per comparison, and must be text that
	 * datetime() accepts, because datetime() yields NULL for text it cannot parse and a NULL
	 * comparison matches no row.
	 */
	public DPSLocal queryNowDpsLocal(int cacheUrlId, int pid, int did, String sysTime) {
		SQLiteDatabase db = dbHelper.opendb();
		String sql = "select * from T_dpslocal t where cacheUrlId=? and patientId=? and doctorId=? and datetime(?)>=datetime(t."
				+ DPSLocalData.SERVICE_DATE_START + ") and datetime(?)<=datetime(t." + DPSLocalData.SERVICE_DATE_END
				+ ") order by " + DPSLocalData.ID + " desc";
		String time = String.valueOf(sysTime);
		Cursor cursor = db.rawQuery(sql, new String[] { cacheUrlId + "", pid + "", did + "", time, time });
		DPSLocal local = null;
		if (cursor.moveToNext()) {
			local = DBBeanUtils.createBean(cursor, DPSLocal.class);
		}
		cursor.close();
		dbHelper.closedb();
		return local;
	}

}
