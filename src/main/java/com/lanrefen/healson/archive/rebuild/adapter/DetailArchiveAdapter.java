package com.lanrefen.healson.archive.rebuild.adapter;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Rows and item clicks of the detail tab; the activity is set by DetailArchiveFrg.
 */
public abstract class DetailArchiveAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	protected Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
