// Stand-in for the Sina Weibo SDK 3.x (not served): a share message of text, image and media.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
