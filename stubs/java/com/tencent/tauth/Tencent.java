// Stand-in for the Tencent QQ SDK entry (not served): a phone without QQ, so every share ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "QQ is not installed", null));
	}
}
