/*
 * Posts a share request as a URL form to share/add with receiverAccount, receiverName and
 * relationtype, and returns the raw reply unparsed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class AddShareRequest extends BaseRequest{

	public AddShareRequest(Context context) {
		super(context);
	}
	public  String toSubmit( String receiverAccount, String receiverName, String relationtype) {
		StringBuilder sb=new StringBuilder();
		// Only receiverName is encoded, by Uri.encode, which turns a space into "%20": "Li Ming"
		// becomes "Li%20Ming". The other two values are appended raw, so they must not contain "&"
		// or "=".
		sb.append("receiverAccount=").append(receiverAccount).append
		("&receiverName=").append(Uri.encode(receiverName)).append
		("&relationtype=").append(relationtype);
		
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper
				.connectPostbyForm("http://www.health-service.example/admin/share/add", sb.toString());
		Log.d("tag", "增加分享的Request result------>" + result);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return result;
	}
}
