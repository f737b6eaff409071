/*
 * Serializable holder for caseid, mrcid, photoids and path, with a four-argument constructor, a
 * no-argument one, getters, setters and a bracketed toString. All fields are ints or Strings, so
 * default Java serialization covers them.
 */
package com.lanrefen.healson.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or renaming
 * fields changes it, and stored copies of the old shape will then not deserialize.
 */
public class BeanBingLiImage implements Serializable{
	private int caseid;
	private int mrcid;
	private String photoids;
	private String path;
	public BeanBingLiImage(int caseid, int mrcid, String photoids, String path) {
		super();
		this.caseid = caseid;
		this.mrcid = mrcid;
		this.photoids = photoids;
		this.path = path;
	}
	@Override
	public String toString() {
		return "BeanBingLiImage [caseid=" + caseid + ", mrcid=" + mrcid
				+ ", photoids=" + photoids + ", path=" + path + "]";
	}
	
	
	public int getCaseid() {
		return caseid;
	}
	public void setCaseid(int caseid) {
		this.caseid = caseid;
	}
	public int getMrcid() {
		return mrcid;
	}
	public void setMrcid(int mrcid) {
		this.mrcid = mrcid;
	}
	public String getPhotoids() {
		return photoids;
	}
	public void setPhotoids(String photoids) {
		this.photoids = photoids;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Leaves both ints 0 and both Strings null.
	 */
	public BeanBingLiImage() {
		
	}
	
}
