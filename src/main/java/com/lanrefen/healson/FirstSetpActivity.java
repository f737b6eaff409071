/*
 * First screen of the blood-glucose test flow (title 血糖检测): it registers itself through
 * MyApp.addXueTangActivity and wires the back button via registerBackBtn. Its one button opens
 * SecondStepActivity without passing any extras.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

public class FirstSetpActivity extends BaseActivity {

	private Button mButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firststep);
		setActivityTitle("血糖检测");
		MyApp.addXueTangActivity(this);
		registerBackBtn();
		initView();
	}

	private void initView() {
		mButton = (Button) findViewById(R.id.jibamaode_button);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstSetpActivity.this,SecondStepActivity.class);
				startActivity(intent);
			}
		});
	}
}
