package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class HealLinkQinQiRequest extends BaseRequest {

    public HealLinkQinQiRequest(Context context) {
		super(context);
	}
    
    public String  getAllResult(int id,String userphone,String message){
    	StringBuilder sb = new StringBuilder();
    	sb.append("id=").append(id).append("&username=").append(userphone).append("&message=").append(message);
    	HttpOperation httpOper = new HttpOperation();
         
        String result = httpOper.connectPostbyForm("http://www.health-data.example/admin"+GloableValue.URL_ADD_QINGQIN_PHONE, sb.toString());
        
		return result;
    }

}
