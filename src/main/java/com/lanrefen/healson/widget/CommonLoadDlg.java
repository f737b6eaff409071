/*
 * Loading dialog built from a layout with a text label, an icon and a LoadingLayout whose
 * animation follows its visibility. setTitle is overridden to write into the label instead of the
 * dialog's own title. setVisible shows or hides the animated area.
 */
package com.lanrefen.healson.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class CommonLoadDlg extends Dialog {

	private ImageView mIcon = null;
	private TextView mTitleView;
	private LoadingLayout mView;

	public CommonLoadDlg(Context context) {
		super(context,R.style.custom_dialog);
		init(context);
	}

	public CommonLoadDlg(Context context, int resLayout) {
		super(context);		
	}

	public CommonLoadDlg(Context context, int theme, int resLayout) {
		super(context, theme);		
	}

	private void init(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_common_hloading, null);

		mTitleView = (TextView) v.findViewById(R.id.loading_text);
		mIcon = (ImageView) v.findViewById(R.id.loading_view);
		mView = (LoadingLayout) v.findViewById(R.id.loading_lay);
		
		setContentView(v);
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Going through LoadingLayout.setVisibility also starts the animation on show and clears it on
	 * hide.
	 */
	public void setVisible(boolean show){
		if (show) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setIcon(Drawable drawable) {
		mIcon.setImageDrawable(drawable);
	}

	/**
	 * Overridden so the text goes to the loading label; the window's own title is never set.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitleView.setText(titleId);
	}
}
