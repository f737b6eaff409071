/*
 * Adapts a Bluetooth scale helper to the Counter base class. The constructor gives the helper the
 * user's height, age and sex, registers a listener, calls helper.init() and schedules a not-found
 * dialog for 15 seconds later. realtimeData cancels that timeout and reports that measuring has
 * begun. stableData either builds a BodyInfo for the listener or shows the scale's state and
 * clears the display, and error also clears it. start and stop delegate to the helper, and stop
 * also cancels a pending timeout; isSearch records whether the timeout is still pending.
 */
package com.lanrefen.healson.counter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.lanrefen.healson.bean.NowUserBean;
import com.melvalio.api.btscale.MelvaLioBtScaleHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 测量仪代理类--小秤类
 */
public class SmallCounter extends Counter {
	private MelvaLioBtScaleHelper helper;
	private Runnable runnable;
	/**
	 * Used to round values to two decimals by formatting and reparsing, so 23.456 becomes "23.46"
	 * and then 23.46. Locale.US keeps '.' as the decimal point that Float.parseFloat expects.
	 */
	private NumberFormat format = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
	private boolean isSearch = false;
	/**
	 * new Handler() binds to the constructing thread's Looper, so NoFoundDialogTask runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

	public SmallCounter(Context context, NowUserBean nowUserBean) {
		super(context, nowUserBean);
		format.setMaximumFractionDigits(2);// 保留两位小数
		initHealthHelper();
	}

	/**
	 * 初始化秤设备
	 */
	private void initHealthHelper() {
		runnable = new NoFoundDialogTask();
		isSearch = true;
		// If neither stop() nor incoming data removes this task within 15 s, NoFoundDialogTask shows the
		// device-not-found dialog.
		handler.postDelayed(runnable, 15000);
		// The helper receives 1 only when the user's sex is 1, and 0 for any other value.
		int sex = 0;
		if (nowUserBean.getSex() == 1) {
			sex = 1;
		}
		helper = new MelvaLioBtScaleHelper(context, nowUserBean.getHgtNum(),
				nowUserBean.getAge(), sex);

		helper.setOnYoWeightListener(new MelvaLioBtScaleHelper.OnYoWeightListener() {
			@Override
			public void stableData(int devicetype, int state, float weight,
					float bmi, float fatPercentage, float musclePercentage,
					float waterPercentage, float boneMass,
					float visceralFatPercentage, int bodyAge, int BMR) {

				float fatPercent = Float.parseFloat(format.format(fatPercentage));
				float musclePercent = Float.parseFloat(format.format(musclePercentage));
				float waterPercent = Float.parseFloat(format.format(waterPercentage));
				float boneContent = Float.parseFloat(format.format(boneMass));
				float visceralFat = Float.parseFloat(format.format(visceralFatPercentage));

				String hitMsg;
				if (devicetype == FatDevice) {
					hitMsg = "脂肪秤：";
				} else {
					hitMsg = "非脂肪秤：";
				}
				// For states other than normal, a label is appended for the three known states;
				// any other state leaves just the device prefix in the toast.
				if (state == State_Normal) {
					hitMsg += "正常";
					int realBodyAge = (int) Math.floor(nowUserBean.getAge()
							* 0.75 + Math.abs(bmi - 22) * 3 + 0.5);

					// The scale's bone mass is replaced by CounterUtils.getboneA, which receives
					// "1" when the user's sex is 0 and "0" otherwise.
					boneContent = (float) CounterUtils.getboneA(nowUserBean
							.getSex() == 0 ? "1" : "0", weight, bmi);

					BodyInfo bodyInfo = new BodyInfo(weight, bmi,
							fatPercent, musclePercent, waterPercent,
							boneContent, visceralFat,realBodyAge,BMR);

					if (counterListener != null) {
						counterListener.showBodyInfo(bodyInfo);
					}

				} else {
					if (state == State_LowVoltage) {
						hitMsg += "低电压";
					} else if (state == State_OverWeight) {
						hitMsg += "超重";
					} else if (state == State_WearOutShoe) {
						hitMsg += "请脱袜子";
					}
					showToast(hitMsg);
					if (counterListener != null) {
						counterListener.clearBodyInfo(); // 因为测量失败了 通知
															// actvitiy清除一次
															// 身体信息
					}
				}
			}

			@Override
			public void realtimeData(int devicetype, float weight) {
				Logger.getInstance().e(null, "weight" + weight);
				// The first live reading cancels the not-found timeout once, and later readings
				// only notify the listener.
				if (isSearch) {
					handler.removeCallbacks(runnable);
					isSearch = false;
				}
				if (SmallCounter.this.counterListener != null) {
					SmallCounter.this.counterListener.isBeginMeasuring();
				}
			}

			@Override
			public void getFactory(String factory) {
				Logger.getInstance().e(null, factory);
			}

			@Override
			public void error(String error) {
				Logger.getInstance().e(null, error);
				showToast(error);
				if (SmallCounter.this.counterListener != null) {
					SmallCounter.this.counterListener.clearBodyInfo();
				}
			}
		});
		helper.init();
	}

	@Override
	public void start() {
		Logger.getInstance().e(null, "小秤开始测量!");
		helper.start();
	}

	@Override
	public void stop() {
		Logger.getInstance().e(null, "测量结束!");
		// 如果搜索仍在进行的话 则关闭
		if (isSearch) {
			handler.removeCallbacks(runnable);
			isSearch = false;
		}
		helper.stop();
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 通知没有找到设备类
	 *
	 */
	private class NoFoundDialogTask implements Runnable {
		@Override
		public void run() {
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle("提示！");
		        builder.setMessage("没有找到设备或者蓝牙版本过低!\n");
		        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	 // Pressing OK clears isSearch. If a listener is present it is told to
		            	 // clear body info; otherwise stop() runs, which then skips the
		            	 // already-cleared timeout and stops the helper.
		            	 isSearch = false;
		                 dialog.dismiss();
		                 // 停止测量
		         		if (SmallCounter.this.counterListener != null) {
		         			SmallCounter.this.counterListener.clearBodyInfo();
		         		} else {
		         			stop();
		         		}
		             }
		         });
		         builder.show();
		}
	}

	/**
	 * All setup happens in the constructor, so init and end do nothing here.
	 */
	@Override
	public void init() {
		
	}

	@Override
	public void end() {
		
	}
}
