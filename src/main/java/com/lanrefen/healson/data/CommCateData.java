/*
 * Reads, bulk-inserts and clears rows of the commcate table, mapping channelID and channelName to
 * TabCategory objects. Reads use the readable database and writes the writable one from DBHelper's
 * shared helper. Errors are printed, not rethrown, so callers see only a null list or a write that
 * left no rows.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanrefen.healson.entry.TabCategory;

import java.util.ArrayList;
import java.util.List;

public class CommCateData {


	public static ArrayList<TabCategory> loadCommCate(Context context) {

		// Stays null when the table is empty or the query fails, so callers must check for null
		// rather than for an empty list.
		ArrayList<TabCategory> datas = null;

		Cursor c = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);

			c = db.query("commcate", new String[] { "channelID", "channelName" }, null, null,
					null, null, null);

			if (c != null && c.getCount() > 0) {

				datas = new ArrayList<TabCategory>();
				c.moveToFirst();
				while (!c.isAfterLast()) {

					int cateId = c.getInt(c.getColumnIndex("channelID"));
					String cateTitle = c.getString(c.getColumnIndex("channelName"));
					TabCategory cate = new TabCategory();
					cate.setId(cateId);
					cate.setName(cateTitle);
					datas.add(cate);
					c.moveToNext();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {

			if (c != null) {
				c.close();
			}
		}

		return datas;
	}

	/*
	 * Inserts the categories in one transaction.
	 */
	public static void addTabCates(Context context, List<TabCategory> list) {
		// Obtained before the try, so a failure to open the database reaches the caller.
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		try {
			db.beginTransaction();
			StringBuilder insertHot = new StringBuilder();
			insertHot.append("INSERT INTO ");
			insertHot.append("commcate");
			insertHot.append(" (");
			insertHot.append("channelID");
			insertHot.append(",");
			insertHot.append("channelName");
			insertHot.append(")");
			insertHot.append(" VALUES");
			insertHot.append("(?,?)");
			SQLiteStatement stat = db.compileStatement(insertHot.toString());

			try {
				// commcate has no unique key on channelID, so inserting the same list twice
				// duplicates rows; a null name makes bindString throw, which rolls back the whole
				// batch.
				for (int i = 0; i < list.size(); i++) {
					TabCategory cate = list.get(i);
					stat.clearBindings();
					stat.bindLong(1, cate.getId());
					stat.bindString(2, cate.getName());
					stat.executeInsert();
				}
			} finally {
				stat.close();
			}
			db.setTransactionSuccessful();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// If setTransactionSuccessful has not run, ending the transaction rolls back every
				// insert of this call.
				db.endTransaction();
			}
		}
	}

	/**
	 * delete all data in table
	 * 
	 * @param context
	 */
	public static void clearAllData(Context context) {

		SQLiteDatabase db = DBHelper.getWriteDb(context);
		db.execSQL("delete from commcate");
	}

	
	
}
