/*
 * Parsed straight from results by a Loader typed VersionBean and handed to onSuccess as one bean,
 * or as null when results is missing.
 */
package com.lanrefen.healson.login;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * 服务器上的最新版本信息(/getappupdate)
 */
public class VersionBean extends ObjectRequest<VersionBean> {
	private String version;
	private String verDesc;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public String getUrl() {
		return url;
	}
}
