/*
 * Shows the activity_service_term layout under its title with a back button; the screen loads no
 * data.
 */
package com.lanrefen.healson.login;

import android.os.Bundle;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

/**
 * 注册服务条款
 */
public class ServiceTerm extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_term);
		setActivityTitle(R.string.service_term_title);
		registerBackBtn();
	}
}
