package com.lanrefen.healson.db.record;

import java.util.List;

/**
 * The photos of one kind (checkType case, inspect or assay) of a medical record.
 */
public class Mrsct {
	private String checkType;
	private List<Attach> photopaths;

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public List<Attach> getPhotopaths() {
		return photopaths;
	}

	public void setPhotopaths(List<Attach> photopaths) {
		this.photopaths = photopaths;
	}
}
