/*
 * Stores and reads rows of the T_dictionary table through one shared instance. Each operation gets
 * the database from DBHelper.opendb, does its work and calls closedb before returning. Lookups by
 * title, and by title and code together, pass their SQL to query, and deleteByUrl passes its
 * clause to delete. query maps each cursor row to a Dictionary through DBBeanUtils.
 */
package com.lanrefen.healson.db.dict;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

import java.util.ArrayList;
import java.util.List;

public class DictServer {
	private DBHelper dbHelper;

	private static volatile DictServer instance = null;

	private DictServer(Context c) {
		dbHelper = DBHelper.getInstance(c);
	}

	/**
	 * Lazily creates the single instance with double-checked locking; the volatile field lets
	 * other threads see the fully built instance. Only the Context from the first call reaches
	 * DBHelper, and later Contexts are ignored.
	 */
	public static DictServer getInstance(Context c) {
		// 采用double check方式
		if (instance == null) {
			// 只能有一个线程获得Class类对象，其它线程只能在此等待
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new DictServer(c);
				}
			}
		}
		return instance;
	}

	/**
	 * One ContentValues object is reused for every row, filled by DBBeanUtils.createValues before
	 * each insert. An empty list still opens and closes the database.
	 */
	public void insert(List<Dictionary> codeList) {
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		for (Dictionary dictionary : codeList) {
			DBBeanUtils.createValues(values, dictionary);
			db.insert("T_dictionary", null, values);
		}
		dbHelper.closedb();
	}

	public List<Dictionary> queryByTitle(String codeTitle) {
		String sql = "select * from T_dictionary WHERE " + "codeTitle=?";
		String[] selectionArgs = { codeTitle };
		return query(sql, selectionArgs);
	}


	public List<Dictionary> queryByTitleByDesc(String codeTitle) {
		String sql = "select * from T_dictionary WHERE codeTitle=? order by id desc";
		String[] selectionArgs = { codeTitle };
		return query(sql, selectionArgs);
	}
	

	/**
	 * Returns the codeName of the first row that matches both title and code, or null when nothing
	 * matches. If several rows match, the row order SQLite returns decides which name wins.
	 */
	public String queryCodeName(String title, String code) {
		String sql = "select * from T_dictionary WHERE codeTitle=? and codeNo=?";
		String[] selectionArgs = { title, code };
		List<Dictionary> codeList = query(sql, selectionArgs);
		if (codeList != null && !codeList.isEmpty()) {
			return codeList.get(0).getCodeName();
		} else {
			return null;
		}
	}

	/**
	 * Runs any raw SQL with its ? placeholders bound from selectionArgs. It returns a new list,
	 * which is empty when nothing matches.
	 */
	public List<Dictionary> query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.opendb();
		List<Dictionary> codeList = new ArrayList<Dictionary>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Dictionary dictionary = DBBeanUtils.createBean(cursor,
					Dictionary.class);
			codeList.add(dictionary);
		}
		cursor.close();
		dbHelper.closedb();
		return codeList;
	}

	/**
	 * Deletes every dictionary row whose urlId equals the given id; the int is turned into the
	 * string argument that SQLite binds.
	 */
	public void deleteByUrl(int urlId) {
		String sql = "urlId=?";
		String[] selectionArgs = { "" + urlId };
		delete(sql, selectionArgs);
	}

	public void delete(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.opendb();
		db.delete("T_dictionary", sql, selectionArgs);
		dbHelper.closedb();
	}
}
