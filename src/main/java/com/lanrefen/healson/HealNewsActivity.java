/*
 * Shows the news fragment in the shared content container under the news title. It is added only
 * when there is no saved state, because after recreation the fragment manager restores the one
 * already added.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanrefen.healson.bbs.HealNewsFragment;
import com.lanrefen.health.healson.R;

public class HealNewsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heal_common);
		setActivityTitle(R.string.heal_news);
		registerBackBtn();
		
		if (savedInstanceState == null) {
			FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
			HealNewsFragment f = new HealNewsFragment();
			tran.add(R.id.rl_content, f);
			tran.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
