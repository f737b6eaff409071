/*
 * Reads and writes ECG rows in the EcgData table through one shared DBHelper. Rows are inserted in
 * bulk from Ecg beans and read back, newest id first, either whole or page by page. Every public
 * method opens the database, works on it and calls closedb before returning, so calls never share
 * an open handle. Rows map to beans through DBBeanUtils in both directions.
 */
package com.lanrefen.healson.db.ecg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;
import com.lanrefen.healson.detection.heart.Ecg;

import java.util.ArrayList;
import java.util.List;

public class EcgServer {

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private volatile static EcgServer instance;
	private DBHelper dbHelper;

	private EcgServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static EcgServer getInstance(Context context) {
		if (instance == null) {
			// The lock is MsgDBServer.class, the same monitor the other servers in this document
			// use. Their first creations therefore wait on each other.
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new EcgServer(context);
				}
			}
		}
		return instance;
	}
	
	public void insertEcgs(List<Ecg> list){
		SQLiteDatabase db = dbHelper.opendb();
		// One ContentValues is refilled for each Ecg in the list instead of a new one per row.
		ContentValues values = new ContentValues();
		for (Ecg ecg : list) {
			DBBeanUtils.createValues(values, ecg);
			db.insert(EcgData.TABLE_NAME, null, values);
		}
		
		// Closed only after the loop, so all rows go through the same open handle.
		dbHelper.closedb();
	}
	
	//根据设备Id查询该设备所有的信息
	public List<Ecg> queryEcgsByCacheUrlId(int cacheUrlId){
		SQLiteDatabase db = dbHelper.opendb();
		List<Ecg> results = new ArrayList<Ecg>();
		// Highest id first. cacheUrlId is passed as a bound string argument.
		String sql = "SELECT * FROM " + EcgData.TABLE_NAME +" WHERE "+EcgData.CACHE_URL_ID+"=? ORDER BY id DESC";
		Cursor cursor = db.rawQuery(sql, new String[]{cacheUrlId+""});
		while (cursor.moveToNext()) {
			Ecg result = DBBeanUtils.createBean(cursor, Ecg.class);
			results.add(result);
		}
		cursor.close();
		dbHelper.closedb();
		return results;
	}
	
	//根据设备Id,id降序查询，并实现分批次加载(size为每批次大小)
	public List<Ecg> query(int cacheUrlId,int startId,int size, boolean isGraph){
		SQLiteDatabase db = dbHelper.opendb();
		List<Ecg> results = new ArrayList<Ecg>();
		String sql;
		String[] params;
		// startId -1 means first page. Later pages are keyed on id, not offset. For example, with
		// size 20 the first page returns ids 100..81, and the next call passes startId 81 to get
		// ids below 81. The OFFSET is always 0.
		if (startId == -1) {//第一页
			sql = "SELECT * FROM " + EcgData.TABLE_NAME +" WHERE "+EcgData.CACHE_URL_ID+"=? ORDER BY id DESC "
			 +" LIMIT " + size + " OFFSET " + 0 + "";
			 params = new String[]{cacheUrlId+""};
		}else {//非第一页
			sql = "SELECT * FROM " + EcgData.TABLE_NAME +" WHERE "+EcgData.CACHE_URL_ID+"=? AND id<? ORDER BY id DESC"
			 +" LIMIT " + size + " OFFSET " + 0 + "";
			 params = new String[]{cacheUrlId+"",startId+""};
		}
		
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			Ecg result = DBBeanUtils.createBean(cursor, Ecg.class);
			// When isGraph is false the cardiograph text is dropped, so list views do not hold the
			// waveform data.
			if (!isGraph) {
				result.setCardiograph(null);
			}
			results.add(result);
		}
		cursor.close();
		dbHelper.closedb();
		return results;
	}
	
	//根据设备Id与ecg表中的id查询是否有这条记录
	public Ecg queryEcgsByCacheUrlId(int cacheUrlId,int ecgId){
		SQLiteDatabase db = dbHelper.opendb();
		Ecg result = null;
		String sql = "SELECT * FROM " + EcgData.TABLE_NAME +" WHERE "+EcgData.CACHE_URL_ID+"=? and id=? ORDER BY id DESC";
		Cursor cursor = db.rawQuery(sql, new String[]{cacheUrlId+"",ecgId+""});
		// Only the first matching row is mapped. The result stays null when none match.
		if (cursor.moveToNext()) {
			result = DBBeanUtils.createBean(cursor, Ecg.class);
		}
		cursor.close();
		dbHelper.closedb();
		return result;
	}
	
	//根据cacheUrlId删除，如果传递不合法的id，则删除所有Ecg
	public void delete(int cacheUrlId){
		SQLiteDatabase db = dbHelper.opendb();
		// Any negative cacheUrlId clears the whole table. Zero and above delete just that source's
		// rows.
		if (cacheUrlId < 0) {
			db.delete(EcgData.TABLE_NAME, null, null);
		}else {
			db.delete(EcgData.TABLE_NAME, EcgData.CACHE_URL_ID+"=?", new String[]{cacheUrlId+""});
		}
		dbHelper.closedb();
	}
}
