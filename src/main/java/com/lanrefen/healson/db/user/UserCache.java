/*
 * User bean with three uses: the object a server request returns (ObjectRequest), a T_usercache
 * row mapped by DBBeanUtils through its annotated fields, and a Parcelable for passing between
 * Android components. The value of cacheUrlId decides which kind of cached user a row is (see
 * UserServer).
 */
package com.lanrefen.healson.db.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;
import com.lanrefen.healson.load.ObjectRequest;

/**
 * A user as the server sends it and as T_usercache stores it (the now-user, and doctors and
 * patients cached by DocServer).
 */
public class UserCache extends ObjectRequest<UserCache> implements Parcelable {
	@DBFiledAnnotation
	private int id;
	/**
	 * UserServer.insertNowUser overwrites this value with -1 in the written values. Whatever the
	 * bean held is ignored for the now-user, and a bean read from that row comes back with -1.
	 */
	@DBFiledAnnotation
	private int cacheUrlId;
	@DBFiledAnnotation
	private String username;
	@DBFiledAnnotation
	private int sex;
	/**
	 * The field name is also the column name createBean looks up, so it must stay as it is for
	 * stored rows to load.
	 */
	@DBFiledAnnotation
	private String brithday;
	@DBFiledAnnotation
	private String level;
	/**
	 * height is the only float column. createBean reads it with getFloat, and createValues writes
	 * it as a Float.
	 */
	@DBFiledAnnotation
	private float height;
	@DBFiledAnnotation
	private String password;
	@DBFiledAnnotation
	private String nickname;
	@DBFiledAnnotation
	private String email;
	@DBFiledAnnotation
	private String phone;
	@DBFiledAnnotation
	private int status;
	@DBFiledAnnotation
	private String createDate;
	@DBFiledAnnotation
	private int type;
	@DBFiledAnnotation
	private int isDoctor;

	/**
	 * A public no-argument constructor is needed by DBBeanUtils.createBean, which calls
	 * Class.newInstance.
	 */
	public UserCache() {
	}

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsDoctor() {
		return isDoctor;
	}

	public void setIsDoctor(int isDoctor) {
		this.isDoctor = isDoctor;
	}

	// 有昵称显示昵称，否则显示用户名
	public String getShowName() {
		// An empty nickname counts as missing, so "" falls back to username. When both are null,
		// the result is null.
		if (nickname != null && nickname.length() > 0) {
			return nickname;
		}
		return username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in UserCache(Parcel) field for field. height
		// must use writeFloat here and readFloat there, or every later field is read from the
		// wrong place.
		dest.writeInt(id);
		dest.writeInt(cacheUrlId);
		dest.writeString(username);
		dest.writeInt(sex);
		dest.writeString(brithday);
		dest.writeString(level);
		dest.writeFloat(height);
		dest.writeString(password);
		dest.writeString(nickname);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeInt(status);
		dest.writeString(createDate);
		dest.writeInt(type);
		dest.writeInt(isDoctor);
	}

	protected UserCache(Parcel in) {
		id = in.readInt();
		cacheUrlId = in.readInt();
		username = in.readString();
		sex = in.readInt();
		brithday = in.readString();
		level = in.readString();
		height = in.readFloat();
		password = in.readString();
		nickname = in.readString();
		email = in.readString();
		phone = in.readString();
		status = in.readInt();
		createDate = in.readString();
		type = in.readInt();
		isDoctor = in.readInt();
	}

	/**
	 * Android's Parcel machinery looks up CREATOR by name to rebuild UserCache objects, so the
	 * field must stay public static final and keep this name.
	 */
	public static final Creator<UserCache> CREATOR = new Creator<UserCache>() {
		@Override
		public UserCache createFromParcel(Parcel in) {
			return new UserCache(in);
		}

		@Override
		public UserCache[] newArray(int size) {
			return new UserCache[size];
		}
	};
}
