// Stand-in for the vendored camera barcode scanner (there is no camera here): it finishes at once
// with RESULT_CANCELED and returns no code, so the IMEI is typed in.
package com.elverix.zxing.scanner;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
