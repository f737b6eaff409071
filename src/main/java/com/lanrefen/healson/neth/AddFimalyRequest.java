/*
 * Adds a family member by posting uid and six member fields as a URL form to addMember, and
 * returns the raw reply. uid is written as a decimal int. Each string field goes through encode,
 * which applies UTF-8 form encoding.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class AddFimalyRequest extends BaseRequest {

	public AddFimalyRequest(Context context) {
		super(context);
	}
	public  String toSubmit(int uid,String fusername,String fusersex,String fuserbrithday, String fuserlevel,String fuserheight,String relationtype) {
		StringBuilder  sb=new StringBuilder();
		// With form encoding, a space becomes "+", so a name "Li Ming" is sent as "Li+Ming". A
		// null field makes encode return null, which StringBuilder writes as the text "null".
		sb.append("uid=").append(uid).append("&fusername=").append(encode(fusername)).append("&fusersex=").append(encode(fusersex)).append("&fuserbrithday=").append(encode(fuserbrithday)).append("&fuserlevel=").append(encode(fuserlevel)).append("&fuserheight=").append(encode(fuserheight)).append("&relationtype=").append(encode(relationtype));
		
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper
				.connectPostbyForm("http://www.health-service.example/admin/familyhealth/addMember", sb.toString());
		Log.d("ddd", "result 添加家庭成员=="+result);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return result;
	}

	/**
	 * Null is returned as null. UTF-8 is a charset every Java platform must support, so the
	 * raw-value fallback is not expected to run.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
