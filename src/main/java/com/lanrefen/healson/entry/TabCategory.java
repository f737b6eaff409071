/*
 * Parcelable tab category with an id and a name, written and read in that order (int, then
 * string). Its Parcel constructor is private, so CREATOR is the way to rebuild one.
 */
package com.lanrefen.healson.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class TabCategory implements Parcelable {

	private int id;
	private String name;

	public TabCategory() {
	}

	/**
	 * Reads in the order writeToParcel writes: the id first, then the name.
	 */
	private TabCategory(Parcel source) {
		id = source.readInt();
		name = source.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<TabCategory> CREATOR = new Parcelable.Creator<TabCategory>() {
		@Override
		public TabCategory createFromParcel(Parcel source) {
			return new TabCategory(source);
		}

		@Override
		public TabCategory[] newArray(int size) {
			return new TabCategory[size];
		}
	};
}
