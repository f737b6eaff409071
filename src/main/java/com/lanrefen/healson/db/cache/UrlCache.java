/*
 * Bean for one url cache row. Each annotated field is read and written by DBBeanUtils under a
 * column of exactly the field's name, so a field's name must match its column.
 */
package com.lanrefen.healson.db.cache;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;

/**
 * One row of T_urlcache. overdue is the time (ms) the row was saved, 0 once it is marked expired;
 * the row is valid while |now - overdue| <= cacheTime (ms).
 */
public class UrlCache {
	/**
	 * _id is the row key. createBean fills it from the cursor; UrlCacheServer.save removes it from
	 * the written values and sets it on the bean afterward; ArticlePage copies it onto each
	 * article as cacheUrlId.
	 */
	@DBFiledAnnotation
	private int _id;
	/**
	 * After UrlCacheServer.save has run, url holds the key form without scheme and host, and
	 * params holds "" rather than null. These are the values queryUrlInside compares against.
	 */
	@DBFiledAnnotation
	private String url;
	@DBFiledAnnotation
	private String params;
	@DBFiledAnnotation
	private long overdue;
	@DBFiledAnnotation
	private long startTime;
	@DBFiledAnnotation
	private long cacheTime;
	@DBFiledAnnotation
	private long endTime;
	@DBFiledAnnotation
	private int startId;
	@DBFiledAnnotation
	private int endId;
	@DBFiledAnnotation
	private int type;
	@DBFiledAnnotation
	private String json;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public long getOverdue() {
		return overdue;
	}

	public void setOverdue(long overdue) {
		this.overdue = overdue;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}

	public int getEndId() {
		return endId;
	}

	public void setEndId(int endId) {
		this.endId = endId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
