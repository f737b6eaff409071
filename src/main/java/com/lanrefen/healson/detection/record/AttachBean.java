/*
 * Getters only, so id stays 0 and path null until the fields are filled outside this class.
 */
package com.lanrefen.healson.detection.record;

import com.lanrefen.healson.load.ObjectRequest;

/** 上传附件后服务器返回的附件id与路径 */
public class AttachBean extends ObjectRequest<AttachBean> {
	private int id;
	private String path;

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}
}
