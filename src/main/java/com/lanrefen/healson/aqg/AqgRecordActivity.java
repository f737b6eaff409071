/*
 * A menu screen with two rows: one opens the SOS record list and the other opens the barrier
 * record list. The activity itself is the click listener for both rows and chooses the screen by
 * view id.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class AqgRecordActivity extends BaseActivity implements View.OnClickListener {

	private View sosRecrodView;
	private View barrierRecordView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_record);
		
		setActivityTitle("记录信息");
		registerBackBtn();
		
		sosRecrodView = findViewById(R.id.rl_sos_record);
		barrierRecordView = findViewById(R.id.rl_barrier_record);
		
		sosRecrodView.setOnClickListener(this);
		barrierRecordView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row starts its screen without expecting a result. Clicks from any other view fall
		// through to default and are ignored.
		switch (v.getId()) {
		case R.id.rl_sos_record:
			Intent sosIntent = new Intent(this,AqgSosRecordActivity.class);
			startActivity(sosIntent);
			break;

		case R.id.rl_barrier_record:
			Intent barrierIntent = new Intent(this,AqgRecordBarrierActivity.class);
			startActivity(barrierIntent);
			break;
			
		default:
			break;
		}
	}
}
