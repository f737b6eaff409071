/*
 * Shows a blood glucose test step screen with two buttons, after registering it through
 * MyApp.addXueTangActivity. The first button finishes this screen. The second opens
 * FourSetpActivity and leaves this one on the back stack.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.health.healson.R;

public class ThreadSetpActivity extends BaseActivity {
	private Button mButton1;
	private Button mButton2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.addXueTangActivity(this);
		setContentView(R.layout.threadsetp);
		setActivityTitle("血糖检测");
		registerBackBtn();
		initView();
		doView();
	}

	private void doView() {
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				ThreadSetpActivity.this.finish();
			}
		});
		mButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ThreadSetpActivity.this,
						FourSetpActivity.class);
				ThreadSetpActivity.this.startActivity(intent);
			}
		});
	}

	private void initView() {
		mButton1 = (Button) findViewById(R.id.setp2_sbutton1);
		mButton2 = (Button) findViewById(R.id.setp2_sbutton2);
	}
}
