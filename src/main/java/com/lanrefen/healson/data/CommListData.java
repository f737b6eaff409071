/*
 * Caches community posts in the communitries table, keyed by channel and page index.
 * loadCommListByPageIndex returns the rows stored for one channel and page. addCommunitys writes a
 * page in one transaction with both keys bound on every row, and the clear methods drop the whole
 * table or one channel. Errors are printed instead of thrown, so a failed read shows as null and a
 * failed batch leaves no rows.
 */
package com.lanrefen.healson.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lanrefen.healson.entry.Community;

import java.util.ArrayList;
import java.util.List;

public class CommListData {


	public static ArrayList<Community> loadCommListByPageIndex(Context context, int pIndex,int channelId) {

		// Null when no row matches or on error; a page is never returned as an empty list.
		ArrayList<Community> datas = null;

		String selection = "channelID=? and pindex=?";
		Cursor c = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);

			// A null projection returns every column, including summary and refUrl, which this
			// method does not read.
			c = db.query("communitries", null, selection, new String[] { String.valueOf(channelId), String.valueOf(pIndex) }, null,
					null, null);

			if (c != null && c.getCount() > 0) {

				datas = new ArrayList<Community>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					
					String author = c.getString(c.getColumnIndex("author"));
					String content = c.getString(c.getColumnIndex("content"));
					String picurl = c.getString(c.getColumnIndex("picUrl"));
					String publishDate = c.getString(c.getColumnIndex("publishDate"));
					String title = c.getString(c.getColumnIndex("title"));
					int topicId = c.getInt(c.getColumnIndex("topicID"));
					int praiseCount = c.getInt(c.getColumnIndex("praiseCount"));
					
					Community ne = new Community();
					ne.setTopicID(topicId);
					ne.setAuthor(author);
					ne.setContent(content);
					ne.setPicUrl(picurl);
					ne.setPublishDate(publishDate);
					ne.setPraiseCount(praiseCount);
					ne.setTitle(title);
					datas.add(ne);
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
	 * Inserts the communities of one channel page in one transaction.
	 */
	public static void addCommunitys(Context context, List<Community> list,int channelId,int pIndex) {
		
		// Opened outside the try, so an open failure reaches the caller; stat is declared here so
		// the finally block can close it, and it stays null if compiling fails.
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		SQLiteStatement stat = null;
		try {
			db.beginTransaction();
			StringBuilder insertHot = new StringBuilder();
			insertHot.append("INSERT INTO ");
			insertHot.append("communitries");
			insertHot.append(" (");
			insertHot.append("channelID");
			insertHot.append(",");
			insertHot.append("author");
			insertHot.append(",");
			insertHot.append("content");
			insertHot.append(",");
			insertHot.append("picUrl");
			insertHot.append(",");
			insertHot.append("publishDate");
			insertHot.append(",");
			insertHot.append("praiseCount");
			insertHot.append(",");
			insertHot.append("title");
			insertHot.append(",");
			insertHot.append("pindex");
			insertHot.append(",");
			insertHot.append("topicID");
			insertHot.append(")");
			insertHot.append(" VALUES");
			insertHot.append("(?,?,?,?,?,?,?,?,?)");
			
			
			stat = db.compileStatement(insertHot.toString());

			// The text fields go through bindString, which throws on null, so one post with a null
			// author, content, picUrl, publishDate or title rolls back every row of this call.
			for (int i = 0, len = list.size(); i < len; i++) {
				
				Community imcate = list.get(i);
				stat.clearBindings();
				stat.bindLong(1, channelId);
				stat.bindString(2, imcate.getAuthor());
				stat.bindString(3, imcate.getContent());
				stat.bindString(4, imcate.getPicUrl());
				stat.bindString(5, imcate.getPublishDate());
				stat.bindLong(6, imcate.getPraiseCount());
				stat.bindString(7, imcate.getTitle());
				// channelId and pIndex come from the arguments, not the post, so the whole list is
				// stored under one page; summary and refUrl stay NULL.
				stat.bindLong(8, pIndex);
				stat.bindLong(9, imcate.getTopicID());
				stat.executeInsert();
			}

			db.setTransactionSuccessful();
		} catch (final Exception e) {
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
	 * delete all data in table
	 * 
	 * @param context
	 */
	public static void clearAllData(Context context) {

		SQLiteDatabase db = DBHelper.getWriteDb(context);
		db.execSQL("delete from communitries");
	}
	
	/**
	 * Removes every cached page of the given channel and leaves other channels untouched.
	 */
	public static void clearDataByChannelId(Context context,int channelId){

		SQLiteDatabase db = DBHelper.getWriteDb(context);
		String whereClause = "channelID=?";//删除的条件 
		db.delete("communitries", whereClause, new String[]{String.valueOf(channelId)});
	}
}
