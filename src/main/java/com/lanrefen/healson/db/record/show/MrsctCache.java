/*
 * Cached checkup content item that holds its attachment list, with annotated fields matching the
 * T_mrsctcache columns; createAttaches turns the cached attachments into Attach objects.
 */
package com.lanrefen.healson.db.record.show;

import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.db.utils.DBFiledAnnotation;

import java.util.ArrayList;
import java.util.List;

// 检查内容缓存实体

public class MrsctCache {
	
	@DBFiledAnnotation
	private int id;
	/**
	 * This field is not annotated and has no column; MdcCacheServer fills it from the attachment
	 * table and writes each element as its own row.
	 */
	private List<AttachCache> photopaths;
	// 关联检查项
	@DBFiledAnnotation
	private int mdcId;
	@DBFiledAnnotation
	private String checkType;
	@DBFiledAnnotation
	private String operateDate;
	// 关联缓存id
	@DBFiledAnnotation
	private int cacheUrlId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public List<AttachCache> getPhotopaths() {
		return photopaths;
	}

	public void setPhotopaths(List<AttachCache> photopaths) {
		this.photopaths = photopaths;
	}


	public int getMdcId() {
		return mdcId;
	}

	public void setMdcId(int mdcId) {
		this.mdcId = mdcId;
	}
	
	/**
	 * Copies the id, mraid and path of each cached attachment into a new Attach, without carrying
	 * over cacheUrlId. photopaths must be set first, because iterating a null list throws
	 * NullPointerException.
	 */
	public List<Attach> createAttaches() {
		List<Attach> attaches = new ArrayList<Attach>();
		for (AttachCache attachCache : this.getPhotopaths()) {
			Attach a = new Attach();
			a.setId(attachCache.getId());
			a.setMraid(attachCache.getMraid());
			a.setPath(attachCache.getPath());
			attaches.add(a);
		}
		return attaches;
	}

	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}
	
}
