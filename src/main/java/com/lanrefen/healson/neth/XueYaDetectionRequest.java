/*
 * Turns one blood-pressure reading into a form body and posts it to the admin host plus
 * GloableValue.URL_XUEYA_DETECTION, returning the reply text. The request runs on the calling
 * thread; XueYaDetectionLoader calls it from its own worker thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XueYaDetectionRequest extends BaseRequest {

    public XueYaDetectionRequest(Context context) {
        super(context);
    }

    /**
     * Because of String.valueOf, a null is sent as "null". If UTF-8 encoding fails, the unencoded
     * text is used.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    
    /**
     * The parameters map to form keys as follows: isFuyao to havepill, detectinitem to condition,
     * shousuoya to sbp, shuzhangya to dbp, xinlv to heart_rate, and checktime to check_date. The
     * ints are not encoded, so 120, 80 and 72 give "&sbp=120&dbp=80&heart_rate=72".
     */
    public String getAllRestult(int shousuoya,int shuzhangya,int xinlv,String checktime,String detectinitem,String isFuyao){
        StringBuilder sb = new StringBuilder();
        sb.append("havepill=").append(encode(isFuyao)).append("&condition=").append(encode(detectinitem))
          .append("&sbp=").append(shousuoya).append("&dbp=").append(shuzhangya).
          append("&heart_rate=").append(xinlv).append("&check_date=").append(encode(checktime));
        
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.server.example/admin" + GloableValue.URL_XUEYA_DETECTION, sb.toString());
        Log.i("wxf", "result::" + result);
        return result;
    }

}
