/*
 * Builds a form string of medical record fields and passes it to HttpOperation.uploadFiles at one
 * fixed upload endpoint, along with three file arrays and their attachment names, then returns the
 * raw response text. The three overloads differ only in whether fid and checkuid lead the form
 * string.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.net.BaseRequest;
import com.lanrefen.healson.net.HttpOperation;

public class SavePhotoRequest extends BaseRequest {

    public SavePhotoRequest(Context context) {
        super(context);
    }

    public String uploadFiles(int fid, String checkuid, String medicalname, String checkDate,
                              String[] filepaths1,String attachFileName1,
                              String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3) {
        StringBuilder sb = new StringBuilder();
        HttpOperation httpOper = new HttpOperation();
        // Values are appended without encoding, and StringBuilder writes a null as "null". For
        // example, fid 5, checkuid "u", medicalname "m" and checkDate "c" give
        // "fid=5&checkuid=u&medicalname=m&checkDate=c".
        sb.append("fid=").append(fid).
                append("&checkuid=").append(checkuid).
                append("&medicalname=").append(medicalname).
                append("&checkDate=").append(checkDate);
        // The form string goes as the second argument, and the arrays and names follow in the
        // order they were received.
        String result = httpOper.uploadFiles("http://www.server.example/admin/medicalrecord/medicalrecordupload", sb.toString(),filepaths1, attachFileName1,
                filepaths2, attachFileName2,filepaths3, attachFileName3);
        return result;
    }
    public String uploadFiles(int fid,String medicalname, String checkDate,
                              String[] filepaths1,String attachFileName1,
                              String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3) {
        StringBuilder sb = new StringBuilder();
        HttpOperation httpOper = new HttpOperation();
        // Same as the first overload minus the checkuid field, so fid 5 gives
        // "fid=5&medicalname=m&checkDate=c".
        sb.append("fid=").append(fid).
                append("&medicalname=").append(medicalname).
                append("&checkDate=").append(checkDate);
        String result = httpOper.uploadFiles("http://www.server.example/admin/medicalrecord/medicalrecordupload", sb.toString(),filepaths1, attachFileName1,
                filepaths2, attachFileName2,filepaths3, attachFileName3);
        return result;
    }

    public String uploadFiles( String medicalname, String checkDate,
                              String[] filepaths1,String attachFileName1,
                              String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3) {
        StringBuilder sb = new StringBuilder();
        HttpOperation httpOper = new HttpOperation();
        // No id fields here, so the string starts directly with medicalname.
        sb.append("medicalname=").append(medicalname).
                append("&checkDate=").append(checkDate);
        String result = httpOper.uploadFiles("http://www.server.example/admin/medicalrecord/medicalrecordupload", sb.toString(),filepaths1, attachFileName1,
                filepaths2, attachFileName2,filepaths3, attachFileName3);
        return result;
    }
}
