/*
 * Shows a fixed layout, registers the activity through MyApp.addXueTangActivity and wires the back
 * button. Its only other action is the next button.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

/**
 * 血糖检测第二步: 下一步 → ThreadSetpActivity
 */
public class SecondStepActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondstep);
		setActivityTitle("血糖检测");
		MyApp.addXueTangActivity(this);
		registerBackBtn();
		Button next = (Button) findViewById(R.id.setp2_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity is not finished, so pressing Back on the next step returns here.
				startActivity(new Intent(SecondStepActivity.this, ThreadSetpActivity.class));
			}
		});
	}
}
