/*
 * Posts a form body holding the user id to the sharer endpoint and returns the server's reply
 * string unparsed, so callers must parse it themselves.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

/**
 * 功能：获取分享者接口
 */
public class ShareDataRequest extends BaseRequest {

    public ShareDataRequest(Context context) {
        super(context);
        }

    public String toSubmit(int uid, int receiverid) {
        StringBuilder sb = new StringBuilder();
        sb.append("uid=").append(uid);
        HttpOperation httpOper = new HttpOperation();
        // The reply is passed back exactly as HttpOperation returns it; it is logged under the
        // "tag" tag and, when HealLog.DEBUG is on, logged again through HealLog.
        String result = httpOper
                .connectPostbyForm(
                        "http://www.healthcare.example/admin/share/getSharer",
                        sb.toString());
        Log.d("tag", "result==" + result);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return result;
    }

}
