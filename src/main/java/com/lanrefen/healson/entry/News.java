/*
 * Parcelable bean for one news item. writeToParcel and the private Parcel constructor share one
 * field order: two ints (topicID, type) and then seven strings. CREATOR is the only way to rebuild
 * an instance from a Parcel outside this class. Since the seven strings have the same type, a
 * misordered read would not fail but would put text into the wrong fields.
 */
package com.lanrefen.healson.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {

	private int topicID;
	private int type;
	private String title;
	private String summary;
	private String content;
	private String picUrl;
	private String refUrl;
	private String author;
	private String publishDate;

	public News() {
	}

	/**
	 * Reads back in the exact order writeToParcel writes; null strings come back as null.
	 */
	private News(Parcel source) {
		topicID = source.readInt();
		type = source.readInt();
		title = source.readString();
		summary = source.readString();
		content = source.readString();
		picUrl = source.readString();
		refUrl = source.readString();
		author = source.readString();
		publishDate = source.readString();
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with News(Parcel); a field added here needs a read at the same place
		// there.
		dest.writeInt(topicID);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(picUrl);
		dest.writeString(refUrl);
		dest.writeString(author);
		dest.writeString(publishDate);
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			return new News(source);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
