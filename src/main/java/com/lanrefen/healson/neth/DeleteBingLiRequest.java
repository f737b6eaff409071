/*
 * Posts "id=<id>" to the medical-record delete endpoint and returns the raw reply unparsed; for id
 * 5 the body is "id=5". The reply is always logged under the tag "tag", and also through HealLog
 * when DEBUG is on.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class DeleteBingLiRequest extends BaseRequest {
	public DeleteBingLiRequest(Context context) {
		super(context);
	}

	public String toSubmit(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id);
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.connectPostbyForm("http://www.healthapp.example/admin/medicalrecord/delete", sb.toString());
		Log.d("tag", "删除病例Request result------>" + result);
		if (HealLog.DEBUG) {
			HealLog.debugLog(result);
		}
		return result;
	}
}
