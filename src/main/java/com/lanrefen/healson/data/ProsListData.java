/*
 * Caches product rows per channel and page in the pros table. loadProsListByPageIndex returns the
 * rows matching both a channel id and a page number, addProducts inserts a list tagged with one
 * channel and page inside a transaction, and clearDataByChannelId removes every page of a channel.
 * Inserts never replace rows, so saving the same page twice without clearing leaves duplicates.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanrefen.healson.entry.Product;

import java.util.ArrayList;
import java.util.List;

public class ProsListData {
	/**
	 * 从本地读取数据
	 * 
	 * @param context
	 * @param pindex
	 * @param cid
	 * @return
	 */
	public static ArrayList<Product> loadProsListByPageIndex(Context context,
			int pindex, int cid) {
		// Stays null when nothing matches or the query fails.
		ArrayList<Product> products = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);
			String[] columns = null;
			// Both ints are concatenated into the WHERE text, e.g. cid 2 and pindex 1 give
			// channelID=2 and pindex=1, so only that page of that channel is read.
			String sections = HealTables.Prolist.CHANNEL_ID + "=" + cid+" and " + HealTables.Prolist.PAGE_INDEX
					+ "=" + pindex;
			cursor = db.query(HealTables.Prolist.TABLENAME, columns, sections,
					null, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				products = new ArrayList<Product>();
				cursor.moveToFirst();
				for (; !cursor.isAfterLast(); cursor.moveToNext()) {
					String author = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.AUTHOR));
					String content = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.CONTENT));
					String picurl = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.PIC_URL));
					String publishDate = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.PUBLISH_DATE));
					String refurl = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.REF_URL));

					String summary = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.SUMMARY));
					String title = cursor.getString(cursor
							.getColumnIndex(HealTables.Prolist.TITLE));
					int topicId = cursor.getInt(cursor
							.getColumnIndex(HealTables.Prolist.TOPIC_ID));
					// Neither channelID nor pindex is copied onto the Product; the caller passed
					// both in.
					Product ne = new Product();
					ne.setTopicID(topicId);
					ne.setAuthor(author);
					ne.setContent(content);
					ne.setPicUrl(picurl);
					ne.setPublishDate(publishDate);
					ne.setRefUrl(refurl);
					ne.setSummary(summary);
					ne.setTitle(title);
					products.add(ne);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return products;
	}

	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param cates
	 * @param channelId
	 * @param pindex
	 */
	public static void addProducts(Context context, List<Product> cates,
			int channelId, int pindex) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		SQLiteStatement stat = null;
		try {
			// One transaction for the list: any failed insert leaves it unmarked, and
			// endTransaction then discards every row of this call.
			db.beginTransaction();
			// 插入
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO ").append(HealTables.Prolist.TABLENAME);
			sqlBuilder.append(" (").append(HealTables.Prolist.CHANNEL_ID)
					.append(",").append(HealTables.Prolist.AUTHOR).append(",")
					.append(HealTables.Prolist.CONTENT).append(",")
					.append(HealTables.Prolist.PIC_URL).append(",")
					.append(HealTables.Prolist.PUBLISH_DATE).append(",")
					.append(HealTables.Prolist.REF_URL).append(",")
					.append(HealTables.Prolist.SUMMARY).append(",")
					.append(HealTables.Prolist.TITLE).append(",")
					.append(HealTables.Prolist.PAGE_INDEX).append(",")
					.append(HealTables.Prolist.TOPIC_ID);
			// Ten placeholders in the order of the columns above: channel, seven text fields, page
			// index, topic id.
			sqlBuilder.append(") VALUES(?,?,?,?,?,?,?,?,?,?)");

			stat = db.compileStatement(sqlBuilder.toString());
			for (int i = 0; i < cates.size(); i++) {
				Product cate = cates.get(i);
				stat.clearBindings();
				stat.bindLong(1, channelId);
				// bindString needs non-null values; a product with any null text field throws
				// here, the catch prints it, and the whole batch is rolled back.
				stat.bindString(2, cate.getAuthor());
				stat.bindString(3, cate.getContent());
				stat.bindString(4, cate.getPicUrl());
				stat.bindString(5, cate.getPublishDate());
				stat.bindString(6, cate.getRefUrl());
				stat.bindString(7, cate.getSummary());
				stat.bindString(8, cate.getTitle());
				// Every row gets the page number passed in, which is the value the loader filters
				// on.
				stat.bindLong(9, pindex);
				stat.bindLong(10, cate.getTopicID());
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

	/**
	 * Unlike the other methods this is not static, so it needs a ProsListData instance; it empties
	 * the table for all channels and pages.
	 */
	public void clearAllData(Context context) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		String sql = "delete from " + HealTables.Prolist.TABLENAME;
		db.execSQL(sql);
	}

	public static void clearDataByChannelId(Context context, int cid) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		// Deletes every page of the channel, since pindex is not part of the condition.
		db.delete(HealTables.Prolist.TABLENAME, HealTables.Prolist.CHANNEL_ID + "=?",
				new String[] { String.valueOf(cid) });
	}
}
