// Stand-in for the Sina Weibo SDK 3.x (not served): shared web page.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
