/*
 * Posts uid and receiverid as a form body to the share-cancel endpoint and returns the raw reply
 * unparsed; CancleShareLoader decides success only by whether that string is empty.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class CancelShareRequest extends BaseRequest {
	public CancelShareRequest(Context context) {
		super(context);
	}

	public String toSubmit(int uid, int receiverid)
	{
		StringBuilder sb = new StringBuilder();
		// For uid 7 and receiverid 12 the body is "uid=7&receiverid=12".
		sb.append("uid=").append(uid).append("&receiverid=").append(receiverid);
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.connectPostbyForm("http://www.healthapp.example/admin/share/cancel", sb.toString());
		// Logs the reply under the tag "tag" on every call, whatever the value of HealLog.DEBUG.
		Log.d("tag", "增加分享的Request result------>" + result);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return result;
	}
}
