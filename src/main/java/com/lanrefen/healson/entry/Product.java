/*
 * Parcelable bean for one product article. writeToParcel and the private Parcel constructor share
 * one order: the int topicID and then seven strings. Because all seven strings have the same type,
 * reading them in another order would not fail but would swap content between fields. CREATOR is
 * how code outside this class builds an instance from a Parcel.
 */
package com.lanrefen.healson.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

	private int topicID;
	private String title;
	private String summary;
	private String content;
	private String picUrl;
	private String refUrl;
	private String author;
	private String publishDate;

	public Product() {
	}

	/**
	 * Reads back in writeToParcel's order; null strings come back as null.
	 */
	private Product(Parcel source) {
		topicID = source.readInt();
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
		// Must stay in step with Product(Parcel); a new field goes at the same position in both.
		dest.writeInt(topicID);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(picUrl);
		dest.writeString(refUrl);
		dest.writeString(author);
		dest.writeString(publishDate);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
