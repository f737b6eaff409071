/*
 * Sends GET queries to the blood-glucose paging endpoint for one item on page 0 and returns the
 * raw response text. The no-argument form always queries fid 0 and passes an empty third argument.
 * The two-argument form chooses between two queries depending on whether the relation id is "-1".
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class GetXueTangMsgRequest extends BaseRequest {

    public GetXueTangMsgRequest(Context context) {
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
		String result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin/healthexam/bloodglucosedatagetbypage"+"?pageIndex=0&pageSize=1&fid="+0, pra);   
		
		return result;
    	
    }
    
    /**
     * This runs on the loader's worker thread. fid and relationid are concatenated into the query
     * without URL encoding, so a value containing '&' or a space changes the query. For example,
     * fid "12" with relationid "7" gives "?fid=12&relationid=7&pageIndex=0&pageSize=1".
     */
    public String getAllRestult(String fid,String relationid) {   
    	JSONObject postParams = getJsonObject();
    	String result ;
    	// "-1" selects the query that leaves out relationid. Calling equals on a null relationid
    	// throws NullPointerException before any request is made.
    	if(relationid.equals("-1"))
    	{
    	
        	try {
            		postParams.put("fid", fid);
            		postParams.put("pageIndex", 0);
            		postParams.put("pageSize", 1);    		

            } catch (JSONException e) {
            		e.printStackTrace();
            }  
            HttpOperation httpOper = new HttpOperation();
        	// The same values also go into a JSON string that is passed as HttpOperation's third
        	// argument alongside the query string.
        	String pra = postParams.toString();
    		result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin/healthexam/bloodglucosedatagetbypage"+"?fid="+fid+"&pageIndex=0&pageSize=1", pra); 
    	}
    	else
    	{
    	
        	try {
            		postParams.put("fid", fid);
            		postParams.put("relationid", relationid);      		
            		postParams.put("pageIndex", 0);
            		postParams.put("pageSize", 1);    		

            } catch (JSONException e) {
            		e.printStackTrace();
            }   
            HttpOperation httpOper = new HttpOperation();
        	String pra = postParams.toString();
    		// Both branches read one item from page 0, so this returns at most the newest record
    		// for the given fid and relation.
    		result = httpOper.getDatabyNet("GET", "http://www.health-data.example/admin/healthexam/bloodglucosedatagetbypage"+"?fid="+fid+"&relationid="+relationid+"&pageIndex=0&pageSize=1", pra);  
    	
    	}
    	
		return result;
    	
    }

}
