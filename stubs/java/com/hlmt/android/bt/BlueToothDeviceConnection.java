// Stand-in for the HLMT meter SDK, which no registry serves: the link to one meter; the meter's answers come from Meters.
package com.hlmt.android.bt;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.hlmt.android.bt.command.BTCommand;

import java.util.ArrayList;
import java.util.List;

public class BlueToothDeviceConnection {
	static final long CONNECT_MS = 1000;
	private final BTInfo info;
	private Handler handler;
	private boolean forceSyncDeviceTime, connected, stopped;
	private final List<BTCommand> waiting = new ArrayList<BTCommand>();

	public BlueToothDeviceConnection(BTInfo info) { this.info = info; }

	public BTInfo getBTInfo() { return info; }
	public void setHandler(Handler handler) { this.handler = handler; }
	public void setForceSyncDeviceTime(boolean forceSyncDeviceTime) { this.forceSyncDeviceTime = forceSyncDeviceTime; }
	public boolean isConnected() { return connected; }

	/** 12 once linked (then the commands sent meanwhile run), 9 when the meter is no longer in reach. */
	public void connect() {
		handler.postAtTime(new Runnable() {
			public void run() {
				if (stopped) return;
				connected = Meters.memory(info.getDeviceName()) != null;
				tell(connected ? 12 : 9);
				if (!connected) return;
				if (forceSyncDeviceTime) tell(2005);
				for (BTCommand c : waiting) c.runOn(BlueToothDeviceConnection.this);
				waiting.clear();
			}
		}, this, SystemClock.uptimeMillis() + CONNECT_MS);
	}

	private void tell(int what) {
		Message msg = handler.obtainMessage(what);
		msg.getData().putParcelable("BTInfo", info);
		if (what == 2005) msg.getData().putByteArray("Data", String.valueOf(System.currentTimeMillis()).getBytes());
		handler.sendMessage(msg);
	}

	public void stop() {
		connected = false;
		stopped = true;
		waiting.clear();
		handler.removeCallbacksAndMessages(this);
	}

	public void sendBTCommand(BTCommand command) {
		if (connected) command.runOn(this);
		else if (!stopped) waiting.add(command);
	}
}
