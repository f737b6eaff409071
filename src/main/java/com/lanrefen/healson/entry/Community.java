/*
 * Parcelable bean for one community topic. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order: two ints (topicID, praiseCount) and then five strings.
 * Because that constructor is private, code outside this class can only rebuild an instance from a
 * Parcel through CREATOR.
 */
package com.lanrefen.healson.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class Community implements Parcelable {

	private int topicID;
	private int praiseCount;
	private String title;
	private String content;
	private String picUrl;
	private String author;
	private String publishDate;

	public Community() {
	}

	/**
	 * Reads in writeToParcel's order. Swapping the two int reads would quietly exchange topic id
	 * and praise count, and any shift among the strings would mix up fields without an error.
	 */
	private Community(Parcel source) {
		topicID = source.readInt();
		praiseCount = source.readInt();
		title = source.readString();
		content = source.readString();
		picUrl = source.readString();
		author = source.readString();
		publishDate = source.readString();
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
		// Must mirror Community(Parcel) field by field; a new field goes at the same position in
		// both methods.
		dest.writeInt(topicID);
		dest.writeInt(praiseCount);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(picUrl);
		dest.writeString(author);
		dest.writeString(publishDate);
	}

	public static final Parcelable.Creator<Community> CREATOR = new Parcelable.Creator<Community>() {
		@Override
		public Community createFromParcel(Parcel source) {
			return new Community(source);
		}

		@Override
		public Community[] newArray(int size) {
			return new Community[size];
		}
	};
}
