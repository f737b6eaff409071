// Stand-in for the HLMT meter SDK, which no registry serves: stops a remote blood-pressure measurement (2018, stopped by the app).
package com.hlmt.android.bt.command.bpm;

import android.os.Bundle;

import com.hlmt.android.bt.command.BTCommand;

import java.util.List;

public class CommandRemoteStop extends BTCommand {

	@Override
	protected void answer(String deviceName, List<Object> memory) {
		reply(2018, 0, new Bundle(), REPLY_MS);
	}
}
