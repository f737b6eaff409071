/*
 * Hosts child activities inside one container view. Subclasses supply the container and set up
 * their radio buttons, and setContainerView replaces the container's content with the window of
 * the chosen child activity.
 */
package com.lanrefen.healson;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * 用LocalActivityManager把子Activity的窗口放进getContainer()
 */
public abstract class AbstractActivityGroup extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {
	protected LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localActivityManager = getLocalActivityManager();
		// The manager is fetched first because initRadioBtns may call setContainerView, which uses
		// it.
		initRadioBtns();
	}

	protected abstract ViewGroup getContainer();

	protected abstract void initRadioBtns();

	protected void setContainerView(String activityId, Class<?> activityClass, boolean clearTop) {
		Intent intent = new Intent(this, activityClass);
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ViewGroup container = getContainer();
		// Removing first keeps exactly one child window in the container.
		container.removeAllViews();
		// Reusing an activityId reuses that child; clearTop asks the manager to restart it
		// instead.
		container.addView(localActivityManager.startActivity(activityId, intent).getDecorView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
