package com.lanrefen.healson.more.info;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 用户所属机构
 */
public class UserOrg extends ArrayRequest<UserOrg> {
	private Org organization;

	public Org getOrganization() {
		return organization;
	}

	public void setOrganization(Org organization) {
		this.organization = organization;
	}
}
