/*
 * Shows one device's step count against its step target, and lets the user turn step counting on
 * or off and change the target. Both changes go through updateDevice, which POSTs "deviceId=..."
 * plus a setting fragment. Each call builds a new loader and then runs its own OnUpdateListener
 * once the server reports success. The UI changes only after success: the switch is set, or the
 * dialog closes and the gauge is redrawn with the new target. The fields target and value hold the
 * current state.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.dialog.ConfirmDialogFrg;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.load.StringRequest;
import com.lanrefen.healson.view.SwitchView;
import com.lanrefen.health.healson.R;

import java.util.Date;

public class AqgPedometerNowActivity extends BaseActivity {

	private PedometerView pedometerView;
	private TextView timeText;
	private SwitchView enableSwitch;

	/**
	 * Comes from the extras. When it is null, the enable toggle only shows a toast.
	 */
	private String deviceId;
	/**
	 * The current step goal. It pre-fills the edit dialog and changes only after the server
	 * accepts a new value.
	 */
	private int target;
	private int value;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_pedometer_now);

		setActivityTitle("运动");
		registerBackBtn();

		pedometerView = (PedometerView) findViewById(R.id.view_pedometer);
		timeText = (TextView) findViewById(R.id.tv_time);
		enableSwitch = (SwitchView) findViewById(R.id.sv_enable);

		deviceId = getIntent().getStringExtra("deviceId");

		// Missing extras for target and value both default to 0.
		target = getIntent().getIntExtra("target", 0);
		pedometerView.setTarget(target);

		value = getIntent().getIntExtra("value", 0);
		pedometerView.setValue(value);

		String time = getIntent().getStringExtra("time");
		// When the time is missing or shorter than 10 characters, today's date is shown instead.
		if (time != null && time.length() >= 10) {
			timeText.setText(CalendarUtils.getFormatTime("yyyy年MM月dd日", time));
		} else {
			timeText.setText(CalendarUtils.getFormatTime("yyyy年MM月dd日",
					new Date()));
		}

		int enable = getIntent().getIntExtra("enable", 0);

		// Any enable value above 0 shows the switch as on.
		enableSwitch.setOpened(enable > 0);
		enableSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				// The new state is sent to the server first. toggleSwitch runs only in the success
				// callback, so a failed request never calls it.
				updateDevicePedometerEnable(1, true);
			}

			@Override
			public void toggleToOff(View view) {
				updateDevicePedometerEnable(0, false);
			}
		});

		pedometerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNameDialog();
			}
		});
	}

	private void updateDevicePedometerEnable(int pedometerEnable,
			final boolean isOpen) {
		if (deviceId == null) {
			showToast("设备Id不能为空");
		} else {
			// The leading "&" joins this fragment after the deviceId pair, giving for example
			// "deviceId=abc&pedometer_enable=1".
			String settingParams = "&pedometer_enable=" + pedometerEnable;
			updateDevice(settingParams, new OnUpdateListener() {

				@Override
				public void onSuccess(StringRequest bean) {
					enableSwitch.toggleSwitch(isOpen);
				}
			});
		}
	}

	private void updateDevice(String settingParams,
			final OnUpdateListener listener) {
		// Built fresh on every call, so each request keeps its own listener and overlapping
		// requests do not share callbacks.
		Loader<StringRequest> updateLoader = new Loader<StringRequest>(
				AqgPedometerNowActivity.this) {
			@Override
			public void onSuccess(StringRequest bean) {
				super.onSuccess(bean);
				dismissLoading();
				showToast("修改成功");
				listener.onSuccess(bean);
				// Any successful change marks the result OK, but the screen stays open for more
				// edits.
				AqgPedometerNowActivity.this.setResult(RESULT_OK);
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
		LoadConfig config = LoadConfig.getInstance().setCheckLogin(true)
				.setCache(false);
		showLoading();
		updateLoader.loadAssessByPostAsync(url, params, this, config);
	}

	private void showNameDialog() {
		final ConfirmDialogFrg dialogFrg = new ConfirmDialogFrg();
		dialogFrg.setTitle("修改计步目标");

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_aqg_device_input_single, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
		// The dialog starts with the current target as text.
		nameEdit.setText(target + "");

		dialogFrg.setContentView(view);
		dialogFrg.setListener(new ConfirmDialogFrg.OnConfirmListener() {
			@Override
			public void onConfirm(final DialogFragment dialog) {
				String s = nameEdit.getText().toString();
				int val;
				try {
					// Non-numeric or out-of-int-range input throws here. It shows a toast and
					// returns, leaving the dialog open.
					val = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					showToast("请输入正确的计步目标");
					return;
				}
				// Zero or negative targets are rejected before any request is sent.
				if (val <= 0) {
					showToast("计步目标必须大于0");
				} else {
					final int targetVal = val;
					String settingParams = "&step_objective=" + val;
					updateDevice(settingParams, new OnUpdateListener() {

						@Override
						public void onSuccess(StringRequest bean) {
							// The dialog closes and target changes only after the server confirms.
							// On error the dialog stays open so the user can retry.
							dialog.dismiss();
							target = targetVal;
							pedometerView.setTarget(targetVal);
							// The step value is set again after the new target, in the same order
							// onCreate uses.
							pedometerView.setValue(value);
						}
					});
				}
			}
		});
		dialogFrg.show(getSupportFragmentManager(), "DeviceTargetFrg");
	}

	/**
	 * Runs the step specific to one updateDevice call, only after that request succeeds.
	 */
	private static interface OnUpdateListener {
		void onSuccess(StringRequest bean);
	}
}
