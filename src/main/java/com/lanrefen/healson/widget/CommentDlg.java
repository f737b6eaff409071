/*
 * Dialog with an editable message field and OK and Cancel buttons whose button row animates in
 * each time the dialog is shown. Callers set or read the text and give each button a label and a
 * listener that receives the dialog. Setting a button also makes it visible.
 */
package com.lanrefen.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrefen.health.healson.R;

public class CommentDlg extends Dialog {

	private EditText mMsgView;

	private Button mBtnOk;
	private Button mBtnCancel;
	private Animation mPanelAnimation;

	public CommentDlg(Context context) {
		super(context, R.style.custom_dialog);
		init(context);
	}

	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_common_dlg, null);
		LinearLayout btnLay = (LinearLayout) v.findViewById(R.id.lay_btn);
		mMsgView = (EditText) v.findViewById(R.id.msg);
		mBtnOk = (Button) v.findViewById(R.id.btn_ok);
		mBtnCancel = (Button) v.findViewById(R.id.btn_cancel);
		mPanelAnimation = AnimationUtils.loadAnimation(context,
				R.anim.dlg_button_enter);
		// The animation is attached once here and restarted in show, so the button row replays it
		// on every display, not only the first.
		btnLay.setAnimation(mPanelAnimation);
		
		setContentView(v);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// Restarted before super.show so the row animates from the beginning each time the dialog
		// appears.
		mPanelAnimation.start();
		super.show();
	}

	public String getMessage() {
		return mMsgView.getText().toString();
	}

	public void setMessage(int strId) {
		mMsgView.setText(strId);
	}
	public void setMessage(String strId) {
		mMsgView.setText(strId);
	}
	public void setOkButton(int strId, OnCommBtnClickListener l) {
		mBtnOk.setText(strId);
		mBtnOk.setOnClickListener(new OnBtnClickListener(l));
		// Configuring a button always leaves it visible, and a second call replaces its label and
		// listener.
		if (mBtnOk.getVisibility() != View.VISIBLE) {
			mBtnOk.setVisibility(View.VISIBLE);
		}
	}

	public void setCancelButton(int strId, OnCommBtnClickListener l) {
		mBtnCancel.setText(strId);
		mBtnCancel.setOnClickListener(new OnBtnClickListener(l));
		if (mBtnCancel.getVisibility() != View.VISIBLE) {
			mBtnCancel.setVisibility(View.VISIBLE);
		}
	}
	
	private class OnBtnClickListener implements View.OnClickListener {

		private OnCommBtnClickListener l = null;

		public OnBtnClickListener(OnCommBtnClickListener l) {
			this.l = l;
		}

		@Override
		public void onClick(View arg0) {
			l.onClick(CommentDlg.this);
		}
	}

	public interface OnCommBtnClickListener {
		void onClick(CommentDlg dlg);
	}

}
