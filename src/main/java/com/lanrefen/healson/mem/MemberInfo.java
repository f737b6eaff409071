/*
 * Member record that Loader parses from results into one bean; a JSON null results reaches
 * onSuccess as null. As a Parcelable it can travel in an Intent or Bundle. writeToParcel and the
 * Parcel constructor must keep the same field order. The results field inherited from
 * ObjectRequest is not parceled, so it is null after unparceling.
 */
package com.lanrefen.healson.mem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * 会员信息,用户不是会员时服务器返回null
 */
public class MemberInfo extends ObjectRequest<MemberInfo> implements Parcelable {
	/**
	 * Parcelable needs this static CREATOR to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {
		@Override
		public MemberInfo[] newArray(int size) {
			return new MemberInfo[size];
		}

		@Override
		public MemberInfo createFromParcel(Parcel in) {
			return new MemberInfo(in);
		}
	};
	/**
	 * The server ids have no setters. Neither do phoneNum, the contact fields or maritalStatus, so
	 * edits cover only the other fields.
	 */
	private int id;
	private int uid;
	private String realName;
	private int sex;//1:女
	private String birthday;
	private String idCard;
	private String bloodType;
	private String residentType;
	private String nation;
	private String literacy;
	private String phoneNum;
	private String career;
	private String company;
	private String linkmanName1;
	private String linkmanPhoneNum1;
	private String linkmanName2;
	private String linkmanPhoneNum2;
	private String maritalStatus;

	/**
	 * Gson uses this constructor to create beans.
	 */
	public MemberInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id and uid as ints, realName, sex as an
	 * int, then fourteen strings ending with maritalStatus. A field added to one side must go in
	 * the same place on the other, or every later value shifts.
	 */
	public MemberInfo(Parcel in) {
		id = in.readInt();
		uid = in.readInt();
		realName = in.readString();
		sex = in.readInt();
		birthday = in.readString();
		idCard = in.readString();
		bloodType = in.readString();
		residentType = in.readString();
		nation = in.readString();
		literacy = in.readString();
		phoneNum = in.readString();
		career = in.readString();
		company = in.readString();
		linkmanName1 = in.readString();
		linkmanPhoneNum1 = in.readString();
		linkmanName2 = in.readString();
		linkmanPhoneNum2 = in.readString();
		maritalStatus = in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format that the Parcel constructor reads back.
		dest.writeInt(id);
		dest.writeInt(uid);
		dest.writeString(realName);
		dest.writeInt(sex);
		dest.writeString(birthday);
		dest.writeString(idCard);
		dest.writeString(bloodType);
		dest.writeString(residentType);
		dest.writeString(nation);
		dest.writeString(literacy);
		dest.writeString(phoneNum);
		dest.writeString(career);
		dest.writeString(company);
		dest.writeString(linkmanName1);
		dest.writeString(linkmanPhoneNum1);
		dest.writeString(linkmanName2);
		dest.writeString(linkmanPhoneNum2);
		dest.writeString(maritalStatus);
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getRealName() {
		return realName;
	}

	/**
	 * The setters change this copy only; nothing here writes back to the server or the database.
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getResidentType() {
		return residentType;
	}

	public void setResidentType(String residentType) {
		this.residentType = residentType;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getLiteracy() {
		return literacy;
	}

	public void setLiteracy(String literacy) {
		this.literacy = literacy;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getLinkmanName1() {
		return linkmanName1;
	}

	public String getLinkmanPhoneNum1() {
		return linkmanPhoneNum1;
	}

	public String getLinkmanName2() {
		return linkmanName2;
	}

	public String getLinkmanPhoneNum2() {
		return linkmanPhoneNum2;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}
}
