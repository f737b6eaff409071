/*
 * Immutable holder for one tile of the detection home grid: the constructor sets every field and
 * only getters follow, so a changed tile needs a new instance.
 */
package com.lanrefen.healson.detection;

import android.os.Bundle;

/** 检测首页的一格:图标、标题和要打开的页面 */
public class DetectionIndexItem {
	private String name;
	private String title;
	/**
	 * Drawable resource id; DetectionMainFragment's grid adapter passes it straight to
	 * setImageResource.
	 */
	private int icon;
	private Class<?> cls;
	private Bundle bundle;

	public DetectionIndexItem(String name, String title, int icon, Class<?> cls, Bundle bundle) {
		this.name = name;
		this.title = title;
		this.icon = icon;
		this.cls = cls;
		this.bundle = bundle;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getCls() {
		return cls;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
