/*
 * Requests blood-pressure analysis by GET for one user and one family member id. It puts
 * startDate, endDate, uid and fid both in the query string and in a JSON object passed alongside,
 * and returns the reply unparsed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：血压解析接口
 */
public class XieYaAnlysisRequest extends BaseRequest {

    public XieYaAnlysisRequest(Context context) {
        super(context);
    }

    public String getAllRestult(String startData,String stopData,int uid,int fid) {
    	JSONObject postParams = getJsonObject();
        try {
        	// If put throws a JSONException, it is only printed, and the request is still sent
        	// with whatever fields were added before the failure.
        	postParams.put("startDate", startData);
			postParams.put("endDate", stopData);
        	postParams.put("uid", uid);
			postParams.put("fid",fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOperation httpOper = new HttpOperation();
        String pra = postParams.toString();
        // The query follows GloableValue.URL_XUEYA_ANALYSIS directly, with no separator added
        // here. The dates are not encoded, so they must already be URL-safe; with uid 5 and fid 7
        // the URL ends in "&uid=5&fid=7".
        String result = httpOper.getDatabyNet("GET",
				"http://www.healthcare.example/admin" + GloableValue.URL_XUEYA_ANALYSIS
						+ "startDate=" + startData + "&endDate="
						+ stopData + "&uid=" + uid + "&fid=" + fid,pra);
        return result;    
    }

}
