/*
 * Submits a comment on a community topic as an encoded form post and reduces the JSON reply to a
 * boolean. toSubmit builds the body, posts it to a URL ending in the topic id, and hands the raw
 * reply to parseResult, which decides success.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

import org.json.JSONObject;

/**
 * 功能：提交评论接口
 */
public class SubmitCommentRequest extends BaseRequest {

    public SubmitCommentRequest(Context context) {
        super(context);
    }

    public boolean toSubmit(int communityID, String comment,String author,String date) {
        StringBuilder sb = new StringBuilder();
        // Each value passes through Uri.encode so characters such as & or = in the text cannot
        // split the form fields; for example "a&b" is sent as "a%26b".
        sb.append("comment=").append(Uri.encode(comment))
    	.append("&author=").append(Uri.encode(author))
    	.append("&publishDate=").append(Uri.encode(date));
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm(
                "http://www.healthcare.example/admin/community/comment/add/"+communityID,
                sb.toString());    
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return parseResult(result);
    }

    private boolean parseResult(String result) {
        boolean isok = false;
        if (HealLog.DEBUG) {
            HealLog.debugLog("parseResult:" + result);
        }
        // Null, empty or non-JSON replies and a missing status key all end as false;
        // {"status":"success"} gives true, while {"status":"error"} gives false.
        if (result != null && result.length() > 0) {
            try {
                JSONObject json = new JSONObject(result);
                String resCode = json.getString("status");
                if (!TextUtils.isEmpty(resCode) && resCode.equals("success")) {
                    isok = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isok;
    }
}
