package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class GetCodeRequest extends BaseRequest {

    public GetCodeRequest(Context context) {
        super(context);
    }

    public String toSubmit(String codetitle) {
        StringBuilder params = new StringBuilder();
        params.append("codetitle=").append(codetitle);
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.medrecords.example/admin/codedic/list", params.toString());
        Log.d("haha","result=="+result);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return result;
    }

}
