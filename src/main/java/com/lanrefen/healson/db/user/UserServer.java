package com.lanrefen.healson.db.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

/**
 * The logged-in user, kept in T_usercache. DocServer caches other users in the same table under
 * the _id of their url cache row, so the now-user row is marked with cacheUrlId -1.
 */
public class UserServer {
	private static final String TABLE_NAME = "T_usercache";
	private static final String NOW_USER = "cacheUrlId=-1";

	private volatile static UserServer instance;
	private DBHelper dbHelper;

	private UserServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static UserServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new UserServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The logged-in user, or null when nobody is logged in.
	 */
	public UserCache queryNowUser() {
		SQLiteDatabase db = dbHelper.opendb();
		UserCache user = null;
		Cursor cursor = db.query(TABLE_NAME, null, NOW_USER, null, null, null, "rowid DESC");
		if (cursor.moveToNext()) {
			user = DBBeanUtils.createBean(cursor, UserCache.class);
		}
		cursor.close();
		dbHelper.closedb();
		return user;
	}

	/**
	 * Replaces the logged-in user.
	 */
	public void insertNowUser(UserCache user) {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete(TABLE_NAME, NOW_USER, null);
		ContentValues values = new ContentValues();
		DBBeanUtils.createValues(values, user);
		values.put("cacheUrlId", -1);
		db.insert(TABLE_NAME, null, values);
		dbHelper.closedb();
	}

	public void clearNowUser() {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete(TABLE_NAME, NOW_USER, null);
		dbHelper.closedb();
	}

	/**
	 * Changes the given columns of the logged-in user with id uid.
	 */
	public void update(int uid, ContentValues values) {
		SQLiteDatabase db = dbHelper.opendb();
		db.update(TABLE_NAME, values, NOW_USER + " AND id=?", new String[] { uid + "" });
		dbHelper.closedb();
	}
}
