/*
 * Caches news rows per channel in the news table. loadNewsListByPublicDate reads every row for one
 * channel id into News objects, addTabCates inserts a list under a given channel id in a single
 * transaction, and clearDataByChannelId or clearAllData delete rows. Inserts only append, so
 * refreshing a channel without clearing it first leaves duplicate rows.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanrefen.healson.entry.News;

import java.util.ArrayList;
import java.util.List;

public class NewsListData {
	/**
	 * 从本地读取数据
	 * 
	 * @param context
	 * @param cid
	 * @return
	 */
	public static ArrayList<News> loadNewsListByPublicDate(Context context,
			int cid) {
		// Remains null, not an empty list, when the channel has no rows or the query fails.
		ArrayList<News> news = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);
			// A null projection selects every column, so each getColumnIndex lookup below finds
			// its column by name.
			String[] columns = null;
			// The int is concatenated into the WHERE text, e.g. cid 3 gives channelID=3. No
			// orderBy is passed, so rows are not sorted by publishDate here.
			String sections = HealTables.Newslist.CHANNEL_ID + "=" + cid;
			cursor = db.query(HealTables.Newslist.TABLENAME, columns, sections,
					null, null, null, null);
			if (null != cursor && cursor.getCount() > 0) {
				news = new ArrayList<News>();
				cursor.moveToFirst();
				for (; !cursor.isAfterLast(); cursor.moveToNext()) {
					int type = cursor.getInt(cursor
							.getColumnIndex(HealTables.Newslist.TYPE));
					String author = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.AUTHOR));
					String content = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.CONTENT));
					String picurl = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.PIC_URL));
					String publishDate = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.PUBLISH_DATE));
					String refurl = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.REF_URL));

					String summary = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.SUMMARY));
					String title = cursor.getString(cursor
							.getColumnIndex(HealTables.Newslist.TITLE));
					int topicId = cursor.getInt(cursor
							.getColumnIndex(HealTables.Newslist.TOPIC_ID));
					// The stored channelID is not copied onto the News object; the caller already
					// supplied it as cid.
					News ne = new News();
					ne.setTopicID(topicId);
					ne.setAuthor(author);
					ne.setContent(content);
					ne.setPicUrl(picurl);
					ne.setPublishDate(publishDate);
					ne.setRefUrl(refurl);
					ne.setSummary(summary);
					ne.setTitle(title);
					ne.setType(type);
					news.add(ne);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return news;
	}

	/**
	 * 保存数据
	 * 
	 * @param context
	 * @param cates
	 * @param channelId
	 */
	public static void addTabCates(Context context, List<News> cates,int channelId) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		SQLiteStatement stat = null;
		try {
			// All rows of the list go in as one unit; an exception anywhere leaves the transaction
			// unmarked and endTransaction discards the whole batch.
			db.beginTransaction();
			// 插入
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("INSERT INTO ")
					.append(HealTables.Newslist.TABLENAME);
			sqlBuilder.append(" (").append(HealTables.Newslist.CHANNEL_ID)
					.append(",").append(HealTables.Newslist.AUTHOR).append(",")
					.append(HealTables.Newslist.CONTENT).append(",")
					.append(HealTables.Newslist.PIC_URL).append(",")
					.append(HealTables.Newslist.PUBLISH_DATE).append(",")
					.append(HealTables.Newslist.REF_URL).append(",")
					.append(HealTables.Newslist.SUMMARY).append(",")
					.append(HealTables.Newslist.TITLE).append(",")
					.append(HealTables.Newslist.TYPE).append(",")
					.append(HealTables.Newslist.TOPIC_ID);
			// Ten placeholders match the ten listed columns in order: 1 is the channel, 2 to 8 are
			// the text fields, 9 is type and 10 is topic id.
			sqlBuilder.append(") VALUES(?,?,?,?,?,?,?,?,?,?)");

			stat = db.compileStatement(sqlBuilder.toString());
			for (int i = 0; i < cates.size(); i++) {
				News cate = cates.get(i);
				stat.clearBindings();
				// Every row gets the channelId argument, not any channel value held on the News
				// object.
				stat.bindLong(1, channelId);
				// date header rows (type 0) carry only a title: their other fields bind as NULL
				DatabaseUtils.bindObjectToProgram(stat, 2, cate.getAuthor());
				DatabaseUtils.bindObjectToProgram(stat, 3, cate.getContent());
				DatabaseUtils.bindObjectToProgram(stat, 4, cate.getPicUrl());
				DatabaseUtils.bindObjectToProgram(stat, 5, cate.getPublishDate());
				DatabaseUtils.bindObjectToProgram(stat, 6, cate.getRefUrl());
				DatabaseUtils.bindObjectToProgram(stat, 7, cate.getSummary());
				DatabaseUtils.bindObjectToProgram(stat, 8, cate.getTitle());
				// type and topic id are ints widened to long for binding.
				stat.bindLong(9, cate.getType());
				stat.bindLong(10, cate.getTopicID());
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal that nothing was saved.
			e.printStackTrace();
		} finally {
			if (stat != null) {
				stat.close();
			}
			if (db != null) {
				// Must follow beginTransaction on every path; without it the database would stay
				// inside an open transaction.
				db.endTransaction();
			}
		}
	}

	public static void clearAllData(Context context) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		String sql = "delete from " + HealTables.Newslist.TABLENAME;
		db.execSQL(sql);
	}

	public static void clearDataByChannelId(Context context, int cid) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		// Uses a bound argument instead of concatenation; String.valueOf turns cid 3 into "3", and
		// the INTEGER affinity of channelID lets that text match the stored number.
		db.delete(HealTables.Newslist.TABLENAME, HealTables.Newslist.CHANNEL_ID + "=?",
				new String[] { String.valueOf(cid) });
	}
}
