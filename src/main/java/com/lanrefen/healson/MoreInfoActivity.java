/*
 * Shows the "more" tab as a fragment: it inflates a menu layout, sets the shared title bar text,
 * and routes taps on three rows to separate screens. onCreateView captures the host activity as
 * the context before initview wires the rows, and onClick then uses that context to build an
 * explicit intent for whichever row was tapped.
 */
package com.lanrefen.healson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class MoreInfoActivity extends Fragment implements View.OnClickListener {

	private TextView titleCenter;
	private LinearLayout ziliao;
	private LinearLayout fenxiang;
	private LinearLayout shezhi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private Context mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.more_info, null);
		mContent = getActivity();
		initview(view);
		return view;
	}

	private void initview(View v) {
		titleCenter = (TextView) v.findViewById(R.id.text_title);
		titleCenter.setVisibility(View.VISIBLE);
		titleCenter.setText("更多内容");
		ziliao = (LinearLayout) v.findViewById(R.id.ziliao);
		fenxiang = (LinearLayout) v.findViewById(R.id.fenxiang);
		shezhi = (LinearLayout) v.findViewById(R.id.shezhi);

		ziliao.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		shezhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three rows registered in initview reach this switch with a handled id; any
		// other id falls to default and does nothing.
		switch (v.getId()) {

		case R.id.ziliao:
			Intent intent = new Intent(mContent, WodeZiLiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.fenxiang:
			Intent intent1 = new Intent(mContent, HealthShareActivity.class);
			startActivity(intent1);
			break;
		case R.id.shezhi:
			Intent intent2 = new Intent(mContent, HealSettingActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}
}
