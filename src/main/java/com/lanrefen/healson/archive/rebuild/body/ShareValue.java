package com.lanrefen.healson.archive.rebuild.body;

/**
 * App ids registered with the share platforms.
 */
public class ShareValue {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
