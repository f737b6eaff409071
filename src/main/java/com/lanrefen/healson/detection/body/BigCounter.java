/*
 * Runs one body-composition measurement over Bluetooth and turns the device's reply into a
 * BodyInfo for the counter listener. start() calls init(), which arms a 25000 ms not-found dialog,
 * starts TimeService and registers FoundDeviceReceiver for four local actions. Only after that
 * does start() begin polling ScaneBluetoothService. The receiver cancels the timeout on connect
 * and sends the user's height, age and sex. It then parses each reply into a BodyInfo or clears
 * the listener on error. end() undoes init() and start(); the handler, isSearch, serveIntent and
 * the receiver are shared state between them.
 */
package com.lanrefen.healson.detection.body;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.lanrefen.healson.counter.CounterUtils;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.lanrefen.healson.util.HealLog;
import com.dornenex.bluetoothauotpair.BluetoolUtil;
import com.dornenex.bluetoothauotpair.BlutoothHelper;
import com.dornenex.bluetoothauotpair.PollingUtils;
import com.dornenex.bluetoothauotpair.ScaneBluetoothService;
import com.dornenex.bluetoothauotpair.TimeService;
import com.dornenex.model.Records;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BigCounter extends Counter{

	private Handler handler = new Handler();
	private Runnable noFoundTask;
	private boolean isSearch;
	private Intent serveIntent;
	private int sex;
	private int age;
	private float hgt;
	private BroadcastReceiver broadcastReceiver;
	
	
	/**
	 * Stores the user profile that is later validated and sent to the device, and cancels any
	 * discovery already running on the default adapter when the device has one.
	 */
	public BigCounter(Context context,float hgt,int age,int sex) {
		super(context);
		this.hgt=hgt;
		this.age=age;
		this.sex=sex;
		noFoundTask = new NoFoundDialogTask();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
	}



	@Override
	public void end() {
		if (isSearch) {
			handler.removeCallbacks(noFoundTask);
		}
		Intent stopServiceIntent = new Intent("ACTION_STOP_SERVICE");
		context.sendBroadcast(stopServiceIntent);
		PollingUtils.stopPollingService(context, ScaneBluetoothService.class,
				ScaneBluetoothService.ACTION);
		if (serveIntent != null) {
			context.stopService(serveIntent);
		}
		// Null when processError already unregistered it; unregistering the same receiver twice
		// would throw IllegalArgumentException.
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	@Override
	public void stop() {
		end();
	}

	@Override
	public void init() {
		HealLog.e("init");
		isSearch = true;
		// Only a connect success or a parsed record removes this task, so without either the
		// dialog appears after 25 seconds.
		handler.postDelayed(noFoundTask, 25000);
		serveIntent = new Intent(context, TimeService.class);
		context.startService(serveIntent);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		intentFilter.addAction("ACTION_READ_DATA");
		// The receiver is reused across init calls, so its faultCount carries over.
		if (broadcastReceiver == null) {
			broadcastReceiver = new FoundDeviceReceiver();
		}
		// RECEIVER_NOT_EXPORTED exists from API 33; it limits delivery to broadcasts from this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(broadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broadcastReceiver, intentFilter);
		}

	}

	@Override
	public void start() {
		HealLog.e("start");
		// The receiver is registered before polling starts, so broadcasts from the first scan are
		// not missed.
		init();
		PollingUtils.startPollingService(context,
				10,
				ScaneBluetoothService.class,
				ScaneBluetoothService.ACTION);
	}

	private class FoundDeviceReceiver extends BroadcastReceiver {
		private int faultCount = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_CONNECT_SUCCESS".equals(action)) {
				HealLog.e("connect");
				if (BluetoolUtil.lastDevice != null) {
					handler.removeCallbacks(noFoundTask);
					PollingUtils.stopPollingService(context,
							ScaneBluetoothService.class,
							ScaneBluetoothService.ACTION);
					// Height is truncated before checking, so 170.9 is validated and sent as 170.
					if (isBodyParams((int) hgt, age)) {
						if (counterListener != null) {
							counterListener.isBeginMeasuring();
						}
						BlutoothHelper.sendDataToDevice((int)hgt, age,
								sex==0?1+"":0+"", 0 + "", "01");
					} else {
						Toast.makeText(context,"用户数据有误", Toast.LENGTH_SHORT).show();
						if (counterListener!=null) {
							counterListener.clearBodyInfo();
						}
					}
				}
			} else if ("ACTION_DATA_TO_GAME".equals(action)) {
				HealLog.e("ACTION_DATA_TO_GAME");
			} else if ("ACTION_CONNECT_ERROR".equals(action)) {
				PollingUtils.stopPollingService(context,
						ScaneBluetoothService.class,
						ScaneBluetoothService.ACTION);
				Toast.makeText(context, "蓝牙传输错误", Toast.LENGTH_SHORT).show();
				if (counterListener!=null) {
					counterListener.clearBodyInfo();
				}
			} else if ("ACTION_READ_DATA".equals(action)) {
				HealLog.e("ACTION_READ_DATA");
				String msg = intent.getStringExtra("readMessage");
				// Parsed before the fixed reply codes are checked, but the result is only used
				// once those checks pass.
				Records record = BlutoothHelper.parseMeaage(msg);
				if ("FD31000000000031".equals(msg)
						|| "fd31000000000031".equals(msg)) {
					// The count is never reset, so the third matching reply, in either letter
					// case, ends the session even if valid records came in between; earlier ones
					// are skipped.
					faultCount++;
					if (faultCount > 2) {
						processError("蓝牙连接错误");
						if (counterListener!=null) {
							counterListener.clearBodyInfo();
						}
						return;
					}
					return;
				}
				if ("FD33000000000033".equals(msg)
						|| "fd33000000000033".equals(msg)) {
					Toast.makeText(context, "测量错误", Toast.LENGTH_SHORT)
							.show();
					if (counterListener!=null) {
						counterListener.clearBodyInfo();
					}
					return;
				}
				if (record == null) {
					processError("用户个人资料信息错误,请完善后再检查");
					if (counterListener!=null) {
						counterListener.clearBodyInfo();
					}
				} else {
					if (isSearch) {
						handler.removeCallbacks(noFoundTask);
						isSearch = false;
					}
					BodyInfo info=new BodyInfo();
					info.setBmi(record.getRbmi());
					// Adding 0.5 before floor rounds half up: for age 40 and BMI 25, 30 + 9 + 0.5
					// = 39.5, giving 39.
					int iage=(int) Math.floor((age*0.75+3*(Math.abs(record.getRbmi()-22))+0.5));
					info.setBodyAge(iage);
					info.setWeight(record.getRweight());
					info.setFatPercentage(record.getRbodyfat());
					info.setBoneMass((float) CounterUtils.getboneA(sex==0?1+"":0+"", record.getRweight(), record.getRbmi()));
					info.setMusclePercentage(record.getRmuscle());
					info.setVisceralFatPercentage(record.getRvisceralfat());
					info.setWaterPercentage(record.getRbodywater());
					info.setBMR(record.getRbmr());
					// Formatted in the default locale and time zone at the moment the reply is
					// handled.
					info.setCheckDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					if (counterListener!=null) {
						counterListener.showBodyInfo(info);
					}
				}
			}
		}
	}

	/**
	 * Shows the message for a long toast, broadcasts the stop action and drops the receiver;
	 * polling and TimeService keep running until end() is called.
	 */
	private void processError(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		Intent stopServiceIntent = new Intent("ACTION_STOP_SERVICE");
		context.sendBroadcast(stopServiceIntent);
		context.unregisterReceiver(broadcastReceiver);
		broadcastReceiver = null;
	}
	
	/**
	 * Accepts ages 5 to 120 inclusive and heights 51 to 254, so a height of 50 or 255 is rejected.
	 */
	public static boolean isBodyParams(int height, int age) {
		return !((age < 5 || age > 120) || (height <= 50 || height >= 255));
	}

	private class NoFoundDialogTask implements Runnable {

		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示！");
			builder.setMessage("没有找到设备或者蓝牙版本过低!\n");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With a listener set, teardown is left to it; without one, stop()
							// runs end() here.
							isSearch = false;
							dialog.dismiss();
							if (counterListener!=null) {
								counterListener.clearBodyInfo();
							}else{
								stop();
							}
						}
					});
			builder.show();
		}

	}

}
