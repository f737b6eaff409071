/*
 * Describes whose archive is shown. For the logged-in user, fillData copies the fields from a
 * UserCache and sets fid and rid to 0. For a family member, the full constructor is used. Height,
 * sex and dates are all kept as strings. The class is Serializable, so an instance can be written
 * with Java serialization, for example into a Bundle.
 */
package com.lanrefen.healson.archive.choose;

import com.lanrefen.healson.db.user.UserCache;

import java.io.Serializable;

/**
 * Whose archive is shown: the user (fid 0) or a family member (fid, and rid = the member's own
 * account, 0 = none).
 */
public class ArchiveUser implements Serializable {
	private int uid;
	private int fid;
	private int rid;
	private String name;
	private String birthday;
	private String height;
	private String createDate;
	private String sex;

	public ArchiveUser() {
	}

	public ArchiveUser(int uid, int fid, int rid, String name, String birthday, String height,
			String createDate, String sex) {
		this.uid = uid;
		this.fid = fid;
		this.rid = rid;
		this.name = name;
		this.birthday = birthday;
		this.height = height;
		this.createDate = createDate;
		this.sex = sex;
	}

	/**
	 * user must be non-null. Setting fid and rid to 0 marks the archive as the user's own. The
	 * height is cut to a whole number before it becomes text, so 172.8 becomes "172". sex becomes
	 * the string form of getSex().
	 */
	public void fillData(UserCache user) {
		uid = user.getId();
		fid = 0;
		rid = 0;
		name = user.getShowName();
		birthday = user.getBrithday();
		height = (int) user.getHeight() + "";
		createDate = user.getCreateDate();
		sex = user.getSex() + "";
	}

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public int getFid() { return fid; }
	public void setFid(int fid) { this.fid = fid; }
	public int getRid() { return rid; }
	public void setRid(int rid) { this.rid = rid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
}
