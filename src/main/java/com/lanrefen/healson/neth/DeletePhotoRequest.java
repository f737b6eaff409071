/*
 * Sends one form-encoded POST asking the server to delete photos and returns the raw reply text,
 * unparsed, for DeletePhotoLoader to classify.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.util.Log;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.HealLog;

/**
 * @description: 删除照片
 */
public class DeletePhotoRequest extends BaseRequest {

    public DeletePhotoRequest(Context context) {
        super(context);
    }

    public String toSubmit(int id,int mrctid,String photoids) {
        StringBuilder params = new StringBuilder();
        // Example: id=3, mrctid=5 and photoids "x" give the body id=3&mrctid=5&photoids=x.
        params.append("id=").append(id).append("&mrctid=").append(mrctid).append("&photoids=").append(photoids);
        HttpOperation httpOper = new HttpOperation();
        String result = httpOper.connectPostbyForm("http://www.medrecords.example/admin/medicalrecord/deletephoto", params.toString());
        Log.d("tag","删除病例照片的Request result------>"+result);
        // The extra HealLog output happens only when its DEBUG flag is set; the returned value is
        // the same either way.
        if (HealLog.DEBUG) {
            HealLog.debugLog(result);
        }
        return result;
    }

}
