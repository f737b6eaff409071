/*
 * Shows the electrocardiogram layout under a fixed title, using BaseActivity's helpers for the
 * header and back button.
 */
package com.lanrefen.healson;

import android.os.Bundle;

import com.lanrefen.health.healson.R;

/**
 * 心电
 */
public class XinDianActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xindian);
		setActivityTitle("XXX心电检测");
		registerBackBtn();
	}

}
