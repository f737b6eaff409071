/*
 * Posts deviceType and deviceno as a URL form to the binddevice endpoint and returns the raw reply
 * unparsed. The reply is logged under "tag" on every call, and also through HealLog when debugging
 * is on.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class AddEquipmentRequest extends BaseRequest {

	public AddEquipmentRequest(Context context) {
		super(context);
	}
	public  String toSubmit(String deviceType,String deviceno) {
		StringBuilder sb=new StringBuilder();
		// Both values are appended unencoded, so callers must pass text without "&" or "=", or it
		// will split into extra fields.
		sb.append("deviceType=").append(deviceType).append("&deviceno=").append(deviceno);
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper
				.connectPostbyForm("http://www.health-service.example/admin/user/setting/binddevice/", sb.toString());
		Log.d("tag", "result=="+result);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return result;
	}
}
