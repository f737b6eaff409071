/*
 * Stores and reads T_article rows through the shared DBHelper connection. Each method calls
 * opendb, runs its statement, closes any cursor and then calls closedb, which keeps the helper's
 * open count balanced. DBBeanUtils converts between Article objects and ContentValues or cursor
 * rows. Reads return rows with the highest id first, and query pages backward using startId.
 */
package com.lanrefen.healson.db.article;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleServer {

	private DBHelper dbHelper;
	/**
	 * Volatile for the double-checked creation in getInstance; there is one instance per process.
	 */
	private static volatile ArticleServer instance;

	private ArticleServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static ArticleServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new ArticleServer(context);
				}
			}
		}
		return instance;
	}

	/**
	 * One ContentValues object is refilled for each article. SQLiteDatabase.insert returns -1
	 * instead of throwing, so an article whose id is already stored is skipped and the rest are
	 * still inserted.
	 */
	public void insertArticles(List<Article> articles) {
		SQLiteDatabase db = dbHelper.opendb();
		// Article
		ContentValues values = new ContentValues();
		for (Article an : articles) {
			DBBeanUtils.createValues(values, an);
			db.insert(ArticleData.TABLE_NAME, null, values);
		}
		dbHelper.closedb();
	}

	/**
	 * Returns every row with this cacheUrlId, highest id first, or an empty list if there are
	 * none.
	 */
	public List<Article> queryArticlesByCacheUrlId(int cacheUrlId) {
		SQLiteDatabase db = dbHelper.opendb();
		List<Article> articles = new ArrayList<Article>();
		String sql = "SELECT * FROM " + ArticleData.TABLE_NAME
				+ " WHERE " + ArticleData.CACHE_URL_ID + "=? ORDER BY "
				+ ArticleData.ID + " DESC";
		Cursor cursor = db.rawQuery(sql,
				new String[] { new StringBuilder(String.valueOf(cacheUrlId))
						.toString() });
		while (cursor.moveToNext()) {
			Article article = DBBeanUtils.createBean(cursor, Article.class);
			articles.add(article);
		}
		cursor.close();
		dbHelper.closedb();
		return articles;
	}
	
	/**
	 * A startId of -1 returns the first page; any other value returns rows with an id below it.
	 * Example: ids 10 down to 1 and size 3 give 10, 9, 8; passing 8 next gives 7, 6, 5.
	 */
	public List<Article> query(int cacheUrlId, int startId , int size) {
		SQLiteDatabase db = dbHelper.opendb();
		List<Article> articles = new ArrayList<Article>();
		String sql = null;
		String[] selectParam = null;
		if(startId == -1) {
			sql = "SELECT * FROM " + ArticleData.TABLE_NAME
					+ " WHERE " + ArticleData.CACHE_URL_ID + "=? ORDER BY "
					+ ArticleData.ID + " DESC " + " LIMIT " + size + " OFFSET 0";
			selectParam = new String[] { new StringBuilder(String.valueOf(cacheUrlId))
					.toString()};
		} else {
			sql = "SELECT * FROM " + ArticleData.TABLE_NAME
					+ " WHERE " + ArticleData.CACHE_URL_ID + "=? AND " 
					+ ArticleData.ID + "<? ORDER BY "
					+ ArticleData.ID + " DESC"
					+" LIMIT " + size + " OFFSET 0";
			selectParam = new String[] { new StringBuilder(String.valueOf(cacheUrlId))
					.toString(),new StringBuilder(String.valueOf(startId)).toString()};
		}
		Cursor cursor = db.rawQuery(sql, selectParam);
		while (cursor.moveToNext()) {
			Article article = DBBeanUtils.createBean(cursor, Article.class);
			articles.add(article);
		}
		cursor.close();
		dbHelper.closedb();
		return articles;
	}

	/**
	 * Returns null when no row has both this cacheUrlId and this id.
	 */
	public Article queryArticleByCacheUrlId(int cacheUrlId, int articleId) {
		SQLiteDatabase db = dbHelper.opendb();
		Article article = null;
		String sql = "SELECT * FROM " + ArticleData.TABLE_NAME
				+ " WHERE " + ArticleData.CACHE_URL_ID + "=? and " + ArticleData.ID
				+ "=? ORDER BY " + ArticleData.ID + " DESC";
		Cursor cursor = db.rawQuery(sql,
				new String[] {
						new StringBuilder(String.valueOf(cacheUrlId))
								.toString(),
						new StringBuilder(String.valueOf(articleId)).toString() });
		if (cursor.moveToNext()) {
			article = DBBeanUtils.createBean(cursor, Article.class);
		}
		cursor.close();
		dbHelper.closedb();
		return article;
	}

	/**
	 * A negative cacheUrlId removes every article; otherwise only that cacheUrlId's rows are
	 * removed.
	 */
	public void delete(int cacheUrlId) {
		SQLiteDatabase db = dbHelper.opendb();
		if (cacheUrlId < 0)
			db.delete(ArticleData.TABLE_NAME, null, null);
		else
			db.delete(ArticleData.TABLE_NAME, ArticleData.CACHE_URL_ID + "=?",
					new String[] { new StringBuilder(String.valueOf(cacheUrlId))
							.toString() });
		dbHelper.closedb();
	}

}
