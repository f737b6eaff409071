package com.lanrefen.healson.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrefen.healson.archive.choose.HealthArchiveFragment;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.detection.DetectionMainFragment;
import com.lanrefen.healson.doctor.own.DoctorOwnedMainFrg;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.AdPic;
import com.lanrefen.healson.more.MoreInfoFrament;
import com.lanrefen.healson.msg.MsgService;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main tab screen. It also observes the message database to show or hide the unread hint.
 */
public class HealsonTwo extends BaseActivity implements MsgObserver{

	private RadioGroup mGroup;
	private FragmentTransaction tran;
	private RadioGroupListener listener; 
	
	private SharedPreferences sp;
	private UserCache user;
	private ImageView hitMsgImage;
	private MsgDBServer msgDBServer;
	private List<AdPic> adPics;
	private Loader<AdPic> adPicLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_two);
		
		setActivityTitle(R.string.app_name);
		
		UserServer userServer = UserServer.getInstance(this);
		// Must be loaded before update runs, because update compares message recipients with this
		// user's id.
		user = userServer.queryNowUser();
		
		sp = SharedData.getShared(this);
		msgService = new Intent(this, MsgService.class);	
		// Stopped in onDestroy or on the double-back exit. Whichever runs first nulls msgService,
		// so stopService is not called twice.
		startService(msgService);
		msgDBServer = MsgDBServer.getInstance(getApplicationContext());		
		hitMsgImage = (ImageView) findViewById(R.id.iv_hint_red3);
		init();
		loadAdImgs();
	}
	
	/**
	 * Every outcome (network, cache or error) ends in goMainPage, so the first tab is shown even
	 * when ads fail. On error it gets an empty list instead of null.
	 */
	private void loadAdImgs(){
		adPicLoader = new Loader<AdPic>(){
			@Override
			public void onSuccess(List<AdPic> beans) {
				super.onSuccess(beans);
				loadPicSucess(beans);
			}
			private void loadPicSucess(List<AdPic> beans){
				adPics = beans;
				goMainPage();
			}
			@Override
			public void onCacheSuccess(List<AdPic> beans) {
				super.onCacheSuccess(beans);
				loadPicSucess(beans);
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				showToast(error);
				adPics = new ArrayList<AdPic>();
				goMainPage();
			}
		};
		String url = "http://www.service.example/listAdImages?devType=0";
		LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheResult(true).setCacheTime(3600);
		adPicLoader.loadAssessByAsync(url, this, config);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregistration in onPause, so update only runs while this screen is in the
		// foreground.
		if(msgDBServer != null){
			msgDBServer.registerObserver(this);
			// messages read on other screens meanwhile
			update(msgDBServer.queryUnreadMsgsByToUID(user.getId()));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(msgDBServer != null){
			msgDBServer.unregisterObserver(this);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(msgService != null){
			Log.e("Test", "stop service");
			stopService(msgService);
			msgService = null;
		}
	}

	private void init() {
		
		mGroup = (RadioGroup) findViewById(R.id.lay_bottom);
		int dpis = getResources().getDimensionPixelOffset(R.dimen.main_bottom_raidio_size);
		
		setRadioCompound(dpis, (RadioButton) findViewById(R.id.btn_talent));
		setRadioCompound(dpis, (RadioButton) findViewById(R.id.btn_appsort));
		setRadioCompound(dpis, (RadioButton) findViewById(R.id.btn_my));
		setRadioCompound(dpis, (RadioButton) findViewById(R.id.btn_mgr));
		
		listener = new RadioGroupListener();
		mGroup.setOnCheckedChangeListener(listener);
	}

	private Intent msgService;
	private long exitTime =0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// exitTime starts at 0, so the first press always shows the hint. A second press
			// within 2000 ms exits. For example, presses at t and t+1500 exit, while presses at t
			// and t+2500 show the hint again and restart the window.
			if(System.currentTimeMillis() - exitTime >2000){
				showToast(R.string.healson_exit);
				exitTime = System.currentTimeMillis();
			}else {
				
				// Exit clears the user key from preferences, stops the message service, then ends
				// the process.
				SharedData.removeForUserKey(sp);
				if(msgService != null){
					Log.e("Test", "stop service");
					stopService(msgService);
					msgService = null;
				}
				
				close();
				System.exit(0);
				
			}
			isHandle = true;
		}else{
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}
	/**
	 * setChecked fires the radio listener only when the checked button changes. The explicit
	 * replace makes sure the detection fragment is shown even if this tab was already checked.
	 */
	private void goMainPage(){
		((RadioButton) mGroup.findViewById(R.id.btn_talent)).setChecked(true);
		tran = getSupportFragmentManager().beginTransaction();
		tran.replace(R.id.rl_content, new DetectionMainFragment(adPics));
		tran.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);

	}
	
	/**
	 * Resizes the top drawable (index 1) to a dpis square. Each button must have a top compound
	 * drawable.
	 */
	private void setRadioCompound(int dpis,RadioButton radio){
		Drawable[] drawables = radio.getCompoundDrawables();
		drawables[1].setBounds(0, 0, dpis, dpis);
		radio.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public void update(List<Msg> msgs) {		
		// Any message with status 0 addressed to the current user shows the hint. An empty list,
		// or one with no match, hides it.
		for (Msg msg : msgs) {
			if(msg.getToUID() == user.getId() && msg.getStatus() == 0){
				hitMsgImage.setVisibility(View.VISIBLE);
				return;
			}
		}
		hitMsgImage.setVisibility(View.GONE);
	}
	
	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.btn_talent:
				// adPics is read when the tab is chosen, so this fragment gets null if the ad load
				// has not finished yet.
				replaceFragment(checkedId, R.id.rl_content,new  DetectionMainFragment(adPics));
				break;
			case R.id.btn_appsort:
				replaceFragment(checkedId, R.id.rl_content,new  HealthArchiveFragment());
				break;
			case R.id.btn_my:
				replaceFragment(checkedId, R.id.rl_content,new  DoctorOwnedMainFrg());
				break;
			case R.id.btn_mgr:
				replaceFragment(checkedId, R.id.rl_content,new  MoreInfoFrament());
				break;
			default:
				break;
			}
		}
		
		private void replaceFragment(int checkId,int id, Fragment f) {
			tran = getSupportFragmentManager().beginTransaction();
			tran.replace(id, f);
			tran.commit();
		}
	}	

}
