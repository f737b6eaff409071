/*
 * Runs the main screen. A bottom RadioGroup swaps one of four fragments into rl_content. A first
 * back press shows a toast, and a second one within two seconds exits the process. The stored
 * relation-status tag is cleared on destroy and again just before that exit.
 */
package com.lanrefen.healson;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lanrefen.healson.fragment.FragmentQinQingRecord;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;

public class Healson extends BaseActivity{
	private LinearLayout mBottomLay;
	private RadioGroupListener listener;
	FragmentTransaction tran;
	private long exitTime = 0;
	/**
	 * Being public static, the group can be reached without an instance; each onCreate overwrites
	 * it through init.
	 */
	public static RadioGroup mGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setActivityTitle(R.string.app_name);
		mBottomLay = (LinearLayout) findViewById(R.id.layi_bottom);
		init();
	
		// On recreation the support FragmentManager restores its fragments, so adding the first
		// tab again would stack a second copy.
		if (savedInstanceState == null) {
			tran = this.getSupportFragmentManager().beginTransaction();
			tran.add(R.id.rl_content, new HealTestFragment());
			tran.commit();
		}
	}
	
	@Override
    protected void onDestroy() {

        super.onDestroy();
        SharedpreferenceUtil.deleteRelationStatusTag(this);
    }
	
	private void init() {
		mGroup = (RadioGroup) findViewById(R.id.lay_bottom);
		listener = new RadioGroupListener();
		mGroup.setOnCheckedChangeListener(listener);
	}
	
	
	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {


			// Each tab builds a new fragment and replaces the current one; ids not listed leave
			// the content unchanged.
			switch (checkId) {
			case R.id.btn_talent:
				tran = Healson.this.getSupportFragmentManager()
						.beginTransaction();
				tran.replace(R.id.rl_content, new HealTestFragment());
				tran.commit();
				break;
			case R.id.btn_my:
				tran = Healson.this.getSupportFragmentManager()
						.beginTransaction();
				tran.replace(R.id.rl_content, new MainFragment());
				tran.commit();
				break;

				
			case R.id.btn_appsort:
				tran = Healson.this.getSupportFragmentManager()
						.beginTransaction();
				tran.replace(R.id.rl_content, new FragmentQinQingRecord());
				tran.commit();
				break;					
			case R.id.btn_mgr:  //更多
				tran = Healson.this.getSupportFragmentManager()
						.beginTransaction();
				// replace takes only a support Fragment, so MoreInfoActivity is one despite its
				// name.
				tran.replace(R.id.rl_content, new MoreInfoActivity());
				tran.commit();
				break;
			}

		}
	}
	
	//KEYCODE_BACK按钮点击事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Worked example: exitTime starts at 0, so a press at time t shows the toast and
				// stores t; a press at t+1500 exits, and one at t+2500 shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					showToast("再按一次退出医家通");
					exitTime = System.currentTimeMillis();
				} else {
					// System.exit ends the process, so onDestroy may never run; the tag is cleared
					// here first.
					SharedpreferenceUtil.deleteRelationStatusTag(this);
					finish();
					System.exit(0);
				}
				// Returning true consumes the back key, so the default handling does not finish
				// the screen.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
