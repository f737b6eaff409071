/*
 * Cached attachment whose annotated fields match the T_attachcache columns; it can also be passed
 * between Android components as a Parcelable.
 */
package com.lanrefen.healson.db.record.show;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;

// 附件缓存实体

public class AttachCache implements Parcelable{

	// 路径为删除标示
	public final static int TYPE_DELETE = -1;
	
	// 路径为本地标示
	public final static int TYPE_LOCAL = 0;
	
	@DBFiledAnnotation
	private int id;
	// 关联缓存id
	@DBFiledAnnotation
	private int cacheUrlId;
	// 关联检查内容id
	@DBFiledAnnotation
	private int mraid;
	@DBFiledAnnotation
	private String path;

	public AttachCache() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getMraid() {
		return mraid;
	}

	public void setMraid(int mraid) {
		this.mraid = mraid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the four fields in a fixed order that AttachCache(Parcel) reads back, so reordering
	 * either side without the other mixes up the values.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(cacheUrlId);
		out.writeInt(mraid);
		out.writeString(path);
	}
	
	/**
	 * Static creator that Android calls to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AttachCache> CREATOR = new Parcelable.Creator<AttachCache>() {
		public AttachCache[] newArray(int size) {
			return new AttachCache[size];
		}

		public AttachCache createFromParcel(Parcel in) {
			return new AttachCache(in);
		}
	};

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them: id, cacheUrlId, mraid, path.
	 */
	public AttachCache(Parcel in) {
		id = in.readInt();
		cacheUrlId = in.readInt();
		mraid = in.readInt();
		path = in.readString();
	}

	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}
	
}
