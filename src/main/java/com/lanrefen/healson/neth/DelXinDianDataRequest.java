/*
 * Posts "caseId=<caseId>" to the path in GloableValue.URL_DELXINDIAN_SHUJU under the admin base
 * URL and returns the raw reply. caseId is appended as given, with no encoding.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

/**
 * 删除某次心电数据
 */
public class DelXinDianDataRequest extends BaseRequest {
	public DelXinDianDataRequest(Context context) {
		super(context);
	}

	public String getAllRestult(String caseId) {
		StringBuilder sb = new StringBuilder();
		sb.append("caseId=").append(caseId);
		HttpOperation httpOper = new HttpOperation();
		return httpOper.connectPostbyForm("http://www.healthapp.example/admin" + GloableValue.URL_DELXINDIAN_SHUJU, sb.toString());
	}
}
