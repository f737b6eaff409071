/*
 * Builds a GET URL for records between two dates for one user and returns whatever
 * HttpOperation.getDatabyNet gives back, logging it first. XinDianGetAllLoader calls it from a
 * background thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDianGetAllRequest extends BaseRequest{
	
	public XinDianGetAllRequest(Context context) {
		super(context);
	}

	public String getAllRestult(String startData, String stopData, int uid) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("startDate", startData);
			postParams.put("endDate", stopData);
			postParams.put("uid", uid);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpOperation httpOper= new HttpOperation();
		// The query is built by plain concatenation. For example, startDate a, endDate b and uid 7
		// give ?startDate=a&endDate=b&uid=7.
		String  result=httpOper.getDatabyNet("GET",
			"http://www.service-host.example/admin/healthexam/allelectrocardiogramdatagetbydate?startDate="
										+ startData + "&endDate=" + stopData
										+ "&uid="+ uid, 
									null);
		Log.d("xxx", "request--->" + result);
		return result;
	}
}
