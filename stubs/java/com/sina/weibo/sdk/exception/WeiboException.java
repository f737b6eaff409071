// Stand-in for the Sina Weibo SDK 3.x (not served): an SDK error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
