/*
 * Carries one lipid-panel reading: tcho, tg, ldl and hdl as floats, with three ids and two date
 * strings. As an ArrayRequest it can come in a list reply, and as a Parcelable it can be passed
 * between Android components. The private Parcel constructor reads the nine fields back, and
 * CREATOR uses it to rebuild instances. compareTo gives list sorting its order.
 */
package com.lanrefen.healson.archive.bloodfat;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 血脂四项 of one reading; sorts newest first.
 */
public class BloodFat extends ArrayRequest<BloodFat> implements Parcelable, Comparable<BloodFat> {
	private int uid;
	private int fid;
	private int relationuid;
	private float tcho;
	private float tg;
	private float ldl;
	private float hdl;
	private String check_date;
	private String operate_date;

	public BloodFat() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A new field must be added at
	 * the same place in both methods, or every later value lands in the wrong field.
	 */
	protected BloodFat(Parcel in) {
		uid = in.readInt();
		fid = in.readInt();
		relationuid = in.readInt();
		tcho = in.readFloat();
		tg = in.readFloat();
		ldl = in.readFloat();
		hdl = in.readFloat();
		check_date = in.readString();
		operate_date = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeInt(fid);
		dest.writeInt(relationuid);
		dest.writeFloat(tcho);
		dest.writeFloat(tg);
		dest.writeFloat(ldl);
		dest.writeFloat(hdl);
		dest.writeString(check_date);
		dest.writeString(operate_date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BloodFat> CREATOR = new Creator<BloodFat>() {
		@Override
		public BloodFat createFromParcel(Parcel in) {
			return new BloodFat(in);
		}

		@Override
		public BloodFat[] newArray(int size) {
			return new BloodFat[size];
		}
	};

	@Override
	public int compareTo(BloodFat another) {
		// Comparing the other reading's date to this one's reverses plain string order, so a
		// sorted list puts the later check_date first. This order is chronological only if all
		// dates share a fixed-width form such as yyyy-MM-dd. A null check_date on either side
		// throws NullPointerException.
		return another.getCheck_date().compareTo(getCheck_date());
	}

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public int getFid() { return fid; }
	public void setFid(int fid) { this.fid = fid; }
	public int getRelationuid() { return relationuid; }
	public void setRelationuid(int relationuid) { this.relationuid = relationuid; }
	public float getTcho() { return tcho; }
	public void setTcho(float tcho) { this.tcho = tcho; }
	public float getTg() { return tg; }
	public void setTg(float tg) { this.tg = tg; }
	public float getLdl() { return ldl; }
	public void setLdl(float ldl) { this.ldl = ldl; }
	public float getHdl() { return hdl; }
	public void setHdl(float hdl) { this.hdl = hdl; }
	public String getCheck_date() { return check_date; }
	public void setCheck_date(String check_date) { this.check_date = check_date; }
	public String getOperate_date() { return operate_date; }
	public void setOperate_date(String operate_date) { this.operate_date = operate_date; }
}
