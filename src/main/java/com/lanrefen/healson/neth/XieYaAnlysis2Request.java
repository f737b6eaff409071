/*
 * Requests the full blood-pressure analysis by GET. It puts startDate, endDate and uid both in the
 * query string and in a JSON object passed alongside, and returns the reply unparsed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：血压全部解析接口
 */
public class XieYaAnlysis2Request extends BaseRequest {

    public XieYaAnlysis2Request(Context context) {
        super(context);
    }

    public String getAllRestult(String startData,String stopData,int uid) {
    	JSONObject postParams = getJsonObject();
        try {
        	// A JSONException here is only printed, and the request is still sent with whatever
        	// fields were added before it.
        	postParams.put("startDate", startData);
			postParams.put("endDate", stopData);
        	postParams.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String pra = postParams.toString();
        // The query text is appended right after GloableValue.URL_XUEYA_ANALYSIS_All with no
        // separator added here, and the dates are inserted unencoded, so they must already be
        // URL-safe.
        String result = httpOper.getDatabyNet("GET",
				"http://www.healthcare.example/admin" + GloableValue.URL_XUEYA_ANALYSIS_All
						+ "startDate=" + startData + "&endDate="
						+ stopData + "&uid=" + uid,pra);
        return result;
    }
}
