/*
 * Posts only caseId and uid as a form body to the same address as XinDianShuJuBandRequest and
 * returns the response text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class XinDianShuJuBandRequestMe extends BaseRequest{
	
	
	
	public XinDianShuJuBandRequestMe(Context context) {
		super(context);
	}

	public String getAllRestult( String caseId,int uid) {
		
	    StringBuilder sb = new StringBuilder();
	    // For example, caseId c1 and uid 7 give the body caseId=c1&uid=7, and a null caseId
	    // becomes the text null.
	    sb.append("caseId=").append(caseId); 
	    sb.append("&uid=").append(uid); 
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.connectPostbyForm("http://www.service-host.example/admin"+GloableValue.URL_DATA_BAND, sb.toString());
		Log.i("lwh", "result::"+result);
		return result;
	}

}
