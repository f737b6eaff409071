/*
 * Sends every field of a family member as a URL-encoded form post to the update endpoint and
 * returns the reply string unparsed. Each text field goes through encodeValue, while id is
 * appended as a plain number.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

/**
 * 功能：更新家庭成员信息接口
 */
public class UpDataRequest extends BaseRequest {

    public UpDataRequest(Context context) {
        super(context);
    }

    public String toSubmit(int id,String fusername,String fusersex,String fuserbrithday,String fuserlevel,String fuserheight,String relationtype) {
        StringBuilder sb = new StringBuilder();
		Log.d("xxx","fuserlevel=="+fuserlevel);
		// Parameter names are sent exactly as written here and must match the server's form
		// fields; the field order does not matter to form decoding.
		sb.append("id=").append(id)
				.append("&fusername=").append(encodeValue(fusername))
				.append("&fusersex=").append(encodeValue(fusersex))
				.append("&fuserbrithday=").append(encodeValue(fuserbrithday))
				.append("&fuserlevel=").append(encodeValue(fuserlevel))
				.append("&fuserheight=").append(encodeValue(fuserheight))
				.append("&relationtype=").append(encodeValue(relationtype));
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm(
                "http://www.healthcare.example/admin/familyhealth/updateMember/",
                sb.toString());
        Log.d("tag","result=="+result);
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return result;
    }

    /**
     * A null value becomes the literal text "null", so the field is still sent. Other values get
     * UTF-8 form encoding, for example "a b&c" becomes "a+b%26c". UTF-8 is always available in
     * Java, so the catch that returns the raw value should not be reached.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
