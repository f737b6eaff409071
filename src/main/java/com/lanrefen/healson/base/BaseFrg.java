package com.lanrefen.healson.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.health.healson.R;

/**
 * onCreateView runs getViewLayout and initView, onActivityCreated then fillData. The title setters work on
 * the fragment header (layout_title_main) of this fragment's own view, so they can be used in
 * initView. The fragment must live in a base.BaseActivity.
 */
public abstract class BaseFrg extends Fragment {

	private View contentView;

	public abstract int getViewLayoutId();

	public abstract void initView(View view);

	public abstract void fillData();

	public View getViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(getViewLayoutId(), container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = getViewLayout(inflater, container);
		initView(contentView);
		return contentView;
	}

	/** fillData runs once the view is in the activity's (attached) layout, so isVisible() holds there. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillData();
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public UserCache getNowUser() {
		return UserServer.getInstance(getActivity()).queryNowUser();
	}

	public SharedPreferences getSp(String name) {
		return getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setFrgTitle(String title) {
		TextView titleText = (TextView) contentView.findViewById(R.id.tv_title_main);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * The listener is set on ll_title_right_text, so callers can switch on that id.
	 */
	public void setFrgRightText(String text, View.OnClickListener listener) {
		View layout = contentView.findViewById(R.id.ll_title_right_text);
		TextView textView = (TextView) contentView.findViewById(R.id.tv_title_right_text);
		if (layout == null || textView == null) {
			return;
		}
		layout.setVisibility(View.VISIBLE);
		textView.setText(text);
		layout.setOnClickListener(listener);
	}

	public void setFrgRightImgRefresh(View.OnClickListener listener) {
		View layout = contentView.findViewById(R.id.ll_title_right_img);
		ImageView image = (ImageView) contentView.findViewById(R.id.iv_title_right);
		if (layout == null || image == null) {
			return;
		}
		layout.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.icon_title_refresh);
		layout.setOnClickListener(listener);
	}

	public void showLoading() {
		getBaseActivity().showLoading();
	}

	public void showLoading(String msg) {
		getBaseActivity().showLoading(msg);
	}

	/** Also called by loaders that finish after the fragment left its activity. */
	public void dismissLoading() {
		if (getBaseActivity() != null) {
			getBaseActivity().dismissLoading();
		}
	}

	public void showToast(String str) {
		getBaseActivity().showToast(str);
	}
}
