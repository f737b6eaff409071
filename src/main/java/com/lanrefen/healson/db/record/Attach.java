/*
 * Photo reference that is only moved around as a Parcelable. None of its fields is annotated, so
 * DBBeanUtils does not map it. The parcel carries id, mraid and path in that order, and
 * Attach(Parcel) reads them back in the same order.
 */
package com.lanrefen.healson.db.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a medical record. id is the server's attachment id (0 = not uploaded yet), mraid
 * the local T_mdcrecdattach row.
 */
public class Attach implements Parcelable {
	private int id;
	private int mraid;
	private String path;

	/**
	 * The no-argument constructor sits beside the Parcel one so that callers can build an Attach
	 * and fill it through its setters.
	 */
	public Attach() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMraid() {
		return mraid;
	}

	public void setMraid(int mraid) {
		this.mraid = mraid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(mraid);
		out.writeString(path);
	}

	public static final Parcelable.Creator<Attach> CREATOR = new Parcelable.Creator<Attach>() {
		public Attach[] newArray(int size) {
			return new Attach[size];
		}

		public Attach createFromParcel(Parcel in) {
			return new Attach(in);
		}
	};

	public Attach(Parcel in) {
		id = in.readInt();
		mraid = in.readInt();
		path = in.readString();
	}
}
