/*
 * Hosts the community fragment under the title bar and shows an action button that opens the
 * topic-posting screen with the fragment's loaded categories. The fragment is looked up in the
 * container first, so one restored by the fragment manager is reused instead of being added a
 * second time.
 */
package com.lanrefen.healson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanrefen.healson.bbs.PublicTopicActivity;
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
		
		TextView reBtbn = (TextView) findViewById(R.id.action_jump);
		// The share icon is set as the bottom compound drawable, and the otherwise hidden button
		// is made visible.
		reBtbn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.ic_menu_share)); 
		reBtbn.setVisibility(View.VISIBLE);
		
		mFragment = (HealCommunityFragment) getSupportFragmentManager().findFragmentById(R.id.rl_content);
		if (mFragment == null) {
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		 mFragment = new HealCommunityFragment();
		tran.add(R.id.rl_content, mFragment);
		tran.commit();
		}
		
		reBtbn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// getTabs returns null until the categories load, so a tap before then does
				// nothing. The cast holds because the fragment stores its copy in an ArrayList.
				ArrayList<TabCategory> tablist = (ArrayList<TabCategory>) mFragment.getTabs();
				if(tablist!=null){
					Intent i = new Intent(HealCommunityActivity.this,PublicTopicActivity.class);
					i.putParcelableArrayListExtra("tabs", tablist);
					startActivity(i);	
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
