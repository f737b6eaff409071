/*
 * Names the T_article table and its columns, and builds its CREATE statement from those names, so
 * DBHelper and ArticleServer use the same spelling. The cacheUrlId column groups the rows that
 * ArticleServer reads, pages and deletes together.
 */
package com.lanrefen.healson.db.article;

public class ArticleData {
	/**
	 * These fields are not final. Reassigning one changes SQL built later, but not CREATE_TALBE,
	 * which is built once when the class loads.
	 */
	public static String TABLE_NAME = "T_article";
	public static String ID = "id";
	public static String TITLE = "title";
	public static String KEYWORD = "keyword";
	public static String STATUS = "status";
	public static String RECONMMEND = "reconmmend";
	public static String SUMMARY = "summary";
	public static String CONTENT = "content";
	public static String CHANNELPICID = "channelPicId";
	public static String PUBLISHDATE = "publishDate";
	public static String CID = "cid";
	public static String AUTHOR = "author";
	public static String PICURL = "picUrl";
	public static String REFURL = "refUrl";
	
	public static final String CACHE_URL_ID = "cacheUrlId";

	/**
	 * id is an integer primary key, so a second row with an existing id is rejected; cacheUrlId
	 * has no constraint and can repeat.
	 */
	public static String CREATE_TALBE = "CREATE TABLE " + TABLE_NAME
			+ " (" + ID + " integer primary key, "
			+ CACHE_URL_ID + " integer, "
			+ TITLE + " text, "
			+ KEYWORD + " text, "
			+ STATUS + " integer, "
			+ RECONMMEND + " integer, "
			+ SUMMARY + " text, "
			+ CONTENT + " text, "
			+ CHANNELPICID + " integer, "
			+ PUBLISHDATE + " text, "
			+ CID + " integer, "
			+ AUTHOR + " text, "
			+ PICURL + " text, "
			+ REFURL + " text);";

}
