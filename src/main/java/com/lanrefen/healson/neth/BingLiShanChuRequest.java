/*
 * Deletes the record with the given id by posting a one-field form body to the base URL plus
 * GloableValue.URL_DEL_BINGLI, returning connectPostbyForm's raw response.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class BingLiShanChuRequest extends BaseRequest {

    public BingLiShanChuRequest(Context context) {
        super(context);
    }
    /**
     * 删除指定id的病历
     */
    public String getAllRestult(int id) {
        StringBuilder sb = new StringBuilder();
        // For id 42 the body is exactly "id=42".
        sb.append("id=").append(id);
        HttpOperation httpOper = new HttpOperation();
        return httpOper.connectPostbyForm( "http://www.healthsvc.example/admin" +GloableValue.URL_DEL_BINGLI, sb.toString());
    }

}
