/*
 * Binds an electrocardiogram device. Tapping the ok button sends the text typed into the equipment
 * field, with the fixed type "electrocardiogram", through an AddEquipmentLoder that reports back
 * to this activity. Success and failure are both only logged with the server's record, and the
 * screen stays open either way.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrefen.healson.neth.AddEquipmentLoder;
import com.lanrefen.health.healson.R;

/**
 * 添加绑定设备
 */
public class AddEquipment extends BaseActivity implements View.OnClickListener,
		AddEquipmentLoder.SubmitCommentListener {

	private EditText equipment;
	private Button cancel;
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addequement);
		setActivityTitle("心电检测");
		registerBackBtn();
		initView();
	}

	private void initView() {
		equipment = (EditText) findViewById(R.id.equipment);
		cancel = (Button) findViewById(R.id.cancel);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// A new loader is built for each tap, with this activity as both its context and its
			// result listener.
			AddEquipmentLoder equipmentLoder = new AddEquipmentLoder(this, this);
			equipmentLoder.loadSubmitCommentByAsync("electrocardiogram",
					equipment.getText().toString());
			break;
		}
	}

	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("tag", "绑定设备  OK：：" + record);
	}

	@Override
	public void SubmitCommentFailed(String record) {
		Log.i("tag", "绑定设备   失败：：" + record);
	}

}
