/*
 * Wraps a Bluetooth scale helper as a Counter. The constructor hands the helper the user's height,
 * age and sex, arms a not-found timeout and initialises it, and start() and stop() switch it on
 * and off. A live weight reading cancels the timeout and reports that measuring has begun. A
 * stable reading with normal status is rounded, given a computed body age and bone mass, stamped
 * with the time and passed to the listener as a BodyInfo. Other statuses and helper errors show a
 * toast and ask the listener to clear its data.
 */
package com.lanrefen.healson.detection.body;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.lanrefen.healson.counter.CounterUtils;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.melvalio.api.btscale.MelvaLioBtScaleHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmallCounter extends Counter{
	private float hgt;
	private int age;
	private int sex;
	private MelvaLioBtScaleHelper helper;
	/**
	 * Locale.US fixes '.' as the decimal separator, so the formatted text always parses back with
	 * Float.parseFloat. At most one fraction digit is kept, so 23.46 becomes 23.5.
	 */
	private NumberFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
	private boolean isSearch = false;
	private Runnable runnable;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the counter must be
	 * built on a thread that has one.
	 */
	private Handler handler = new Handler();
	public SmallCounter(Context context,float hgt,int age,int sex) {
		super(context);
		this.hgt = hgt;
		this.age = age;
		this.sex = sex;
		format.setMaximumFractionDigits(1);
		initHealthHelper();
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void end() {
			
	}
	
	private class NoFoundDialogTask implements Runnable{
		
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示！");
			builder.setMessage("没有找到设备或者蓝牙版本过低!\n");
			
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing isSearch here means a later stop() skips removing a timeout that
					// has already run. With no listener, the scale is stopped directly.
					isSearch = false;
					dialog.dismiss();
					if (counterListener!=null) {
						counterListener.clearBodyInfo();
					}else {
						stop();
					}
				}
			});
			builder.show();
		}
	}
	
	private void initHealthHelper(){
		// Arms a 15000 ms timeout that shows the not-found dialog. stop() or the first reading
		// removes it while isSearch is still set.
		runnable = new NoFoundDialogTask();
		isSearch = true;
		handler.postDelayed(runnable, 15000);
		// Height is truncated to an int, and any sex value other than 1 is sent as 0.
		helper = new MelvaLioBtScaleHelper(context,(int)hgt, age,sex==1?1:0);
		helper.setOnYoWeightListener(new MelvaLioBtScaleHelper.OnYoWeightListener() {
			
			@Override
			public void stableData(int devicetype, int bodystatus,float weight, float bmi, float fatPercentage, float musclePercentage,
					float waterPercentage, float boneMass, float visceralFatPercentage, int bodyAge,int BMR) {
				float fat = Float.parseFloat(format.format(fatPercentage));
				float muscle = Float.parseFloat(format.format(musclePercentage));
				float water = Float.parseFloat(format.format(waterPercentage));
				boneMass = Float.parseFloat(format.format(boneMass));
				float visceral = Float.parseFloat(format.format(visceralFatPercentage));			
				String str = "非脂肪称：";
				if (devicetype==FatDevice) {
					str = "脂肪称：";
				}
				if (bodystatus==State_Normal) {
				str += "正常";
				// The scale's body age is replaced by age*0.75 plus three times the BMI distance
				// from 22, rounded half up. Age 40 and BMI 25 give 30 + 9 + 0.5, which floors to
				// 39.
				bodyAge = (int) Math.floor(age*0.75+Math.abs(bmi-22)*3+0.5);
				// The bone mass rounded above is replaced by getboneA, which receives sex inverted
				// as a string: 0 becomes "1" and anything else becomes "0".
				boneMass = (float) CounterUtils.getboneA(sex==0?1+"":0+"", weight, bmi);
				BodyInfo bodyinfo = new BodyInfo(weight, bmi, fat, muscle, water, boneMass, visceral, bodyAge, BMR);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				bodyinfo.setCheckDate(simpleDateFormat.format(new Date()));
				if (counterListener!=null) {
					counterListener.showBodyInfo(bodyinfo);
				}
				}else {
					if (bodystatus==State_LowVoltage) {
						str += "低电压";
					}else if (bodystatus==State_OverWeight) {
						str += "超重";
					}else if (bodystatus==State_WearOutShoe) {
						str += "请脱袜子";
					}
					showToast(str);
					if (counterListener!=null) {
						counterListener.clearBodyInfo();
					}
				}
			}
			
			@Override
			public void realtimeData(int type, float weight) {
				// Any live reading shows that the scale was found, so the pending not-found dialog
				// is withdrawn.
				handler.removeCallbacks(runnable);
				isSearch = false;
				if (counterListener!=null) {
					counterListener.isBeginMeasuring();
				}
			}
			
			@Override
			public void getFactory(String name) {
				
			}
			
			@Override
			public void error(String msg) {
				showToast(msg);
				if (counterListener!=null) {
					counterListener.clearBodyInfo();
				}
			}
		});
		helper.init();
	}

	@Override
	public void start() {
		helper.start();
	}

	@Override
	public void stop() {
		if (isSearch) {
			handler.removeCallbacks(runnable);
			isSearch = false;
		}		
		helper.stop();
	}
	
	private void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
}
