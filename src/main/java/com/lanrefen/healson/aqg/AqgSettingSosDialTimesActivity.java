/*
 * Lets the user pick one of two emergency-call modes for a device, stored as a dial cycle count of
 * 1 or 9. onCreate reads the device id and the current count from the intent and sets the two
 * switches to match. Each switch change posts the new count to the server with the device id. A
 * successful reply resets both switches to match and returns the count to the caller. The count
 * being sent is kept in a shared field that the reply handler reads.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.view.SwitchView;
import com.lanrefen.health.healson.R;

public class AqgSettingSosDialTimesActivity extends BaseActivity {
    private SwitchView modelOneSwitch;
    private SwitchView modelTwoSwitch;

    private String deviceId;
    /**
     * Last count set by a switch handler; onSuccess reads it when the reply arrives, not the value
     * at the time the request was sent.
     */
    private int tryTimes;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqg_setting_sos_dail_times);
        setActivityTitle("紧急呼叫模式");
        registerBackBtn();
        deviceId = this.getIntent().getStringExtra("deviceId");
        Bundle b = this.getIntent().getExtras();
        // A missing "times" extra reads as 0, which leaves both switches off.
        int times = b.getInt("times", 0);

        modelOneSwitch = (SwitchView) findViewById(R.id.sv_model_one);
        modelTwoSwitch = (SwitchView) findViewById(R.id.sv_model_two);

        // 1: first mode, 9: second mode, anything else: neither selected
        if (times == 1) {
            modelOneSwitch.setOpened(true);
            modelTwoSwitch.setOpened(false);
        } else if (times == 9) {
            modelOneSwitch.setOpened(false);
            modelTwoSwitch.setOpened(true);
        } else {
            modelOneSwitch.setOpened(false);
            modelTwoSwitch.setOpened(false);
        }

        // The switches act as a pair: turning one on asks for its own count and turning it off
        // asks for the other's, so mode one maps to 1 and mode two to 9.
        modelOneSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                tryTimes = 1;
                updateDevice("&sos_dial_cycle_times=" + tryTimes);
            }

            @Override
            public void toggleToOff(View view) {
                tryTimes = 9;
                updateDevice("&sos_dial_cycle_times=" + tryTimes);
            }
        });

        modelTwoSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                tryTimes = 9;
                updateDevice("&sos_dial_cycle_times=" + tryTimes);
            }

            @Override
            public void toggleToOff(View view) {
                tryTimes = 1;
                updateDevice("&sos_dial_cycle_times=" + tryTimes);
            }
        });
    }

    /**
     * Builds a new loader on each call and posts "deviceId=<id>" followed by the given setting
     * fragment, which must start with "&".
     */
    private void updateDevice(String settingParams) {
        Loader<StringRequest> updateLoader = new Loader<StringRequest>(this) {

            @Override
            public void onSuccess(StringRequest bean) {
                super.onSuccess(bean);
                dismissLoading();
                // Switches change only after the server accepts; a count other than 1 or 9 leaves
                // both switches and the result untouched. The screen stays open, so the caller
                // receives the last accepted count when the user leaves.
                if (tryTimes == 1) {
                    modelOneSwitch.toggleSwitch(true);
                    modelTwoSwitch.toggleSwitch(false);
                    Intent i = new Intent();
                    i.putExtra("times", tryTimes);
                    setResult(Activity.RESULT_OK, i);
                } else if (tryTimes == 9) {
                    Intent i = new Intent();
                    modelTwoSwitch.toggleSwitch(true);
                    modelOneSwitch.toggleSwitch(false);
                    i.putExtra("times", tryTimes);
                    setResult(Activity.RESULT_OK, i);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(error);
            }
        };
        String url = Url.getAqgUpdateDeviceInfoUrl();
        String params = "deviceId=" + deviceId + settingParams;

        LoadConfig config = LoadConfig.getInstance().setCheckLogin(true).setCache(false);
        showLoading();
        updateLoader.loadAssessByPostAsync(url, params, this, config);
    }
}
