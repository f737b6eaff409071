/*
 * Plain mutable record of one article with getters and setters only and no logic. Every field
 * carries DBFiledAnnotation.
 */
package com.lanrefen.healson.db.article;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;

/**
 * One article, as the server lists it and as T_article (ArticleData) stores it.
 */
public class Article {
	/**
	 * id is 0 until set or filled from a stored row.
	 */
	@DBFiledAnnotation
	private int id;
	@DBFiledAnnotation
	private int cacheUrlId;
	@DBFiledAnnotation
	private String title;
	@DBFiledAnnotation
	private String keyword;
	/**
	 * status, reconmmend, channelPicId and cid are ints defaulting to 0, while the string fields
	 * default to null.
	 */
	@DBFiledAnnotation
	private int status;
	@DBFiledAnnotation
	private int reconmmend;
	@DBFiledAnnotation
	private String summary;
	/**
	 * content and summary are plain strings with no length limit or formatting applied here.
	 */
	@DBFiledAnnotation
	private String content;
	@DBFiledAnnotation
	private int channelPicId;
	/**
	 * publishDate is kept as a string, so sorting or comparing dates means parsing it outside this
	 * class.
	 */
	@DBFiledAnnotation
	private String publishDate;
	@DBFiledAnnotation
	private int cid;
	@DBFiledAnnotation
	private String author;
	/**
	 * picUrl and refUrl are stored exactly as given; nothing here checks their form.
	 */
	@DBFiledAnnotation
	private String picUrl;
	@DBFiledAnnotation
	private String refUrl;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReconmmend() {
		return reconmmend;
	}

	public void setReconmmend(int reconmmend) {
		this.reconmmend = reconmmend;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getChannelPicId() {
		return channelPicId;
	}

	public void setChannelPicId(int channelPicId) {
		this.channelPicId = channelPicId;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getRefUrl() {
		return refUrl;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}
}
