/*
 * Persists medical records in T_mdcrecord and their files in the attachment table, linked by mrid
 * to the record's local _id. Inserting writes the record row, then finds its _id and writes one
 * attachment row per photo in the record's groups. Reading runs a record query, then loads each
 * record's attachments and regroups them through MdcRecord.parseAttachs. A record id of 0 marks a
 * record kept only locally, nonzero ones come from the cloud. Each public method opens the
 * database via DBHelper and closes it before returning.
 */
package com.lanrefen.healson.db.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.msg.MsgDBServer;

import java.util.ArrayList;
import java.util.List;

/*
 * 就医记录服务器
 */
public class MdcRecdDBServer {

	private volatile static MdcRecdDBServer instance;
	private DBHelper dbHelper;
	
	private MdcRecdDBServer(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}
	
	public static MdcRecdDBServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new MdcRecdDBServer(context);
				}
			}
		}
		return instance;
	}
	
	//插入一条就医记录
	public long insertRecord(MdcRecord record){
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		long rowno = insertRecord(record, db, values);
		dbHelper.closedb();
		return rowno;
	}
	
	/**
	 * The whole list goes through one open handle, and per-row results are not returned.
	 */
	public void insertRecord(List<MdcRecord> records){
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		for (MdcRecord mdcRecord : records) {
			insertRecord(mdcRecord, db, values);
		}
		dbHelper.closedb();
	}
	
	/**
	 * The caller must already hold an open db. values is cleared first because it is shared across
	 * calls.
	 */
	private long insertRecord(MdcRecord record, SQLiteDatabase db,ContentValues values){
		values.clear();
		values.put("id", record.getId());
		values.put("uid", record.getUid());
		values.put("fid", record.getFid()); 
		values.put("checkuid", record.getCheckuid());
		values.put("medicalname", record.getMedicalname());
		values.put("checkDate", record.getCheckDate());
		values.put("operateDate", record.getOperateDate());
		long rowno = db.insert("T_mdcrecord", null, values);
		// Attachments are written only when the record row went in.
		if (rowno > 0) {
			// Finds the stored row's _id by taking the highest _id among rows sharing uid, fid and
			// checkuid. That _id is what attachment rows point to.
			Cursor cursor = db.rawQuery("SELECT * FROM T_mdcrecord"
					+ " WHERE uid=? AND fid"
					+ "=? AND checkuid=? ORDER BY "
					+ "_id DESC",
					new String[] { record.getUid() + "", record.getFid() + "",
							record.getCheckuid() + "" });
			if (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				// createAttachs walks mrscts, so the record must have its groups set before
				// insert.
				List<MdcRecdAttach> attachs = record.createAttachs();
				for (MdcRecdAttach mdcRecdAttach : attachs) {
					values.clear();
					// Links the attachment to the record's local _id, not its server id.
					values.put(MdcRecdAttachData.MRID, id);
					values.put(MdcRecdAttachData.TYPE, mdcRecdAttach.getType());
					values.put(MdcRecdAttachData.PATH, mdcRecdAttach.getPath());
					values.put(MdcRecdAttachData.ATTACH_ID, mdcRecdAttach.getAttachId());
					db.insert(MdcRecdAttachData.TABLE_NAME, null, values);
				}
			}
			cursor.close();
		}
		return rowno;
	}
	
	//从mdcRecord表中查询就医记录
	public List<MdcRecord> queryRecord(String sql,String[] params){
		List<MdcRecord> records = new ArrayList<MdcRecord>();
		SQLiteDatabase db = dbHelper.opendb();
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			MdcRecord record = createMdcRecord(cursor);
			
			String pathSql = "SELECT * FROM "+MdcRecdAttachData.TABLE_NAME+" WHERE mrid=?";
			Cursor pathcursor = db.rawQuery(pathSql, new String[]{record.get_id()+""});
			List<MdcRecdAttach> mdcRecdAttachs = new ArrayList<MdcRecdAttach>();
			while (pathcursor.moveToNext()) {
				MdcRecdAttach mdcRecdAttach = createMdcRecdAttach(pathcursor);
				mdcRecdAttachs.add(mdcRecdAttach);
			}
			pathcursor.close();
			// Always gives the record three groups (case, inspect, assay), even when it has no
			// attachments.
			record.parseAttachs(mdcRecdAttachs);
			records.add(record);
		}
		cursor.close();
		dbHelper.closedb();
		return records;
	}
	
	//查询离线就医记录数据
	public List<MdcRecord> queryLocalRecord(int uid){
		// id=0 selects records that have no server id yet.
		String sql = "SELECT * FROM T_mdcrecord WHERE uid=? AND id=0 ORDER BY _id DESC";
		String[] params = new String[]{uid+""};
		return queryRecord(sql, params);
	}
	
	//查询云端记录数据
	public List<MdcRecord> queryCloudRecord(int uid){
		// Any nonzero id counts as a cloud record.
		String sql = "SELECT * FROM T_mdcrecord WHERE uid=? AND id<>0 ORDER BY _id DESC";
		String[] params = new String[]{uid+""};
		return queryRecord(sql, params);
	}
	
	/**
	 * Columns are looked up by name, so a query missing one of them gets index -1 and the read
	 * fails.
	 */
	private MdcRecord createMdcRecord(Cursor cursor){
		MdcRecord mdcRecord = new MdcRecord();
		mdcRecord.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		mdcRecord.setId(cursor.getInt(cursor.getColumnIndex("id")));
		mdcRecord.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
		mdcRecord.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
		mdcRecord.setCheckuid(cursor.getInt(cursor.getColumnIndex("checkuid")));
		mdcRecord.setMedicalname(cursor.getString(cursor.getColumnIndex("medicalname")));
		mdcRecord.setCheckDate(cursor.getString(cursor.getColumnIndex("checkDate")));
		mdcRecord.setOperateDate(cursor.getString(cursor.getColumnIndex("operateDate")));
		return mdcRecord;
	}
	
	private MdcRecdAttach createMdcRecdAttach(Cursor cursor){
		MdcRecdAttach mdcRecdAttach = new MdcRecdAttach();
		mdcRecdAttach.setAttachId(cursor.getInt(cursor.getColumnIndex(MdcRecdAttachData.ATTACH_ID)));
		mdcRecdAttach.setId(cursor.getInt(cursor.getColumnIndex(MdcRecdAttachData.ID)));
		mdcRecdAttach.setMrId(cursor.getInt(cursor.getColumnIndex(MdcRecdAttachData.MRID)));
		mdcRecdAttach.setType(cursor.getString(cursor.getColumnIndex(MdcRecdAttachData.TYPE)));
		mdcRecdAttach.setPath(cursor.getString(cursor.getColumnIndex(MdcRecdAttachData.PATH)));
		return mdcRecdAttach;
	}
	
	//根据mdcRecdS中的_id查询MdcRecord信息
	public MdcRecord queryRecordById(int _id){
		String sql = "SELECT * FROM T_mdcrecord WHERE _id=?";
		String[] params = new String[]{_id+""};
		List<MdcRecord> records = queryRecord(sql, params);
		return records.size()>0?records.get(0):null;
	}
	
	//根据mdcRecdId替换本地的缓存文件路径
	public void replaceAllPaths(int _id,List<MdcRecdAttach> mdcRecdAttachs){
		SQLiteDatabase db = dbHelper.opendb();
		db.delete(MdcRecdAttachData.TABLE_NAME, 
				MdcRecdAttachData.MRID+"=? AND " +MdcRecdAttachData.ATTACH_ID+"<=0", new String[]{_id+""});
		ContentValues values = new ContentValues();
		for (MdcRecdAttach mdcRecdAttach : mdcRecdAttachs) {
			if (mdcRecdAttach.getAttachId() <=0 ) {
				values.clear();
				values.put(MdcRecdAttachData.MRID, mdcRecdAttach.getMrId());
				values.put(MdcRecdAttachData.TYPE, mdcRecdAttach.getType());
				values.put(MdcRecdAttachData.PATH, mdcRecdAttach.getPath());
				values.put(MdcRecdAttachData.ATTACH_ID, mdcRecdAttach.getAttachId());
				db.insert(MdcRecdAttachData.TABLE_NAME, null, values);
			}
		}
		dbHelper.closedb();
	}
	
	//根据MdcRecord中的_id更新就医纪录
	public void updateRecord(MdcRecord record){
		SQLiteDatabase db = dbHelper.opendb();
		
		ContentValues values = new ContentValues();
		values.put("id", record.getId());
		values.put("uid", record.getUid());
		values.put("fid", record.getFid());
		values.put("checkuid", record.getCheckuid());
		values.put("medicalname", record.getMedicalname());
		
		db.update("T_mdcrecord", values, "_id=?", new String[]{record.get_id()+""});
		dbHelper.closedb();
	}
	
	//根据mdcRecord中的_id删除就医纪录
	public void delRecords(List<MdcRecord> records){
		SQLiteDatabase db = dbHelper.opendb();
		for (MdcRecord mdcRecord : records) {
			// Each record's attachments are removed before the record row itself.
			db.delete(MdcRecdAttachData.TABLE_NAME, MdcRecdAttachData.MRID+"=?", new String[]{mdcRecord.get_id()+""});
			db.delete("T_mdcrecord", "_id=?", new String[]{mdcRecord.get_id()+""});
		}
		dbHelper.closedb();
	}
	
	//删除附件
	public void delAttachs(List<Attach> delAttachs) {
		SQLiteDatabase db = dbHelper.opendb();
		for (Attach attach : delAttachs) {
			// mraid holds the attachment row's own id, not the server attachid.
			db.delete(MdcRecdAttachData.TABLE_NAME, MdcRecdAttachData.ID+"=?", new String[]{attach.getMraid()+""});
		}
		dbHelper.closedb();
	}
	
	//更新附件信息(用attach的mraid定位附件行)
	public void updateAttach(List<Attach> attachs) {
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		for (Attach attach : attachs) {
			values.clear();
			// Stores the server id and the new path on the attachment row found by mraid.
			values.put(MdcRecdAttachData.ATTACH_ID, attach.getId());
			values.put(MdcRecdAttachData.PATH, attach.getPath());
			db.update(MdcRecdAttachData.TABLE_NAME, values, MdcRecdAttachData.ID+"=?", new String[]{attach.getMraid()+""});
		}
		dbHelper.closedb();
	}
	
	// 如果MdcRecd中的attach的附件全部上传到云端,则为true
	public boolean queryAllCloud(int id) {
		boolean isAllCloud = true;
		SQLiteDatabase db = dbHelper.opendb();
		String pathSql = "SELECT * FROM " + MdcRecdAttachData.TABLE_NAME
				+ " WHERE mrid=? AND " + MdcRecdAttachData.ATTACH_ID + "==0";
		Cursor pathcursor = db.rawQuery(pathSql, new String[] { id + "" });
		if (pathcursor.moveToNext()) {
			isAllCloud = false;
		}
		pathcursor.close();
		dbHelper.closedb();
		return isAllCloud;
	}
}
