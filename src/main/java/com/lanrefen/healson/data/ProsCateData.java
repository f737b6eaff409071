/*
 * Caches the product channel tab list in the procate table. loadProCate returns every stored row
 * as TabCategory objects, addTabCates writes a list inside one transaction, and clearAllData
 * deletes everything. Rows are only appended, so saving the same list twice without clearAllData
 * between calls keeps two copies of each category.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanrefen.healson.entry.TabCategory;

import java.util.ArrayList;
import java.util.List;

public class ProsCateData {
	/**
	 * 查询保存的分类
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<TabCategory> loadProCate(Context context) {
		// null on an empty table or a failed query; callers must check for null, not for an empty
		// list.
		ArrayList<TabCategory> cates = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);
			String[] columns = new String[] { HealTables.ProductCategory.CHANNEL_ID,
					HealTables.ProductCategory.CHANNEL_NAME };
			// Only channel id and name are selected, with no filter and no ordering.
			cursor = db.query(HealTables.ProductCategory.TABLENAME, columns, null, null, null,
					null, null);
			if (null != cursor && cursor.getCount() > 0) {

				cates = new ArrayList<TabCategory>();
				cursor.moveToFirst();
				for (; !cursor.isAfterLast(); cursor.moveToNext()) {
					int cid = cursor.getInt(cursor
							.getColumnIndex(HealTables.ProductCategory.CHANNEL_ID));
					String cname = cursor.getString(cursor
							.getColumnIndex(HealTables.ProductCategory.CHANNEL_NAME));
					TabCategory tab = new TabCategory();
					tab.setId(cid);
					tab.setName(cname);
					cates.add(tab);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the loop finished or threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return cates;
	}

	/**
	 * 保存分类
	 * 
	 * @param context
	 * @param cates
	 */
	public static void addTabCates(Context context, List<TabCategory> cates) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		SQLiteStatement stat = null;
		try {
			// Wraps all inserts in one transaction, so a failure on any category rolls back the
			// categories already inserted by this call.
			db.beginTransaction();
			// 插入
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO ").append(HealTables.ProductCategory.TABLENAME);
			sqlBuilder.append(" (").append(HealTables.ProductCategory.CHANNEL_ID).append(",")
					.append(HealTables.ProductCategory.CHANNEL_NAME);
			sqlBuilder.append(") VALUES(?,?)");

			// Compiled once, then cleared and rebound for each category.
			stat = db.compileStatement(sqlBuilder.toString());
			for (int i = 0; i < cates.size(); i++) {
				TabCategory cate = cates.get(i);
				stat.clearBindings();
				stat.bindLong(1, cate.getId());
				// bindString rejects null, so a category without a name makes the whole batch
				// throw and roll back.
				stat.bindString(2, cate.getName());
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stat != null) {
				stat.close();
			}
			if (db != null) {
				db.endTransaction();
			}
		}

	}

	public static void clearAllData(Context context) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		String sql = "delete from " + HealTables.ProductCategory.TABLENAME;
		// No transaction and no catch: an SQL error here propagates to the caller.
		db.execSQL(sql);
	}
}
