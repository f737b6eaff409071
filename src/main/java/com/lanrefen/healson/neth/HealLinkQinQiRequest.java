/*
 * Sends a family phone number, a message and an id as an URL-encoded form post to the path in
 * GloableValue.URL_ADD_QINGQIN_PHONE and returns the raw response text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class HealLinkQinQiRequest extends BaseRequest {

    public HealLinkQinQiRequest(Context context) {
		super(context);
	}
    
    public String  getAllResult(int id,String userphone,String message){
    	StringBuilder sb = new StringBuilder();
    	// Only username and message are encoded. For id 3, phone "a b" and message "hi&bye", the
    	// body is "id=3&username=a+b&message=hi%26bye".
    	sb.append("id=").append(id).append("&username=").append(encode(userphone)).append("&message=").append(encode(message));
    	HttpOperation httpOper = new HttpOperation();
         
        String result = httpOper.connectPostbyForm("http://www.health-data.example/admin"+GloableValue.URL_ADD_QINGQIN_PHONE, sb.toString());
        
		return result;
    }

    /**
     * String.valueOf turns null into the text "null", which is then sent as-is. UTF-8 support is
     * required of every Java platform, so the exception branch is not expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
