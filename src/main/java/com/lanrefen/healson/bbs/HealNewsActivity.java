/*
 * Shows the health news screen by placing a HealNewsFragment in the shared rl_content container
 * under the news title.
 */
package com.lanrefen.healson.bbs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class HealNewsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_heal_common);		
		setActivityTitle(R.string.heal_news);
		registerBackBtn();
		
		// On recreation the fragment manager restores the existing fragment, so one is added only
		// on first creation.
		if (savedInstanceState == null) {
			FragmentTransaction tran=getSupportFragmentManager().beginTransaction();
			tran.add(R.id.rl_content, new HealNewsFragment());
			tran.commit();
		}
		
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

}
