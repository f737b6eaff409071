/*
 * URL-encodes codetitle into a form body, POSTs it to the code-list path, and returns the raw
 * reply text.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

public class GetCodeRequest extends BaseRequest {

    public GetCodeRequest(Context context) {
        super(context);
    }

    public String toSubmit(String codetitle) {
        StringBuilder params = new StringBuilder();
        try {
            // String.valueOf turns a null title into the text "null" before encoding. A title "a
            // b" encodes to "a+b", giving the body codetitle=a+b.
            params.append("codetitle=").append(URLEncoder.encode(String.valueOf(codetitle), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked; the loaders' catch blocks turn it into
            // their failure code.
            throw new RuntimeException(e);
        }
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.medrecords.example/admin/codedic/list", params.toString());
        Log.d("haha","result=="+result);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return result;
    }

}
