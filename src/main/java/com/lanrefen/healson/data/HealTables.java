/*
 * Holds the SQLite schema constants for six cached tables: two-column category tables for news,
 * community and product channels, and three article-style list tables for news, community posts
 * and products. Each nested class pairs its table and column names with a CREATE TABLE IF NOT
 * EXISTS statement and a DROP TABLE IF EXISTS statement built from those same constants. The data
 * classes in this package use these constants to query and insert by column name instead of
 * repeating literals. Every table uses the BaseColumns _ID column as an autoincrement integer key.
 */
package com.lanrefen.healson.data;

import android.provider.BaseColumns;

public class HealTables {
	/**
	 * News channel tabs; NewsCateData reads and writes only CHANNEL_ID and CHANNEL_NAME, so DATA
	 * stays NULL in the rows it inserts.
	 */
	public class NewsCategory implements BaseColumns {
		public static final String TABLENAME = "newscate";

		public static final String CHANNEL_ID = "channelID";
		public static final String CHANNEL_NAME = "channelName";
		public static final String DATA = "data";// 字符串
		/**
		 * Builds newscate(_id INTEGER PRIMARY KEY AUTOINCREMENT, channelID INTEGER, channelName
		 * TEXT, data TEXT ). The key name comes through Commlist._ID, which is the inherited
		 * BaseColumns constant, so it is the same _id column as in every other table here.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Commlist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ CHANNEL_NAME
				+ " TEXT, "
				+ DATA
				+ " TEXT )";

		/**
		 * IF EXISTS lets this run on a database where the table was never created without raising
		 * an error.
		 */
		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}

	/**
	 * Same column layout as NewsCategory, stored under the table name commcate.
	 */
	public class CommunitryCategory implements BaseColumns {
		public static final String TABLENAME = "commcate";

		public static final String CHANNEL_ID = "channelID";
		public static final String CHANNEL_NAME = "channelName";
		public static final String DATA = "data";// 字符串
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Commlist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ CHANNEL_NAME
				+ " TEXT, "
				+ DATA
				+ " TEXT )";

		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}

	/**
	 * Cached news rows. There is no page column, so NewsListData loads a whole channel at once and
	 * clears by channel.
	 */
	public class Newslist implements BaseColumns {
		public static final String TABLENAME = "news";// 文章

		public static final String CHANNEL_ID = "channelID";
		public static final String TOPIC_ID = "topicID";
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String SUMMARY = "summary";
		public static final String CONTENT = "content";
		public static final String PIC_URL = "picUrl";
		public static final String REF_URL = "refUrl";
		public static final String AUTHOR = "author";
		public static final String PUBLISH_DATE = "publishDate";
		/**
		 * The ids and type are INTEGER and every other field, publishDate included, is TEXT, so
		 * dates are stored and read back as plain strings.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Newslist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ TOPIC_ID
				+ " INTEGER, "
				+ TYPE
				+ " INTEGER, "
				+ TITLE
				+ " TEXT, "
				+ SUMMARY
				+ " TEXT, "
				+ CONTENT
				+ " TEXT, "
				+ PIC_URL
				+ " TEXT, "
				+ REF_URL
				+ " TEXT, "
				+ AUTHOR
				+ " TEXT, "
				+ PUBLISH_DATE + " TEXT )";

		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}

	/**
	 * Community post cache; besides the article fields it has PRAISE_COUNT and a page number
	 * stored in the column named pindex.
	 */
	public class Commlist implements BaseColumns {
		public static final String TABLENAME = "communitries";

		public static final String CHANNEL_ID = "channelID";
		public static final String TOPIC_ID = "topicID";
		public static final String PRAISE_COUNT = "praiseCount";
		public static final String PAGE_INDEX = "pindex";
		public static final String TITLE = "title";
		public static final String SUMMARY = "summary";
		public static final String CONTENT = "content";
		public static final String PIC_URL = "picUrl";
		public static final String REF_URL = "refUrl";
		public static final String AUTHOR = "author";
		public static final String PUBLISH_DATE = "publishDate";
		/**
		 * In this statement pindex comes just before publishDate, not in declaration order;
		 * inserts name their columns explicitly, so column order in the DDL does not affect them.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Commlist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ TOPIC_ID
				+ " INTEGER, "
				+ PRAISE_COUNT
				+ " INTEGER, "
				+ TITLE
				+ " TEXT, "
				+ SUMMARY
				+ " TEXT, "
				+ CONTENT
				+ " TEXT, "
				+ PIC_URL
				+ " TEXT, "
				+ REF_URL
				+ " TEXT, "
				+ AUTHOR
				+ " TEXT, "
				+ PAGE_INDEX
				+ " INTEGER, " + PUBLISH_DATE + " TEXT )";

		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}

	/**
	 * Product channel tabs, read and written by ProsCateData with the same two-column pattern as
	 * NewsCategory.
	 */
	public class ProductCategory implements BaseColumns {
		public static final String TABLENAME = "procate";

		public static final String CHANNEL_ID = "channelID";
		public static final String CHANNEL_NAME = "channelName";
		public static final String DATA = "data";// 字符串
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Commlist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ CHANNEL_NAME
				+ " TEXT, "
				+ DATA + " TEXT )";

		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}

	/**
	 * Cached product rows; ProsListData filters them by channelID and pindex together, so each
	 * stored row belongs to one page of one channel.
	 */
	public class Prolist implements BaseColumns {
		public static final String TABLENAME = "pros";

		public static final String CHANNEL_ID = "channelID";
		public static final String TOPIC_ID = "topicID";
		public static final String PAGE_INDEX = "pindex";
		public static final String TITLE = "title";
		public static final String SUMMARY = "summary";
		public static final String CONTENT = "content";
		public static final String PIC_URL = "picUrl";
		public static final String REF_URL = "refUrl";
		public static final String AUTHOR = "author";
		public static final String PUBLISH_DATE = "publishDate";
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLENAME
				+ "("
				+ Prolist._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CHANNEL_ID
				+ " INTEGER, "
				+ TOPIC_ID
				+ " INTEGER, "
				+ TITLE
				+ " TEXT, "
				+ SUMMARY
				+ " TEXT, "
				+ CONTENT
				+ " TEXT, "
				+ PIC_URL
				+ " TEXT, "
				+ REF_URL
				+ " TEXT, "
				+ AUTHOR
				+ " TEXT, "
				+ PAGE_INDEX
				+ " INTEGER, " + PUBLISH_DATE + " TEXT )";

		public static final String DROP_SQL_TABLE = "DROP TABLE IF EXISTS "
				+ TABLENAME;
	}
}
