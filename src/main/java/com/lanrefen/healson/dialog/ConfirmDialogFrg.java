/*
 * Confirmation dialog configured through setters before it is shown. onCreateView reads title,
 * message, content view and listener only once, while the view is built, so setter calls made
 * after that have no effect on a dialog already on screen. The listener receives the dialog
 * itself, which lets it close the dialog after its work succeeds or keep it open on failure.
 */
package com.lanrefen.healson.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

/**
 * Title, message or content view, and cancel/confirm buttons (layout dialog_htoh_main). Cancel
 * dismisses; confirm only calls the listener, which dismisses the dialog when it is done.
 */
public class ConfirmDialogFrg extends DialogFragment {

	public interface OnConfirmListener {
		void onConfirm(DialogFragment dialog);
	}

	private String title;
	private String msg;
	private View contentView;
	private OnConfirmListener listener;

	public ConfirmDialogFrg() {
		// Set in the constructor so the style is in place before the dialog window is created;
		// STYLE_NO_TITLE drops the platform title bar, and this layout supplies its own tv_title.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.device_dialog);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_htoh_main, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
		// Without a content view the layout's own fl_content children stay; a given view replaces
		// all of them.
		if (contentView != null) {
			FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
		}
		// Every button row and both buttons are made visible here because this dialog always
		// offers both cancel and confirm.
		view.findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
		view.findViewById(R.id.rl_btn_cancel).setVisibility(View.VISIBLE);
		view.findViewById(R.id.rl_btn_confirm).setVisibility(View.VISIBLE);
		View cancelBtn = view.findViewById(R.id.btn_cancel);
		View confirmBtn = view.findViewById(R.id.btn_confirm);
		cancelBtn.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener a confirm tap does nothing and the dialog stays open, because
				// only cancel calls dismiss.
				if (listener != null) {
					listener.onConfirm(ConfirmDialogFrg.this);
				}
			}
		});
		return view;
	}
}
