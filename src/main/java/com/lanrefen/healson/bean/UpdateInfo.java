/*
 * Mutable holder of a version string, a url and a description, with getters, setters and a
 * toString that prints all three.
 */
package com.lanrefen.healson.bean;

/**
 * 服务器上的最新版本信息
 */
public class UpdateInfo {
	/**
	 * Stored as text; this class does no version comparison.
	 */
	private String version;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "UpdateInfo [version=" + version + ", url=" + url
				+ ", description=" + description + "]";
	}
}
