/*
 * Hosts child activities inside ll_container through AbstractActivityGroup, starting with
 * BodyAnalysisActivity under the name "Activity2". It tracks the tag of the last checked button.
 * Leaving button 3 resets the hosted SportLibActivity if it exists. The back image button finishes
 * the group.
 */
package com.lanrefen.healson;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

/**
 * 
 * Activity页面，定义android.activity_group作为主容器，并把LocalActivityManager管理的Activity添加到容器中去
 * 
 */
public class HealthActivityGroup extends AbstractActivityGroup {
	private static final String ACTIVITY_NAME_0 = "Activity1";
	private static final String ACTIVITY_NAME_1 = "Activity2";
	private static final String ACTIVITY_NAME_2 = "Activity3";
	private static final String ACTIVITY_NAME_3 = "Activity4";
	private ImageButton ibBack;
	private ImageButton ibConfig;
	private TextView tvTitle;
	private int btnTag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so ll_container and the other views already
		// exist while the base class's onCreate runs.
		setContentView(R.layout.activity_group);
		super.onCreate(savedInstanceState);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		// 将默认的Activity添加到容器中
		setContainerView(ACTIVITY_NAME_1, BodyAnalysisActivity.class, true);
		findView();
		setlistener();
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) this.findViewById(R.id.ll_container);
	}

	@Override
	protected void initRadioBtns() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each radio button's tag must be a numeric string; a missing tag throws
		// NullPointerException, and a non-numeric one throws NumberFormatException.
		int tag = Integer.parseInt(buttonView.getTag().toString());
		IsAnimOrientRight(tag);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (isChecked) {
			buttonView.getId();

			// Example: with btnTag 3 and a newly checked tag 1, the "Activity4" child is reset if
			// it was ever created; staying on 3 skips the reset.
			if (btnTag == 3 && tag != 3) {
				if (localActivityManager.getActivity(ACTIVITY_NAME_3) != null) {//如果从sport lib切换到其他，重置选择
					SportLibActivity libActivity = ((SportLibActivity) localActivityManager
							.getActivity(ACTIVITY_NAME_3));
					libActivity.reset();
				}
			}
			// Only checked events update btnTag, so the unchecked event from the previous button
			// cannot overwrite it.
			btnTag = tag;
		}
	}

	private boolean IsAnimOrientRight(int tag) {
		// True when the new tag is higher than the last one; with the initial btnTag of -1, any
		// tag of 0 or more gives true.
		return tag > btnTag ? true : false;
	}

	private void findView() {
		ibBack = (ImageButton) findViewById(R.id.backup);
		ibConfig = (ImageButton) findViewById(R.id.config);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the positive button closes the screen.
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			}
		}
	};

	private void setlistener() {
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
