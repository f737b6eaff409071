/*
 * Lets the user type or scan a device IMEI and bind that device to the account. The title-bar
 * button opens CaptureActivity for a result, and onActivityResult copies the scanned code into the
 * IMEI field. The save button checks the field and, only if it passes, calls bindDevice, which
 * sends the bind request through one lazily created loader. On success the activity sets RESULT_OK
 * and finishes, so the device list that opened it knows to reload.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;
import com.elverix.zxing.scanner.CaptureActivity;

public class AqgDeviceAddActivity extends BaseActivity {

	/**
	 * Request code that lets onActivityResult pick out the scanner's result.
	 */
	private final static int REQUEST_DEVICE_CODEBAR = 101;

	private EditText imeiEdit;
	private Button saveBtn;

	/**
	 * Built on the first bind attempt and kept, so a retry after an error reuses the same loader
	 * and callbacks.
	 */
	private Loader<EmptyRequest> bindLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_device_add);

		setActivityTitle("添加设备");
		registerBackBtn();
		setActivityRightText("扫码", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AqgDeviceAddActivity.this,
						CaptureActivity.class);
				AqgDeviceAddActivity.this.startActivityForResult(intent,
						REQUEST_DEVICE_CODEBAR);
			}
		});

		imeiEdit = (EditText) findViewById(R.id.et_imei);
		saveBtn = (Button) findViewById(R.id.btn_save);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imei = imeiEdit.getText().toString().trim();

				// Input that fails the check only shows a toast; no request is sent and the
				// loading indicator is not shown.
				if (!PatternUtil.isImeiValue(imei)) {
					showToast("请输入正确的15位IMEI号码");
				} else {
					bindDevice(imei);
				}
			}
		});
	}

	private void bindDevice(String imei) {
		if (bindLoader == null) {
			bindLoader = new Loader<EmptyRequest>(AqgDeviceAddActivity.this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					// The device list reloads only when the add screen returns RESULT_OK, so this
					// must come before finish().
					AqgDeviceAddActivity.this.setResult(RESULT_OK);
					showToast("绑定设备成功");
					AqgDeviceAddActivity.this.finish();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}

		// The checked IMEI becomes the deviceId query parameter, for example
		// "...?deviceId=123456789012345".
		String url = Url.getAqgDeviceBindUrl() + "?deviceId=" + imei;
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		// Both callbacks call dismissLoading, so the indicator shown here is cleared whether the
		// bind succeeds or fails.
		showLoading();
		bindLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan, another request code or missing data leaves the field as it was.
		if (requestCode == REQUEST_DEVICE_CODEBAR && resultCode == RESULT_OK
				&& data != null) {
			String sn = data.getStringExtra("code");
			if (sn != null) {
				// A 20-character scanned code is cut to its first 15 characters, the IMEI.
				// Other lengths are copied as is. Either way, save still validates the field.
				if (sn.length() == 20) {
					imeiEdit.setText(sn.substring(0, 15));
				} else {
					imeiEdit.setText(sn);
				}
			}

		}
	}
}
