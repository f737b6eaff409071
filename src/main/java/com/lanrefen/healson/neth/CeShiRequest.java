/*
 * Posts the form body "id=<id>" to the member-delete endpoint and returns the raw reply for
 * CeShiLoader to parse; for id 42 the body is "id=42".
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class CeShiRequest extends BaseRequest {
	public CeShiRequest(Context context) {
		super(context);
	}

	public String toSubmit(int id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id);
		
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.connectPostbyForm("http://www.healthapp.example/admin/familyhealth/deleteMember/", sb.toString());		
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return result;
	}
}
