/*
 * Builds a paged GET for one user's records and returns the response text from HttpOperation. It
 * decides from fid and relationuid which optional filters the query carries.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class XinDianLoaderFamilyRequest extends BaseRequest{
	
	
	
	public XinDianLoaderFamilyRequest(Context context) {
		super(context);
	}

	public  String getAllRestult(int pageIndex,int pageSize,int uid,int fid,int relationuid) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("pageIndex",pageIndex);
			postParams.put("pageSize", pageSize);
			postParams.put("uid", uid);
			postParams.put("fid", fid);
			postParams.put("relationuid", relationuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("xxxx", "zhezhixinglee");
		HttpOperation httpOper= new HttpOperation();
		// Every branch below assigns the result, so what is returned is exactly what getDatabyNet
		// produced for the chosen URL.
		String  result = null;
		Log.d("xxx", "fid="+fid);
		Log.d("xxx", "relationuid="+relationuid);
        // fid and relationuid are only sent when non-zero
        if(fid!=0){
        	// relationuid is only checked once fid is non-zero. For example, fid 3 with
        	// relationuid 0 appends &fid=3, and fid 3 with relationuid 5 appends
        	// &fid=3&relationuid=5.
        	if(relationuid==0){
        		 Log.d("xxx", "折执行了、、、、、");
        		result=httpOper.getDatabyNet("GET", 
   					 "http://www.service-host.example/admin/healthexam/electrocardiogramdatagetbypage?pageIndex="+pageIndex
   					 +"&pageSize="+pageSize+"&uid="+uid+"&fid="+fid
    				, null);
        	}else{
        		result=httpOper.getDatabyNet("GET", 
       					 "http://www.service-host.example/admin/healthexam/electrocardiogramdatagetbypage?pageIndex="+pageIndex
       					 +"&pageSize="+pageSize+"&uid="+uid+"&fid="+fid+"&relationuid="+relationuid
        				, null);
        	}
        }else{
        	// When fid is 0, relationuid is dropped even if it is non-zero. For example, pageIndex
        	// 1, pageSize 10 and uid 7 give ?pageIndex=1&pageSize=10&uid=7.
        	result=httpOper.getDatabyNet("GET", 
					 "http://www.service-host.example/admin/healthexam/electrocardiogramdatagetbypage?pageIndex="+pageIndex
					 +"&pageSize="+pageSize+"&uid="+uid
     				, null);
        }
		
		Log.d("tag", "request--->jjj" + result);
		return result;
	}

}
