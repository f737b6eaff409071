/*
 * Runs the shared BlueToothCommunication singleton inside an Android service. Each start command
 * configures and starts it if it is idle, and destruction stops it if it is running. Binding
 * returns a local binder whose getService gives callers this instance, so they can call the start
 * and stop methods directly.
 */
package com.dornenex.bluetoothauotpair;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.hlmt.android.bt.BlueToothCommunication;
import com.lanrefen.healson.XueYaJianCe3Activity;

import java.util.Vector;

public class BluetoothService extends Service {
	protected static final String TAG = "info";

	private final IBinder mBinder = new BluetoothServiceBinder();


	/**
	 * Usable only by clients in the same process, since it hands back the service object itself
	 * rather than an IPC interface.
	 */
	class BluetoothServiceBinder extends Binder {
		BluetoothService getService() {
			return BluetoothService.this;
		}
	}



	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "BluetoothService onBind() 1");
		return mBinder;
	}

	public void startBlueToothCommunication() {
		BlueToothCommunication aBlueToothCommunication = BlueToothCommunication .getInstance();
	
		Vector<String> aFilter = new Vector<String>();
		aFilter.add("BT-BPM");
		aFilter.add("BT-BGM");
		aFilter.add("DailyChek");
	
		// Configuration happens only while the singleton is idle, so repeated start commands leave
		// a running session untouched and the name filter built above goes unused.
		if (!aBlueToothCommunication.isRunning()) {
		    aBlueToothCommunication.setContext(getApplicationContext());
		    aBlueToothCommunication.setHandler(new XueYaJianCe3Activity.serviceHandler());
		    aBlueToothCommunication.setDiscoveryMode(1001);
		    aBlueToothCommunication.setBlueToothDeviceNameFilter(aFilter);
			try {
				
				aBlueToothCommunication.startCommunication();
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		}
	}

	public void stopBlueToothCommunication() {
		if (BlueToothCommunication.getInstance().isRunning()) {
			BlueToothCommunication.getInstance().stopCommunication();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Log.i(TAG, "BluetoothService onStartCommand()");
			startBlueToothCommunication();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// The system will not recreate the service after killing it unless a new start intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			if (BlueToothCommunication.getInstance().isRunning()) {
				BlueToothCommunication.getInstance().stopCommunication();
	
			}
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		super.onDestroy();
		Log.i(TAG, "BluetoothService onDestroy()");
	}
}
