/*
 * Builds "uid=<uid>&phonenum=<encoded>" and posts it to the change-phone path under the admin base
 * URL, returning the raw reply. Only phonenum passes through Uri.encode, so a "+" in it is sent as
 * "%2B" rather than read as a space.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.net.Uri;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class ChangePhoneRequest extends BaseRequest {
	public ChangePhoneRequest(Context context) {
		super(context);
	}
	public String changePhone(int uid, String phonenum) {
		StringBuilder sb = new StringBuilder();
		sb.append("uid=").append(uid).append("&phonenum=").append(Uri.encode(phonenum));
		HttpOperation httpOper = new HttpOperation();
		return httpOper.connectPostbyForm("http://www.healthapp.example/admin" + GloableValue.URL_CHANGE_PHONE, sb.toString());
	}
 
}
