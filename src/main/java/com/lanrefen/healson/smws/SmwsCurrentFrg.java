/*
 * Shows the latest sleep-monitor snapshot in text views: in-bed state, current breath and heart
 * rate, heart-rate max/min/average, breathing event counts and average breath, and deep/light
 * sleep shares. initView binds the views once. fillData then splits the stored SmwsAllInfo into
 * four parts and hands each part to its own fill method, which writes "--" when the part or a
 * value is missing. Heart, breath and sleep values are graded against two ascending bounds into
 * three bands, each with its own color and hint suffix. setData stores the info and redraws only
 * if the view already exists.
 */
package com.lanrefen.healson.smws;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.smws.bean.SmwsAllInfo;
import com.lanrefen.healson.smws.bean.SmwsBreathStatusDto;
import com.lanrefen.healson.smws.bean.SmwsCurrentSleepStatusDto;
import com.lanrefen.healson.smws.bean.SmwsHeartBeatStatusDto;
import com.lanrefen.healson.smws.bean.SmwsSleepLevelDto;
import com.lanrefen.health.healson.R;

import java.text.NumberFormat;

public class SmwsCurrentFrg extends BaseFrg {

	private TextView currentStatusText;
	private TextView currentBreathText;
	private TextView currentHeartText;

	private TextView heartMaxText;
	private TextView heartMinText;
	private TextView heartAvgText;

	private TextView breathApneaText;
	private TextView breathLowText;
	private TextView breathNoText;
	private TextView breathSnoringText;
	private TextView breathAvgText;

	private TextView sleepDeepText;
	private TextView sleepLowText;

	/**
	 * Band colors: red, green and yellow mark the three grades, and empty (grey) marks a missing
	 * or unparsable value.
	 */
	private int yellow = Color.parseColor("#f19402");
	private int green = Color.parseColor("#9fdc56");
	private int red = Color.parseColor("#e80a0a");
	private int empty = Color.parseColor("#9a9a9a");

	/**
	 * Last bean passed to setData; it stays null until then, so fillData shows placeholders on the
	 * first draw.
	 */
	private SmwsAllInfo data;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_detectioin_smws_current;
	}

	@Override
	public void initView(View view) {
		currentStatusText = (TextView) view.findViewById(R.id.tv_current_status);
		currentBreathText = (TextView) view.findViewById(R.id.tv_current_breath);
		currentHeartText = (TextView) view.findViewById(R.id.tv_current_heart);

		heartMaxText = (TextView) view.findViewById(R.id.tv_heart_max);
		heartMinText = (TextView) view.findViewById(R.id.tv_heart_min);
		heartAvgText = (TextView) view.findViewById(R.id.tv_heart_avg);

		breathApneaText = (TextView) view.findViewById(R.id.tv_breath_apnea);
		breathLowText = (TextView) view.findViewById(R.id.tv_breath_low);
		breathNoText = (TextView) view.findViewById(R.id.tv_breath_no);
		breathSnoringText = (TextView) view.findViewById(R.id.tv_breath_snoring);
		breathAvgText = (TextView) view.findViewById(R.id.tv_breath_avg);

		sleepDeepText = (TextView) view.findViewById(R.id.tv_sleep_deep);
		sleepLowText = (TextView) view.findViewById(R.id.tv_sleep_low);
	}

	@Override
	public void fillData() {
		// With no data each fill method gets null and resets its views to "--", so both branches
		// write every view.
		if (data == null) {
			SmwsCurrentSleepStatusDto status = null;
			fillCurrentSleepStatus(status);

			SmwsHeartBeatStatusDto heartBeatStatus = null;
			fillHeartBeatStatus(heartBeatStatus);

			SmwsBreathStatusDto breathStatus = null;
			fillBreathStatus(breathStatus);

			SmwsSleepLevelDto sleepLevel = null;
			fillSleepLevel(sleepLevel);
		} else {
			SmwsCurrentSleepStatusDto status = data.getCurrentSleepStatus();
			fillCurrentSleepStatus(status);
			SmwsHeartBeatStatusDto heartBeatStatus = data.getHeartBeatStatus();
			fillHeartBeatStatus(heartBeatStatus);
			SmwsBreathStatusDto breathStatus = data.getBreathStatus();
			fillBreathStatus(breathStatus);
			SmwsSleepLevelDto sleepLevel = data.getSleepLevel();
			fillSleepLevel(sleepLevel);
		}
	}

	public void fillCurrentSleepStatus(SmwsCurrentSleepStatusDto dto) {
		if (dto == null) {
			currentStatusText.setText("离床");
			currentBreathText.setText("--");
			currentHeartText.setText("--");
		} else {
			// Only an isInBed of exactly 1 counts as in bed; null, 0 or any other value shows the
			// out-of-bed label.
			currentStatusText.setText((dto.getIsInBed() != null && dto.getIsInBed() == 1) ? "在床" : "离床");
			// A null or negative reading, for example -1, shows "--", while 0 is shown as "0".
			currentBreathText.setText((dto.getBreath() == null || dto.getBreath() < 0) ? "--" : "" + dto.getBreath());
			currentHeartText.setText((dto.getHeartbeat() == null || dto.getHeartbeat() < 0) ? "--" : "" + dto.getHeartbeat());
		}
	}

	public void fillHeartBeatStatus(SmwsHeartBeatStatusDto dto) {
		if (dto == null) {
			// The empty arrays are never indexed, because fillHeartText reads range and hints only
			// when val is non-null.
			fillHeartText(heartMaxText, null, new int[] {}, new String[] {});
			fillHeartText(heartMinText, null, new int[] {}, new String[] {});
			heartAvgText.setText("--");
		} else {
			// For the maximum, 58 gives red "58(不佳)", 75 gives green, and 95 gives yellow
			// "95(尚可)". The minimum uses bounds 50 and 70 with the same hints.
			fillHeartText(heartMaxText, dto.getMaxHeartbeat(), new int[] { 60, 90 }, new String[] { "(不佳)", "(优良)", "(尚可)" });
			fillHeartText(heartMinText, dto.getMinHeartbeat(), new int[] { 50, 70 }, new String[] { "(不佳)", "(优良)", "(尚可)" });
			heartAvgText.setText(convertInteger(dto.getAvgHeartbeat()));
		}
	}

	/**
	 * range holds two ascending upper bounds, each inclusive, and hints holds three suffixes, one
	 * per band. Low values are red and high ones are yellow.
	 */
	private void fillHeartText(TextView view, Integer val, int[] range, String[] hints) {
		if (val != null) {
			if (val <= range[0]) {
				view.setTextColor(red);
				view.setText(val + hints[0]);
			} else if (val <= range[1]) {
				view.setTextColor(green);
				view.setText(val + hints[1]);
			} else {
				view.setTextColor(yellow);
				view.setText(val + hints[2]);
			}
		} else {
			view.setTextColor(empty);
			view.setText("--");
		}
	}

	/**
	 * Same banding as fillHeartText with the end colors swapped, so slow is yellow and fast is
	 * red. With bounds 12 and 24, an average of 12 gives "12(过缓)" in yellow, 20 is green and 25 is
	 * red.
	 */
	private void fillBreathText(TextView view, Integer val, int[] range, String[] hints) {
		if (val != null) {
			if (val <= range[0]) {
				view.setTextColor(yellow);
				view.setText(val + hints[0]);
			} else if (val <= range[1]) {
				view.setTextColor(green);
				view.setText(val + hints[1]);
			} else {
				view.setTextColor(red);
				view.setText(val + hints[2]);
			}
		} else {
			view.setTextColor(empty);
			view.setText("--");
		}
	}

	private void fillBreathStatus(SmwsBreathStatusDto dto) {
		if (dto == null) {
			breathApneaText.setText("--");
			breathNoText.setText("--");
			breathLowText.setText("--");
			breathSnoringText.setText("--");
			fillBreathText(breathAvgText, null, new int[] {}, new String[] {});
		} else {
			// Event counts go through convertInteger, so a negative count shows "--" just like a
			// null one; the snoring time is already a string and is shown as given.
			breathApneaText.setText(convertInteger(dto.getApneaNum()));
			breathNoText.setText(convertInteger(dto.getNoBreathNum()));
			breathLowText.setText(convertInteger(dto.getLowBreathNum()));
			breathSnoringText.setText(defIfNull(dto.getSnoringTime(), "--"));
			
			fillBreathText(breathAvgText, dto.getAvgBreath(), new int[] { 12, 24 },
					new String[] { "(过缓)", "(正常)", "(过速)" });
			
		}
	}
	
	private void fillSleepLevel(SmwsSleepLevelDto dto) {
		if(dto==null){
			fillSleepLevelText(sleepDeepText, null, null,null,null);
			fillSleepLevelText(sleepLowText, null, null,null,null);
		}else{
			// Deep sleep treats higher shares as better and light sleep treats lower shares as
			// better, so their hints and colors run in opposite order. That is why this method
			// passes a colors array instead of fixed colors.
			fillSleepLevelText(sleepDeepText, dto.getDeepSleepPercent(),new double[]{0.2,0.4},new String[]{"(不佳)","(尚可)","(优良)"},new int[]{red,yellow,green});
			fillSleepLevelText(sleepLowText, dto.getLowSleepPercent(),new double[]{0.35,0.45},new String[]{"(优良)","(尚可)","(不佳)"},new int[]{green,yellow,red});
		}
	}
	
	/**
	 * range, hints and colors are read only when valStr is non-null, which lets the null branch
	 * pass nulls for all three.
	 */
	private void fillSleepLevelText(TextView view,String valStr,double[] range,String[] hints,int[] colors){
		double val;
		if(valStr==null){
			view.setTextColor(empty);	
			view.setText("--");
		}else{
			// valStr is a percent string; it is parsed to a fraction before comparing with range
			NumberFormat format = NumberFormat.getPercentInstance();
			Number number;
			try {
				// Any exception from parsing lands in the catch below and shows grey "--". The
				// parse uses the default locale's percent format.
				number = format.parse(valStr);
				val = number.doubleValue();
				// Example: "35%" parses to 0.35. For deep sleep that is above 0.2 and at most 0.4,
				// so the view shows "35%(尚可)" in yellow.
				if (val <= range[0]) {
					view.setTextColor(colors[0]);
					view.setText(valStr +hints[0]);
				} else if (val <= range[1]) {
					view.setTextColor(colors[1]);
					view.setText(valStr +hints[1]);
				} else {
					view.setTextColor(colors[2]);
					view.setText(valStr +hints[2]);
				}
			} catch (Exception e) {
				view.setTextColor(empty);	
				view.setText("--");
			}

		}
	}

	/**
	 * Shared by counts and averages: null or negative gives "--", and anything else gives its
	 * decimal digits.
	 */
	private static String convertInteger(Integer val) {
		return (val == null || val < 0) ? "--" : "" + val;
	}

	private static String defIfNull(String val, String def) {
		return val != null ? val + "" : def;
	}
	
	/**
	 * Before the view exists the data is only kept; onCreateView draws it.
	 */
	public void setData(SmwsAllInfo data) {
		this.data=data;
		// fillData writes to the bound text views, so it runs only while a view exists.
		if (getView() != null) {
			fillData();
		}
	}
}
