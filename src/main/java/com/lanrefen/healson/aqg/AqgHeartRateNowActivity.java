/*
 * Shows a single heart-rate reading passed in through the "value" and "time" extras. It draws the
 * value in HeartRateView, shows a label chosen by judgeValue, and shows the formatted time.
 * Tapping the level row opens AqgHeartRateLevelActivity.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class AqgHeartRateNowActivity extends BaseActivity {

	private HeartRateView heartRateView;
	private TextView timeText;
	private TextView detailText;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_heart_rate_now);

		setActivityTitle("心率");
		registerBackBtn();

		heartRateView = (HeartRateView) findViewById(R.id.view_heart_rate);
		timeText = (TextView) findViewById(R.id.tv_time);
		detailText = (TextView) findViewById(R.id.tv_detail);

		// A missing extra gives 0, which is outside every range in judgeValue and so gets the last
		// label.
		int value = getIntent().getIntExtra("value", 0);
		heartRateView.setValue(value);
		detailText.setText("心率" + judgeValue(value));

		String time = getIntent().getStringExtra("time");
		// A time that is missing or shorter than 10 characters shows dashes and is not formatted.
		if (time != null && time.length() >= 10) {
			timeText.setText(CalendarUtils.getFormatTime("yyyy年MM月dd日 HH:mm:ss",
					time));
		} else {
			timeText.setText("----");
		}

		findViewById(R.id.rl_level).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AqgHeartRateNowActivity.this,
						AqgHeartRateLevelActivity.class);
				AqgHeartRateNowActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Maps a reading to a label using closed ranges: 30–40, 41–59, 60–85, 86–100 and 101–119. Any
	 * other value falls to the final label, including anything below 30 or 120 and above. For
	 * example, 72 falls in 60–85, while 120 goes to the fallback.
	 */
	private String judgeValue(int val) {
		if (val >= 30 && val <= 40) {
			return "过低";
		} else if (val >= 41 && val <= 59) {
			return "较低";
		} else if (val >= 60 && val <= 85) {
			return "正常";
		} else if (val >= 86 && val <= 100) {
			return "较快";
		} else if (val >= 101 && val <= 119) {
			return "非常快";
		} else {
			return "异常";
		}
	}

}
