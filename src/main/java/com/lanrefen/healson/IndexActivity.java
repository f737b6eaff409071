/*
 * Start-up screen that initialises the Config singleton with the application context, opens
 * LoginActivity, and finishes itself so that Back from the login screen does not return here.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.data.Config;

public class IndexActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.addActivity(this);
		Config.getInstance(getApplicationContext());
		// 跳转界面
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
