/*
 * Hosts HealCommunityFragment in the rl_content container and offers a title-bar action that opens
 * PublicTopicActivity with the fragment's loaded category tabs.
 */
package com.lanrefen.healson.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class HealCommunityActivity extends BaseActivity{

	private HealCommunityFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_heal_common);			
		setActivityTitle(R.string.heal_group);
		registerBackBtn();
		
		setActivityRightImg(R.drawable.ic_menu_share,new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// getTabs stays null until the fragment's category load succeeds, so taps before
				// then do nothing. The cast holds because the fragment keeps its categories in an
				// ArrayList.
				ArrayList<TabCategory> tablist=(ArrayList<TabCategory>)mFragment.getTabs();
				if(tablist!=null)
				{
					Intent i=new Intent(HealCommunityActivity.this,PublicTopicActivity.class);
					i.putParcelableArrayListExtra("tabs", tablist);
					startActivity(i);
				}
			}
			
		});
		
		// After recreation the fragment manager has already restored the fragment into the
		// container, so a new one is added only when none is found. The lookup also keeps
		// mFragment set for the action above.
		mFragment=(HealCommunityFragment)getSupportFragmentManager().findFragmentById(R.id.rl_content);
		if(mFragment==null)
		{
			FragmentTransaction tran=getSupportFragmentManager().beginTransaction();
			mFragment=new HealCommunityFragment();
			tran.add(R.id.rl_content, mFragment);
			tran.commit();
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

}
