/*
 * Shows a three-tab screen whose tab labels and row lists come from resources, and asks for
 * confirmation before closing on the back key. onCreate builds the tabs in initView, then
 * addRecomDatas parses three XML resources into bean lists, and addData inflates one row per bean
 * into each tab's LinearLayout. The back-key dialog and its listener field work together: only the
 * positive button finishes the activity.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.KnowRecomBean;
import com.lanrefen.healson.xmlparse.KnowXmlParse;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class KnowledgeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge);

		initView();
		controlsEvent();
		MyApp.addActivity(this);

	}

	private void controlsEvent() {
	}

	private void initView() {
		Resources resource = getResources();
		LayoutInflater inflater = LayoutInflater.from(this);

		// Each indicator is inflated with a null root so it stays detached until the TabHost
		// adopts it as a tab label.
		View breakTab = inflater.inflate(R.layout.know_tab_label, null);
		TextView monRecom = (TextView) breakTab.findViewById(R.id.tab_label_tv);
		monRecom.setText(resource.getString(R.string.know_recom_break));

		View lunTab = inflater.inflate(R.layout.know_tab_label, null);
		TextView lunRecom = (TextView) lunTab.findViewById(R.id.tab_label_tv);
		lunRecom.setText(resource.getString(R.string.know_recom_lunch));

		View dinTab = inflater.inflate(R.layout.know_tab_label, null);
		TextView dinRecom = (TextView) dinTab.findViewById(R.id.tab_label_tv);
		dinRecom.setText(resource.getString(R.string.know_recom_dinner));

		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab because this TabHost comes from findViewById rather than
		// a TabActivity.
		tabHost.setup();
		// The tag strings only need to be distinct from one another, since they identify the tabs
		// inside the host.
		TabSpec recomspTab1 = tabHost.newTabSpec("breakTab");
		recomspTab1.setIndicator(breakTab);
		recomspTab1.setContent(R.id.know_tab1);
		tabHost.addTab(recomspTab1);

		TabSpec recomspTab2 = tabHost.newTabSpec("lunTab");
		recomspTab2.setIndicator(lunTab);
		recomspTab2.setContent(R.id.know_tab2);
		tabHost.addTab(recomspTab2);

		TabSpec recomspTab3 = tabHost.newTabSpec("dinTab");
		recomspTab3.setIndicator(dinTab);
		recomspTab3.setContent(R.id.know_tab3);
		tabHost.addTab(recomspTab3);

		addRecomDatas(tabHost);
	}

	private void addRecomDatas(TabHost tabHost) {
		KnowXmlParse parse = new KnowXmlParse(this);
		// Each cast requires the parser to return an ArrayList at runtime. Otherwise it throws
		// ClassCastException.
		ArrayList<KnowRecomBean> knowBeansBreak = (ArrayList<KnowRecomBean>) parse.getKnowRecomBeansFromXml(R.xml.know_recom_break);
		ArrayList<KnowRecomBean> knowBeansLunch = (ArrayList<KnowRecomBean>) parse.getKnowRecomBeansFromXml(R.xml.know_recom_lunch);
		ArrayList<KnowRecomBean> knowBeansDinner = (ArrayList<KnowRecomBean>) parse.getKnowRecomBeansFromXml(R.xml.know_recom_dinner);
		LinearLayout llBreak = (LinearLayout) findViewById(R.id.ll_recom_breakfast);
		LinearLayout llLunch = (LinearLayout) findViewById(R.id.ll_recom_lunch);
		LinearLayout llDinner = (LinearLayout) findViewById(R.id.ll_recom_dinner);
		addData(knowBeansBreak, llBreak);
		addData(knowBeansLunch, llLunch);
		addData(knowBeansDinner, llDinner);
	}
	private void addData(ArrayList<KnowRecomBean> knowBeans,LinearLayout layout){
		LayoutInflater inflater = LayoutInflater.from(this);
		Resources resource = getResources();
		String energy = resource.getString(R.string.know_energy);
		String unit = resource.getString(R.string.know_unit);
		String normal = resource.getString(R.string.know_normal);
		String weight = resource.getString(R.string.know_weight);
		String white = resource.getString(R.string.know_white);
		// Only the first character of each tab label is kept, as the short time marker for a row.
		// The label must be non-empty or substring throws.
		String breakFirst = resource.getString(R.string.know_recom_break)
				.substring(0, 1);
		String lunchFirst = resource.getString(R.string.know_recom_lunch)
				.substring(0, 1);
		String dinnerFirst = resource.getString(R.string.know_recom_dinner)
				.substring(0, 1);
		// An empty bean list adds no rows and leaves the layout as inflated.
		for (KnowRecomBean knowBean : knowBeans) {
			View knowRecom = inflater.inflate(R.layout.know_recom, null);
			TextView tvInfo = (TextView) knowRecom.findViewById(R.id.tv_info);
			TextView tvTime = (TextView) knowRecom.findViewById(R.id.tv_time);
			TextView tvTypeEnergy = (TextView) knowRecom
					.findViewById(R.id.tv_type_energy);
			tvInfo.setText(knowBean.getInfo());
			String typeStr;
			int typeInt = knowBean.getType();
			// Type 1 selects the know_normal label and type 2 selects know_weight. Any other
			// value, including 0 or 3, falls through to know_white.
			if (typeInt == 1) {
				typeStr = normal;
			} else if (typeInt == 2) {
				typeStr = weight;
			} else {
				typeStr = white;
			}
			// The line is the type label, two spaces, the energy label, a colon, the value and the
			// unit. For type 2 with energy 350, it reads weight-label + "  " + energy-label +
			// ":350" + unit.
			tvTypeEnergy.setText(typeStr + "  " + energy + ":"
					+ knowBean.getEnergy() + unit);
			int timeInt = knowBean.getTime();
			// Time 1 and 2 pick the breakfast and lunch initials. Every other value shows the
			// dinner initial.
			if (timeInt == 1) {
				tvTime.setText(breakFirst);
			} else if (timeInt == 2) {
				tvTime.setText(lunchFirst);
			} else {
				tvTime.setText(dinnerFirst);
			}
			layout.addView(knowRecom);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false without calling the superclass handler, so
		// whether the activity closes is left to the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("提示");
			isExit.setMessage("确定要退出吗");
			// setButton and setButton2 fill the positive and negative slots, and both share the
			// listener below.
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		return false;
	}

	/**
	 * Kept as a field so each dialog reuses one listener. The negative and default cases do
	 * nothing beyond the dialog's own dismissal.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};
}
