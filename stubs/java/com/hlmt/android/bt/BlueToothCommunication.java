// Stand-in for the HLMT meter SDK, which no registry serves: the scan for meters, which finds those Meters has in reach.
package com.hlmt.android.bt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Vector;

public class BlueToothCommunication {
	static final long SCAN_MS = 3000;
	private static BlueToothCommunication instance;
	private Context context;
	private Handler handler;
	private int discoveryMode;
	private Vector<String> nameFilter = new Vector<String>();
	private boolean running;

	public static synchronized BlueToothCommunication getInstance() {
		if (instance == null) instance = new BlueToothCommunication();
		return instance;
	}

	public boolean isRunning() { return running; }
	public void setContext(Context context) { this.context = context; }
	public void setHandler(Handler handler) { this.handler = handler; }
	public void setDiscoveryMode(int discoveryMode) { this.discoveryMode = discoveryMode; }
	public void setBlueToothDeviceNameFilter(Vector<String> nameFilter) { this.nameFilter = nameFilter; }

	public void startCommunication() {
		running = true;
		handler.sendEmptyMessage(10001);
		doDiscovery();
	}

	public void stopCommunication() {
		running = false;
		handler.removeCallbacksAndMessages(this);
		handler.sendEmptyMessage(10002);
	}

	/** After a scan: 1004 with the meters found ("ONLINE_DEVICE_LIST"), or 1007 when none is in reach. */
	public void doDiscovery() {
		final Handler h = handler;
		h.postAtTime(new Runnable() {
			public void run() {
				if (!running) return;
				ArrayList<BTInfo> found = Meters.inReach(nameFilter);
				if (found.isEmpty()) {
					h.sendEmptyMessage(1007);
					return;
				}
				Message msg = h.obtainMessage(1004);
				msg.getData().putParcelableArrayList("ONLINE_DEVICE_LIST", found);
				h.sendMessage(msg);
			}
		}, this, SystemClock.uptimeMillis() + SCAN_MS);
	}
}
