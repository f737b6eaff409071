/*
 * Posts a form body holding the receiver id to the sharer endpoint, logs the response text and
 * returns it unparsed to the caller.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class GetShareUserRequest extends BaseRequest {

    public GetShareUserRequest(Context context) {
		super(context);
	}

    /**
     * The caller waits until the post returns, and gets back whatever text HttpOperation gives.
     * For uid 42 the form body is "receiverid=42".
     */
    public String  getShareUser(int uid){
    	
    	StringBuilder sb = new StringBuilder();
        sb.append("receiverid=").append(uid);
       
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.health-data.example/admin/share/getSharer", sb.toString()); 
        
     	if (HealLog.DEBUG) HealLog.debugLog(result);
     	Log.i("wxf", "getshareuser"+result);
        return result;
    	
    }

}
