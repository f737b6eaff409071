/*
 * Displays the service terms layout under a fixed title, with the base class's back button wired
 * up.
 */
package com.lanrefen.healson.doctor;

import android.os.Bundle;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class ServiceTermActivity extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_service_term);
		setActivityTitle("服务条款");
		registerBackBtn();
	}
}
