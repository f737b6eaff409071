/*
 * Requests body-measurement reports between two dates for a given uid and fid with an HTTP GET and
 * returns the server's raw string unparsed, logging it first when HealLog.DEBUG is set.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按uid和fid获取某个时间段内的体质测量报告
 */
public class BodyAnalysis3Request extends BaseRequest{

    public BodyAnalysis3Request(Context context) {
        super(context);
    }

    /**
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param uid 客户id
     * @return 服务器返回的原始数据
     */
    public String toGetBodyFatRecordBeans(String startDate,String endDate,int uid,int fid){
        HttpOperation httpOper = new HttpOperation();
        // With uid 7 and fid 3 the query ends "&uid=7&fid=3". Only the two dates are URL-encoded;
        // the ids are plain ints.
        String result = httpOper.getDatabyNet("GET", "http://www.healthsvc.example/admin"
                        +"/healthexam/bodyconstitutiondatagetbydate?"
                        +"startDate="+encode(startDate)
                        +"&endDate="+encode(endDate)
                        +"&uid="+uid
                        +"&fid="+fid
                , null);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }

        return result;
    }

    /**
     * A null date becomes the text "null". UTF-8 is always available, so the catch is only reached
     * in theory.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
