package com.lanrefen.healson.archive.choose;

import android.os.Bundle;

/**
 * One item of the archive grid: title, icon, the screen it opens with its extras, and how its
 * count shows (type 0 badge, 1 report count, 2 exam count text with prefix/suffix).
 */
public class ArchiveIndexItem {
	private String key;
	private String title;
	private int icon;
	private Class<?> cls;
	private int type;
	private String prefix;
	private String suffix;
	private Bundle bundle = new Bundle();

	public ArchiveIndexItem(String key, String title, int icon, Class<?> cls) {
		this(key, title, icon, cls, 0, "", "");
	}

	public ArchiveIndexItem(String key, String title, int icon, Class<?> cls, int type, String prefix, String suffix) {
		this.key = key;
		this.title = title;
		this.icon = icon;
		this.cls = cls;
		this.type = type;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public String getKey() { return key; }
	public String getTitle() { return title; }
	public int getIcon() { return icon; }
	public Class<?> getCls() { return cls; }
	public int getType() { return type; }
	public String getPrefix() { return prefix; }
	public String getSuffix() { return suffix; }
	public Bundle getBundle() { return bundle; }
}
