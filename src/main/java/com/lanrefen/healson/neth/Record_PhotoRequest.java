/*
 * Subclasses BaseRequest with only a context-forwarding constructor and no request methods.
 */
package com.lanrefen.healson.neth;

import android.content.Context;

import com.lanrefen.healson.net.BaseRequest;

public class Record_PhotoRequest extends BaseRequest {
    public Record_PhotoRequest(Context context) {
        super(context);
    }
}
