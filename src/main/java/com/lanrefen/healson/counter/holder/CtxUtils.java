/*
 * Static helpers that all read the application context from HealsonApplication, for inflating
 * layouts, screen density and the package name.
 */
package com.lanrefen.healson.counter.holder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanrefen.healson.HealsonApplication;

public class CtxUtils {
	/**
	 * 
	 * <p>
	 * Title: getCtx
	 * </p>
	 * <p>
	 * Description: 返回全局上下文
	 * </p>
	 */
	public static Context getCtx() {

		return HealsonApplication.getContext();
	}

	public static View inflate(int rid) {

		// With a null parent, the layout parameters of the inflated root are not applied.
		return View.inflate(getCtx(), rid, null);
	}


	public static float getDensity() {
		DisplayMetrics outMetrics = getCtx().getResources()
				.getDisplayMetrics();
		return outMetrics.density;
	}
	public static String getPkgName(){
		
		return getCtx().getPackageName();
	}
}
