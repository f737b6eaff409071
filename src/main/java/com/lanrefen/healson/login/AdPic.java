/*
 * One ad image; a Loader typed AdPic gets one per element of results through onSuccess(List).
 */
package com.lanrefen.healson.login;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * 广告图片(/listAdImages)
 */
public class AdPic extends ArrayRequest<AdPic> {
	private int id;
	private String picUrl;
	private String linkUrl;

	public int getId() {
		return id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
