/*
 * Shows a static layout titled 心率等级 with a back button and no logic of its own.
 */
package com.lanrefen.healson.aqg;

import android.os.Bundle;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

/**
 * Explains the heart rate bands of AqgHeartRateNowActivity.judgeValue.
 */
public class AqgHeartRateLevelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_heart_rate_level);
		setActivityTitle("心率等级");
		registerBackBtn();
	}
}
