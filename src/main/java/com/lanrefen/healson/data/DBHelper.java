/*
 * Owns the SQLite file "healdata" through one lazily created SQLiteOpenHelper that the data
 * classes share. getInstance builds the helper on the first call and reuses it afterwards, so only
 * the first context passed is kept. getWriteDb and getReadDatabase return the database that this
 * helper opens. onCreate runs when the file does not yet exist and creates six tables, each with
 * an autoincrement _id; CommCateData uses commcate and CommListData uses communitries.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {
	public  static final String DB_NAME = "healdata";
	/**
	 * onCreate runs only for a new file, so a changed schema reaches existing installs only
	 * through a higher version and onUpgrade.
	 */
	public static final int DB_VERSION = 1;

	private static DBHelper mDbHelper;

	public static DBHelper getInstance(Context context) {
		if (mDbHelper == null) {
			mDbHelper = new DBHelper(context);
		}
		return mDbHelper;
	}
	public static SQLiteDatabase getWriteDb(Context context){
		// getWritableDatabase creates the file and runs onCreate on first use, and it throws if
		// the database cannot be opened.
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		if (!db.isOpen()) {
			SQLiteDatabase.openDatabase(DB_NAME, null, 0);
		}
		return db;
	}
	public static SQLiteDatabase getReadDatabase(Context context){
		SQLiteDatabase db = getInstance(context).getReadableDatabase();
		if (!db.isOpen()) {
			SQLiteDatabase.openDatabase(DB_NAME, null, 0);
		}
		return db;
	}

	protected DBHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(final SQLiteDatabase db) {

		// IF NOT EXISTS makes each statement skip a table that is already in the file.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "newscate" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "channelName" + " TEXT, " + "data" + " TEXT "
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "procate" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "channelName" + " TEXT, " + "data" + " TEXT "
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "commcate" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "channelName" + " TEXT, " + "data" + " TEXT "
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "news" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "topicID" + " INTEGER, "
				+ "type" + " INTEGER, " + "title" + " TEXT, " + "summary" + " TEXT, " + "content" + " TEXT, "
				+ "picUrl" + " TEXT, " + "refUrl" + " TEXT, " + "author" + " TEXT, " + "publishDate" + " TEXT "
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "pros" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "topicID" + " INTEGER, "
				+  "title" + " TEXT, " + "summary" + " TEXT, " + "content" + " TEXT, "
				+ "picUrl" + " TEXT, " + "refUrl" + " TEXT, " + "author" + " TEXT, "  + "pindex" + " INTEGER, " + "publishDate" + " TEXT "
				+ ")");
		// Holds the columns that CommListData inserts and reads; summary and refUrl exist here but
		// are never written by it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "communitries" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "channelID" + " INTEGER, " + "topicID" + " INTEGER, "
				+ "praiseCount" + " INTEGER, " + "title" + " TEXT, " + "summary" + " TEXT, " + "content" + " TEXT, "
				+ "picUrl" + " TEXT, " + "refUrl" + " TEXT, " + "author" + " TEXT, " + "pindex" + " INTEGER, " + "publishDate" + " TEXT "
				+ ")");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

	}

}
