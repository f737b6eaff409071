/*
 * Packs a web-page share's title, summary, target URL, image URL and app name into a Bundle under
 * fixed keys. req_type is always 1, and cflag is 1 when isQQZone is true and 2 otherwise.
 */
package com.lanrefen.healson.open.qq;

import android.os.Bundle;

public class QQShareFactory {
	
	//分享网页
	public static Bundle shareUrl(String title, String summary, String url,
			String imgUrl, String appName, boolean isQQZone) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", appName);
        if(isQQZone){
            params.putInt("cflag", 1);
        }else{
            params.putInt("cflag", 2);
        }
		return params;
	}
}
