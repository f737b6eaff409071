package com.dornenex.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.hlmt.android.bt.BlueToothCommunication;
import com.lanrefen.healson.FourSetpActivity;

import java.util.Vector;

/**
 * 后台蓝牙服务
 * Background   blueTooth Service
 */
public class BluetoothService extends Service
{
	protected static final String TAG = "H&L-BaseLib-bluetooth-background-sample";
	
	private final IBinder mBinder = new BluetoothServiceBinder();
	
	class BluetoothServiceBinder extends Binder{

		BluetoothService getService() {
			return BluetoothService.this;
		}
	}
	
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "BluetoothService onBind()");
		return mBinder;
	}
	
	/*
	 * 开启蓝牙并初始化
	 * Start BLT communication and init parameter
	 */
	public void startBlueToothCommunication(){
		BlueToothCommunication aBlueToothCommunication = BlueToothCommunication.getInstance();
		//init device name filter
		Vector<String> aFilter= new Vector<String>();
		//BMP-Device
		aFilter.add("BT-BPM");//health and life:BP
		aFilter.add("BT-BGM");//health and life:BG
		//BGM-Device
		aFilter.add("DailyChek");//Life-sense:BG
		// Setup runs only while the shared instance is idle, so repeated start calls keep the
		// filter and handler set by the first one.
		if (aBlueToothCommunication.isRunning() == false) {
			
			aBlueToothCommunication.setContext(getApplicationContext());
			//初始化蓝牙上传设备数据信息
			//Set HANDLER
			//ServiceHandler class defined in FourSetpActivity
			aBlueToothCommunication.setHandler(new FourSetpActivity.serviceHandler());
			//设置模式
			//Set discovery mode
			aBlueToothCommunication.setDiscoveryMode(1001);
			//Set Device Fileter
			aBlueToothCommunication.setBlueToothDeviceNameFilter(aFilter);
			// A failure to start is only printed, so callers get no signal that communication did
			// not begin.
			try {
				//disconnect former connection and start scan device 
				aBlueToothCommunication.startCommunication(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 关闭蓝牙通信
	 * Stop BLT communication
	 */
	public void stopBlueToothCommunication(){
		if (BlueToothCommunication.getInstance().isRunning()){
			BlueToothCommunication.getInstance().stopCommunication();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(getApplicationContext(), "BluetoothService onStartCommand()", Toast.LENGTH_SHORT).show();
		Log.i(TAG, "BluetoothService onStartCommand()");
		startBlueToothCommunication();
		// START_NOT_STICKY means the system will not recreate this service after killing it, so
		// communication resumes only on a new start request.
		return START_NOT_STICKY;
	}
	
	public void onDestroy(){
		// Communication is stopped before the service is torn down, so the singleton does not keep
		// running after the service is gone.
		if (BlueToothCommunication.getInstance().isRunning()){
			BlueToothCommunication.getInstance().stopCommunication();
		}
		super.onDestroy();
		Log.i(TAG, "BluetoothService onDestroy()");
	}
	
	
}
