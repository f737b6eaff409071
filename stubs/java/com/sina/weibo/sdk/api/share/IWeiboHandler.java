// Stand-in for the Sina Weibo SDK 3.x (not served): the share reply callback.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
