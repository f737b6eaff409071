/*
 * Linear layout whose first child is treated as an animated image and whose second child is
 * treated as a text label. The animation starts when inflation finishes and again whenever the
 * view is made visible. It is cleared when the view is hidden or when stopLoading is called.
 */
package com.lanrefen.healson.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class LoadingLayout extends LinearLayout {

	private ImageView mLoadingView;
	private TextView mLoadingText;

	public LoadingLayout(Context context) {
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so the fields are read here. If the view is built
		// in code without inflation, the fields stay null and the null checks turn the loading
		// methods into no-ops.
		init();
		loadAnimation();
	}

	private void init() {
		mLoadingView = (ImageView) getChildAt(0);
		mLoadingText = (TextView) getChildAt(1);
	}

	@Override
	public void setVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			loadAnimation();
			break;
		case View.GONE:
		case View.INVISIBLE:
			cancelLoading();
			break;
		}
		super.setVisibility(visibility);
	}

	public void setLoadingText(String msg) {
		if (mLoadingText != null) {
			mLoadingText.setText(msg);
		}
	}

	public void setLoadingTextColor(int colorId) {
		if (mLoadingText != null) {
			mLoadingText.setTextColor(colorId);
		}
	}

	public void stopLoading() {
		cancelLoading();
	}

	private void loadAnimation() {
		if (mLoadingView != null) {
			// Clearing first makes each call restart the animation from the beginning. The linear
			// interpolator set below gives it a constant rate.
			mLoadingView.clearAnimation();
			Animation circle_anim = AnimationUtils.loadAnimation(getContext(),R.anim.comon_loading);
			LinearInterpolator interpolator = new LinearInterpolator();
			circle_anim.setInterpolator(interpolator);
			mLoadingView.startAnimation(circle_anim);
		}
	}

	private void cancelLoading() {
		if (mLoadingView != null) {
			mLoadingView.clearAnimation();
		}
	}
}
