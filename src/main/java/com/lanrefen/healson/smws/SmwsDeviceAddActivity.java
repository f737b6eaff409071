/*
 * Binds a sleep-monitor device by the number typed in. The save button trims the input, rejects
 * blank text with a toast, and otherwise sends a bind request. On success it sets RESULT_OK and
 * finishes, which the device list uses as its cue to reload. On error it only shows the message
 * and stays open.
 */
package com.lanrefen.healson.smws;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

public class SmwsDeviceAddActivity extends BaseActivity {

	private static final int REQUEST_DEVICE_CODEBAR = 101;

	private EditText imeiEdit;
	private Button saveBtn;

	private Loader<EmptyRequest> bindLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_device_add);
		setActivityTitle("添加设备");
		registerBackBtn();

		imeiEdit = (EditText) findViewById(R.id.et_imei);
		saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imei = imeiEdit.getText().toString().trim();
				if (StrUtils.isBlank(imei)) {
					showToast("设备编号不能为空");
					return;
				} else {
					bindDevice(imei);
				}
			}
		});
	}

	/**
	 * The loader is created on the first save and reused for later saves.
	 */
	private void bindDevice(String imei) {
		if (bindLoader == null) {
			bindLoader = new Loader<EmptyRequest>(this) {

				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					setResult(RESULT_OK);
					showToast("绑定设备成功");
					finish();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		// The trimmed number is appended as the deviceId query parameter exactly as typed.
		String url = Url.getSmwsDeviceBindUrl() + "?deviceId=" + imei;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		bindLoader.loadAssessByAsync(url, this, config);
	}

}
