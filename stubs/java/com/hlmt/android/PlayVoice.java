// Stand-in for the HLMT meter SDK, which no registry serves: reads a blood-pressure result aloud (here: to the log, as the SDK's voice clips can't be had).
package com.hlmt.android;

import android.util.Log;

public class PlayVoice {

	public void playBPMNumberVoice(int systolic, int diastolic, int pulse) {
		Log.i("PlayVoice", "systolic " + systolic + ", diastolic " + diastolic + ", pulse " + pulse);
	}
}
