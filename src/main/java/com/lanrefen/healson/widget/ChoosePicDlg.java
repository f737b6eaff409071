/*
 * Dialog with two text buttons, camera and file, that touches outside the window do not cancel.
 * Callers attach a listener to each button, and a click passes the dialog itself back so the
 * listener can dismiss it. Until a setter is called, tapping a button does nothing.
 */
package com.lanrefen.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class ChoosePicDlg extends Dialog {

	private TextView mBtnCamera;
	private TextView mBtnFile;

	public ChoosePicDlg(Context context) {
		super(context, R.style.custom_dialog);
		init(context);
	}

	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_choosepic_dlg, null);
		mBtnCamera = (TextView) v.findViewById(R.id.btn_camera);
		mBtnFile = (TextView) v.findViewById(R.id.btn_cfile);

		setContentView(v);
		setCanceledOnTouchOutside(false);
	}

	public void setCameraButton(OnChooseBtnClickListener l) {
		mBtnCamera.setOnClickListener(new OnBtnClickListener(l));
	}	
	public void setFileButton(OnChooseBtnClickListener l) {
		mBtnFile.setOnClickListener(new OnBtnClickListener(l));
	}

	/**
	 * Turns the view click into the dialog-level callback; a null listener given to a setter would
	 * throw on click.
	 */
	private class OnBtnClickListener implements View.OnClickListener {

		private OnChooseBtnClickListener l = null;

		public OnBtnClickListener(OnChooseBtnClickListener l) {
			this.l = l;
		}

		@Override
		public void onClick(View arg0) {
			l.onClick(ChoosePicDlg.this);
		}
	}

	public interface OnChooseBtnClickListener {
		void onClick(ChoosePicDlg dlg);
	}

}
