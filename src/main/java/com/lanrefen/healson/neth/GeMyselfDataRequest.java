/*
 * Posts an empty form body to the path in GloableValue.URL_GET_MYSELF_DATA and returns the reply
 * text unparsed as getMyselfData's result.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

/**
 * 获取个人资料
 */
public class GeMyselfDataRequest extends BaseRequest {

    public GeMyselfDataRequest(Context context) {
        super(context);
    }


    public String getMyselfData() {

        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.medrecords.example/admin"+GloableValue.URL_GET_MYSELF_DATA, "");

        return result;
    }
}
