package com.lanrefen.healson.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

/**
 * Title bar (layout_title_bar), back handling, loading dialog and toast shared by the screens.
 */
public class BaseActivity extends FragmentActivity {

	public interface OnBackListener {
		void onBack();
	}

	protected Toast toast;
	private CommonLoadDlg loadDlg;
	private OnBackListener onBackListener;

	/**
	 * 设置标题栏名称
	 */
	public void setActivityTitle(String titleName) {
		TextView tvTitle = (TextView) findViewById(R.id.text_title);
		if (tvTitle != null) {
			tvTitle.setText(titleName);
		}
	}

	public void setActivityTitle(int resId) {
		setActivityTitle(getString(resId));
	}

	/**
	 * 注册标题栏返回按钮事件
	 */
	public void registerBackBtn() {
		registerBackBtn(null);
	}

	/**
	 * The title button and the back key both call listener.onBack() and then finish the screen.
	 */
	public void registerBackBtn(OnBackListener listener) {
		onBackListener = listener;
		TextView tv_back = (TextView) findViewById(R.id.action_back);
		if (tv_back != null) {
			tv_back.setVisibility(View.VISIBLE);
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
	}

	private void back() {
		if (onBackListener != null) {
			onBackListener.onBack();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// A subclass's onKeyDown may already have finished the screen on key down.
		if (isFinishing()) {
			return;
		}
		back();
	}

	public void setActivityRightImg(int drawable, View.OnClickListener listener) {
		View layout = findViewById(R.id.ll_title_right_img);
		ImageView image = (ImageView) findViewById(R.id.iv_title_right);
		if (layout == null || image == null) {
			return;
		}
		layout.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(drawable);
		layout.setOnClickListener(listener);
	}

	public void setActivityRightImgRefresh(View.OnClickListener listener) {
		setActivityRightImg(R.drawable.icon_title_refresh, listener);
	}

	/**
	 * The listener is set on ll_title_right_text, so callers can switch on that id.
	 */
	public void setActivityRightText(String text, View.OnClickListener listener) {
		View layout = findViewById(R.id.ll_title_right_text);
		TextView textView = (TextView) findViewById(R.id.tv_title_right_text);
		if (layout == null || textView == null) {
			return;
		}
		layout.setVisibility(View.VISIBLE);
		textView.setText(text);
		layout.setOnClickListener(listener);
	}

	public void showLoading() {
		showLoading(getString(R.string.core_loading));
	}

	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	public void showLoading(String msg) {
		if (loadDlg == null) {
			loadDlg = new CommonLoadDlg(this);
		}
		loadDlg.setTitle(msg);
		if (!loadDlg.isShowing()) {
			loadDlg.show();
		}
	}

	public void dismissLoading() {
		if (loadDlg != null && loadDlg.isShowing()) {
			loadDlg.dismiss();
		}
	}

	public void showToast(String str) {
		// One Toast is kept per activity and reused, so a new message replaces the one on screen.
		if (toast == null) {
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void close() {
		finish();
	}

	public UserCache getNowUser() {
		return UserServer.getInstance(this).queryNowUser();
	}

	/**
	 * True when no T_urlcache row exists for url and params or the row has expired.
	 */
	public boolean isOverdue(String url, String params) {
		UrlCache cache = UrlCacheServer.getInstance(this).query(url, params);
		return isOverdue(cache);
	}

	static boolean isOverdue(UrlCache cache) {
		return cache == null || Math.abs(System.currentTimeMillis() - cache.getOverdue()) > cache.getCacheTime();
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
}
