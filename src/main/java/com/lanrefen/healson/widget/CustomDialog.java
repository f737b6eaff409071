package com.lanrefen.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrefen.health.healson.R;

/**
 * Asks for a name (the device number); OK hands the text to the listener and closes the dialog.
 * The content is set in onCreate, so callers may still request window features before show().
 */
public class CustomDialog extends Dialog {

	public interface OnCustomDialogListener {
		void back(String name);
	}

	private OnCustomDialogListener customDialogListener;
	private EditText nameEdit;

	public CustomDialog(Context context, OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom);
		nameEdit = (EditText) findViewById(R.id.et_custom_name);
		Button okBtn = (Button) findViewById(R.id.btn_custom_ok);
		Button cancelBtn = (Button) findViewById(R.id.btn_custom_cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialogListener.back(nameEdit.getText().toString());
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
