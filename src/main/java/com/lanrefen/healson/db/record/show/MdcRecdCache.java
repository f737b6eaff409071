/*
 * Cached medical record bean. DBBeanUtils reads and writes its annotated fields under columns of
 * the same names. mrscts has no annotation, so createBean leaves it null and createValues never
 * writes it.
 */
package com.lanrefen.healson.db.record.show;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;

import java.util.List;

// 检查记录缓存实体
public class MdcRecdCache {
	/**
	 * id, cacheUrlId, uid, fid and checkuid are int columns. createValues stores any of them that
	 * was never set as 0, not NULL.
	 */
	@DBFiledAnnotation
	private int id;
	// 关联缓存id
	@DBFiledAnnotation
	private int cacheUrlId;
	@DBFiledAnnotation
	private int uid;
	@DBFiledAnnotation
	private int fid;
	@DBFiledAnnotation
	private int checkuid;
	@DBFiledAnnotation
	private String medicalname;
	/**
	 * checkDate and operateDate are kept as the strings given. Nothing in this bean parses or
	 * compares them.
	 */
	@DBFiledAnnotation
	private String checkDate;
	@DBFiledAnnotation
	private String operateDate;
	// 不是列: MdcCacheServer 从 T_mrsctcache 填入
	private List<MrsctCache> mrscts;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getCheckuid() {
		return checkuid;
	}

	public void setCheckuid(int checkuid) {
		this.checkuid = checkuid;
	}

	public String getMedicalname() {
		return medicalname;
	}

	public void setMedicalname(String medicalname) {
		this.medicalname = medicalname;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public List<MrsctCache> getMrscts() {
		return mrscts;
	}

	public void setMrscts(List<MrsctCache> mrscts) {
		this.mrscts = mrscts;
	}
}
