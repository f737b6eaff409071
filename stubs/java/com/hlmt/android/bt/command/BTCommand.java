// Stand-in for the HLMT meter SDK, which no registry serves: a command sent to a meter, whose answers go to the callback handler.
package com.hlmt.android.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.hlmt.android.bt.BlueToothDeviceConnection;
import com.hlmt.android.bt.Meters;

import java.util.List;

public class BTCommand {
	protected static final long REPLY_MS = 500;
	protected Handler callBack;
	protected BlueToothDeviceConnection connection;

	public void setCallBackHandler(Handler callBack) { this.callBack = callBack; }

	/** Called by the connection once it is linked: the meter answers, or 6 (read timeout) when it is out of reach. */
	public void runOn(BlueToothDeviceConnection connection) {
		this.connection = connection;
		List<Object> memory = Meters.memory(connection.getBTInfo().getDeviceName());
		if (memory == null) reply(6, 0, new Bundle(), REPLY_MS);
		else answer(connection.getBTInfo().getDeviceName(), memory);
	}

	protected void answer(String deviceName, List<Object> memory) {
	}

	/** Posts what/arg1 with data plus "BTInfo" after delayMs, unless the connection has stopped by then. */
	protected void reply(final int what, final int arg1, final Bundle data, long delayMs) {
		final BlueToothDeviceConnection conn = connection;
		callBack.postAtTime(new Runnable() {
			public void run() {
				if (!conn.isConnected()) return;
				Message msg = callBack.obtainMessage(what, arg1, 0);
				data.putParcelable("BTInfo", conn.getBTInfo());
				msg.setData(data);
				callBack.sendMessage(msg);
			}
		}, this, SystemClock.uptimeMillis() + delayMs);
	}

	protected static Bundle data(byte[] bytes) {
		Bundle b = new Bundle();
		b.putByteArray("Data", bytes);
		return b;
	}
}
