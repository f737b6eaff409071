/*
 * Stores and reads family members (RelationBean) for a user in the RelationData table, through the
 * shared DBHelper. Inserts convert each bean with DBBeanUtils, optionally forcing the owner uid.
 * Lookups build SQL and hand it to the generic query method, which maps each row back to a bean.
 * Each public method opens the database and calls closedb before returning.
 */
package com.lanrefen.healson.db.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;
import com.lanrefen.healson.login.bean.RelationBean;

import java.util.ArrayList;
import java.util.List;

public class RelationServer {

	private volatile static RelationServer instance;
	private DBHelper dbHelper;

	private RelationServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
	
	public static RelationServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new RelationServer(context);
				}
			}
		}
		return instance;
	}
	
	//插入所有家庭成员
	public void insert(List<RelationBean> beans){
		SQLiteDatabase db = dbHelper.opendb();
		// One ContentValues is reused for each bean in the list.
		ContentValues values = new ContentValues();
		for (RelationBean relationBean : beans) {
			DBBeanUtils.createValues(values, relationBean);
			db.insert(RelationData.TABLE_NAME, null, values);
		}
		dbHelper.closedb();
	}
	
	//插入所有家庭成员
	public void insert(List<RelationBean> beans,int uid){
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		for (RelationBean relationBean : beans) {
			DBBeanUtils.createValues(values, relationBean);
			// Set after createValues so this uid replaces whatever uid the bean produced. Every
			// row inserted in this call then belongs to the given user.
			values.put(RelationData.UID, uid);
			db.insert(RelationData.TABLE_NAME, null, values);
		}
		dbHelper.closedb();
	}
	
	//根据uid和fid查询信息
	public RelationBean queryFamily(int uid,int fid){
		// fid is matched against the table's id column.
		String sql = "SELECT * FROM "+ RelationData.TABLE_NAME +" WHERE uid=? AND id=?";
		String[] params = {uid+"",fid+""};
		List<RelationBean> list = query(sql,params);
		// Returns the first match, or null when nothing matches.
		return list!=null && !list.isEmpty()?list.get(0):null;
	}
	
	//根据uid查询所有家庭成员
	public List<RelationBean> queryFamilies(int uid){
		String sql = "SELECT * FROM "+ RelationData.TABLE_NAME +" WHERE uid=? ORDER BY id DESC";
		String[] params = {uid+""};
		return query(sql, params);
	}
	
	/**
	 * Runs caller-supplied SQL with bound params and maps each row to a RelationBean. The SQL must
	 * select from this table's columns. It returns an empty list, never null, when no rows match.
	 */
	public List<RelationBean> query(String sql,String[] params){
		SQLiteDatabase db = dbHelper.opendb();
		List<RelationBean> list = new ArrayList<RelationBean>();
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			RelationBean bean = DBBeanUtils.createBean(cursor, RelationBean.class);
			list.add(bean);
		}
		cursor.close();
		dbHelper.closedb();
		return list;
	}
	
	//清空所有信息
	public void delete(){
		SQLiteDatabase db = dbHelper.opendb();
		// Null where-clause removes every row in the table.
		db.delete(RelationData.TABLE_NAME, null, null);
		dbHelper.closedb();
	}
	
	//根据id清空该id下面的家庭成员
	public void deleteById(int uid){
		SQLiteDatabase db = dbHelper.opendb();
		// Deletes by the uid column, so the argument is the owner's uid, not a member's id.
		db.delete(RelationData.TABLE_NAME, RelationData.UID+"=?", new String[]{uid+""});
		dbHelper.closedb();
	}
}
