/*
 * Fetches one page of electrocardiogram data by GET, sending pageIndex and pageSize in the query
 * string and as a JSON object, then logs the reply and returns it unparsed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDianDownLoadRequest extends BaseRequest{

	public XinDianDownLoadRequest(Context context) {
		super(context);
	}

	/**
	 * The values go into the query as plain integers, so pageIndex 2 and pageSize 20 give
	 * "?pageIndex=2&pageSize=20"; a JSON error is only printed and the request is still sent.
	 */
	public String xindianDownload(int pageIndex,int pageSize){
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("pageIndex", pageIndex);
			postParams.put("pageSize",pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpOperation httpOper = new HttpOperation();
		String pra = postParams.toString();
		String result = httpOper.getDatabyNet("GET",
				"http://www.healthcare.example/admin/healthexam/electrocardiogramdatagetbypage?pageIndex="+pageIndex+"&pageSize="+pageSize,pra);
		Log.d("tag","心电数据的下载------------>"+result);
		return result;
	}
}
