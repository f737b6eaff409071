package com.lanrefen.healson.more.info;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 机构
 */
public class Org extends ArrayRequest<Org> {
	private int id;
	private String orgName;

	public int getId() {
		return id;
	}

	public String getOrgName() {
		return orgName;
	}
}
