package com.lanrefen.healson.more.info;

import android.os.Bundle;

/**
 * 个人资料
 *
 */
public class UserInfoActivity extends UserInfoBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void saveSuccess() {
        super.saveSuccess();
        // The result tells the caller the save succeeded before this screen closes.
        setResult(RESULT_UPDATE_USER_INOF);
        finish();
    }




}
