/*
 * Queries the blood-pressure paging endpoint for the single newest item on page 0 and returns the
 * raw response text. The no-argument form always uses fid 0 and an empty third argument. The other
 * form puts the caller's fid in both the query and a JSON string.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class GetXueYarRequest extends BaseRequest {

    public GetXueYarRequest(Context context) {
		super(context);
	}

    public String getAllRestult() {   
    	JSONObject postParams = getJsonObject();
    
    	try {
    		postParams.put("pageIndex", 0);
    		postParams.put("pageSize", 1);    		

    	} catch (JSONException e) {
    		e.printStackTrace();
    	}   
    	
    	
    	HttpOperation httpOper = new HttpOperation();
    	String pra = "";
		String result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin/healthexam/bloodpressuredatagetbypage"+"?pageIndex=0&pageSize=1&fid="+0, pra);  
		Log.d("xxx", "result==="+result);
		return result;
    	
    }
    
    /**
     * fid is concatenated unencoded, so fid "5" gives "?fid=5&pageIndex=0&pageSize=1". A null fid
     * is written into the query as the text "null".
     */
    public String getAllRestult(String fid) {   
    	JSONObject postParams = getJsonObject();
    
    	try {
    		postParams.put("fid", fid);
    		postParams.put("pageIndex", 0);
    		postParams.put("pageSize", 1);    		

    	} catch (JSONException e) {
    		e.printStackTrace();
    	}   
    	
    	
    	HttpOperation httpOper = new HttpOperation();
    	// The JSON string built above is passed as HttpOperation's third argument in addition to
    	// the query string.
    	String pra = postParams.toString();
		String result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin/healthexam/bloodpressuredatagetbypage"+"?fid="+fid+"&pageIndex=0&pageSize=1", pra);   
		
		return result;
    	
    }

}
