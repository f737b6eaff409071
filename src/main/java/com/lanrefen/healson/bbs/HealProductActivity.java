/*
 * Shows the health product screen by placing a HealProductFragment in the shared rl_content
 * container under the product title.
 */
package com.lanrefen.healson.bbs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class HealProductActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_heal_common);		
		setActivityTitle(R.string.heal_product);
		registerBackBtn();
		
		// Checking savedInstanceState keeps a second fragment from being stacked when the fragment
		// manager restores the first after recreation.
		if (savedInstanceState == null) {
			FragmentTransaction tran=getSupportFragmentManager().beginTransaction();
			tran.add(R.id.rl_content, new HealProductFragment());
			tran.commit();
		}
		
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

}
