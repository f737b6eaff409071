// Stand-in for the Sina Weibo SDK 3.x (not served): a share reply (errCode 0 ok, 1 cancel, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
