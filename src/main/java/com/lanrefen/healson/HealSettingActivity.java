/*
 * Builds the settings screen and routes its three tappable rows. The password row opens
 * ModufgPwdActivity through its own anonymous listener, while the exit text and the update row
 * share this activity's onClick switch. Choosing exit opens a confirm dialog: its positive button
 * turns off auto-login, removes the stored user key, clears HealsonApplication, opens
 * LoginTwoActivity and closes this screen. The update row hands the check to a VersionScrutator
 * bound to this activity.
 */
package com.lanrefen.healson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.login.VersionScrutator;
import com.lanrefen.health.healson.R;

/**
 * 设置Activity
 */
public class HealSettingActivity extends BaseActivity
        implements OnClickListener {
    private TextView mExitTv;
    private SharedPreferences sharedPreferences;
    private LinearLayout ly_Phont;
    private RelativeLayout ly_pwd,ly_appupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setActivityTitle(R.string.module_setting);
        registerBackBtn();
        sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        ly_appupdate = (RelativeLayout) findViewById(R.id.rl_update);
        ly_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        mExitTv = (TextView) findViewById(R.id.tv_exit);
        mExitTv.setOnClickListener(this);
        ly_appupdate.setOnClickListener(this);
        // The password row gets its own listener instead of this, which is why onClick has no case
        // for rl_modify_pwd.
        ly_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),
                        ModufgPwdActivity.class);
                startActivity(intent);
            }
        });
    }
    /*
    *版本检测
*/

    private void checkVersion() {
        // A new VersionScrutator is made on every tap, so no check state is kept from one tap to
        // the next.
        VersionScrutator mVersionScrutator = new VersionScrutator(
                this);
        mVersionScrutator.checkVersion();
    }

    @Override
    public void onClick(View v) {

        // Only tv_exit and rl_update are registered with this listener; any other id falls through
        // the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_exit://退出登入
                dialogExit();
                break;
            case R.id.rl_update://版本更新
                checkVersion();
                break;
        }
    }

    private void dialogExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("确定要退出吗?\n");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored session is cleared before LoginTwoActivity is started, so the
                        // login screen opens with auto-login already off and the user key gone.
                        SharedPreferences sp = SharedData.getShared(HealSettingActivity.this);
                        SharedData.setAutoLogin(sp, false);
                        SharedData.removeForUserKey(sp);
                        HealsonApplication.clear();
                        Intent intent = new Intent(HealSettingActivity.this, LoginTwoActivity.class);
                        startActivity(intent);
                        // This runs after startActivity, so the login screen is already requested
                        // when this one closes.
                        close();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog and leaves all stored login data as it
                        // was.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
