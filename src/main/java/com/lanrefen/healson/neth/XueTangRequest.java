/*
 * Builds form-encoded bodies for a glucose reading and posts them to one fixed upload endpoint
 * through HttpOperation, returning the server's reply string. The three toSubmit overloads differ
 * only in which identifier fields come first: none, fid, or relationuid followed by fid. Each call
 * creates its own HttpOperation and runs the request on the calling thread, with nothing here
 * moving it to another thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XueTangRequest extends BaseRequest {

    public XueTangRequest(Context context) {
        super(context);
    }

    /**
     * String.valueOf runs first, so a null argument is sent as the text "null" instead of
     * throwing. If UTF-8 is reported unsupported, the raw text is returned without encoding.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * With no identifier field in front, the body begins with "&havepill=". glucose is appended as
     * Java float text without encoding, so 5.6f becomes "5.6".
     */
    public String toSubmit(String havepill,String condition,float glucose,String check_date){
        StringBuilder sb=new StringBuilder();
        sb.append("&havepill=").append(encode(havepill))
          .append("&condition=").append(encode(condition))
          .append("&glucose=").append(glucose)
          .append("&check_date=").append(encode(check_date));
        HttpOperation httpOper=new HttpOperation();
        String result;
        // The reply is logged and returned as is, with no null or status check in this method.
        result=httpOper.connectPostbyForm("http://www.server.example/admin/healthexam/bloodglucosedataupload", sb.toString());
          Log.d("haha", "result=="+result);
          // The second log is written only when HealLog.DEBUG is set; the Log.d line above always
          // runs.
          if(HealLog.DEBUG){
              HealLog.debugLog(result);
          }
          return result;
    }
    
    /**
     * The body is the same as in the shorter overload, with "fid=" placed first. For example, fid
     * "7", condition "a b" and glucose 6.2f give
     * "fid=7&havepill=...&condition=a+b&glucose=6.2&check_date=...".
     */
    public String toSubmit(String fid,String havepill,String condition,float glucose,String check_date){
        StringBuilder sb=new StringBuilder();
        sb.append("fid=").append(encode(fid)).
        append("&havepill=").append(encode(havepill))
          .append("&condition=").append(encode(condition))
          .append("&glucose=").append(glucose)
          .append("&check_date=").append(encode(check_date));
        HttpOperation httpOper=new HttpOperation();
        String result;
        result=httpOper.connectPostbyForm("http://www.server.example/admin/healthexam/bloodglucosedataupload", sb.toString());
          Log.d("haha", "result=="+result);
          if(HealLog.DEBUG){
              HealLog.debugLog(result);
          }
          return result;
    }
    
    /**
     * Both ids are logged first. relationuid then leads the body, followed by fid and the same
     * reading fields as the other overloads.
     */
    public String toSubmit(String relationuid,String fid,String havepill,String condition,float glucose,String check_date){
        Log.d("zzz","reelation=="+relationuid);
        Log.d("zzz","fid=="+fid); 
        StringBuilder sb=new StringBuilder();
        sb.append("relationuid=").append(encode(relationuid)).append("&fid=").append(encode(fid)).
        append("&havepill=").append(encode(havepill))
          .append("&condition=").append(encode(condition))
          .append("&glucose=").append(glucose)
          .append("&check_date=").append(encode(check_date));
        HttpOperation httpOper=new HttpOperation();
        String result;
        result=httpOper.connectPostbyForm("http://www.server.example/admin/healthexam/bloodglucosedataupload", sb.toString());
          Log.d("haha", "result=="+result);
          if(HealLog.DEBUG){
              HealLog.debugLog(result);
          }
          return result;
    }

}
