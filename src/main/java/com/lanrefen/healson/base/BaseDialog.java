/*
 * Base dialog that keeps its constructor's context and uses it for a lazily created, reused
 * loading dialog and for toasts.
 */
package com.lanrefen.healson.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanrefen.healson.widget.CommonLoadDlg;

/**
 * Dialog without a window title, with its own loading dialog and toast.
 */
public class BaseDialog extends Dialog {

	protected Context context;
	private CommonLoadDlg loadDlg;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * requestWindowFeature has to run before setContentView, because Android throws once content
	 * has been added.
	 */
	public void setView(View view) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	public void showLoading(String msg) {
		if (loadDlg == null) {
			loadDlg = new CommonLoadDlg(context);
		}
		loadDlg.setTitle(msg);
		if (!loadDlg.isShowing()) {
			loadDlg.show();
		}
	}

	/**
	 * Does nothing if showLoading was never called or the loading dialog is already hidden.
	 */
	public void dismissLoading() {
		if (loadDlg != null && loadDlg.isShowing()) {
			loadDlg.dismiss();
		}
	}

	/**
	 * Makes a new Toast on each call, so quick repeated messages queue instead of replacing each
	 * other.
	 */
	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
