/*
 * Keeps app-wide state in static fields: the application context set in onCreate, the server time,
 * the shared document list and the signed-in user. Callers use the static accessors. clear()
 * empties the list and the user but leaves the context and server time.
 */
package com.lanrefen.healson;

import android.app.Application;
import android.content.Context;

import com.amap.api.services.core.ServiceSettings;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.msg.SharedDocBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class HealsonApplication extends Application {

	/**
	 * Null until onCreate runs, so code that runs earlier cannot use getContext().
	 */
	private static Context context;
	/** 服务器当前时间 yyyy-MM-dd HH:mm:ss */
	private static String curSysDate;
	private static List<SharedDocBean> sharedDocBeans;
	private static UserBean user;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// The image loader is initialised here, before any screen calls
		// ImageLoader.getInstance().displayImage, which requires it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// AMap search (weather, geocoding, places) refuses to work until the privacy notice is recorded as shown and agreed.
		ServiceSettings.updatePrivacyShow(this, true, true);
		ServiceSettings.updatePrivacyAgree(this, true);
	}

	public static Context getContext() {
		return context;
	}

	public static String getCurSysDate() {
		return curSysDate;
	}

	public static void setCurSysDate(String curSysDate) {
		HealsonApplication.curSysDate = curSysDate;
	}

	public static List<SharedDocBean> getSharedDocBeans() {
		return sharedDocBeans;
	}

	public static void setSharedDocBeans(List<SharedDocBean> sharedDocBeans) {
		HealsonApplication.sharedDocBeans = sharedDocBeans;
	}

	/**
	 * An instance setter that writes the static field, so it needs the Application object, while
	 * getUser_2 does not.
	 */
	public void setUser(UserBean user) {
		HealsonApplication.user = user;
	}

	/** 不能叫getUser():android-all的ContextWrapper已有隐藏的UserHandle getUser() */
	public static UserBean getUser_2() {
		return user;
	}

	/** 退出登录时清除 */
	public static void clear() {
		sharedDocBeans = null;
		user = null;
	}
}
