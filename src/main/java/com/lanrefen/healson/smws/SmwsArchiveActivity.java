/*
 * Hosts a three-tab sleep archive screen: a radio group picks which of three fragments fills the
 * content frame, and switchContent keeps every added fragment alive, hiding the old one and
 * showing or adding the new one. onCreate finds the views, builds the fragments, registers the tab
 * listener and then fetches the combined info, which goes only to the status fragment; the other
 * two fragments load their own data. The fragments must exist before the listener is set, because
 * checking the first tab fires it at once.
 */
package com.lanrefen.healson.smws;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.smws.bean.SmwsAllInfo;
import com.lanrefen.health.healson.R;

public class SmwsArchiveActivity extends BaseActivity {
	private SmwsArchiveBodyStatusFrg bodyStatusFrg;
	private SmwsArchiveStatusFrg statusFrg;
	private SmwsArchiveSleepQualityFrg sleepQualityFrg;
	private FrameLayout contentLayout;
	private RadioGroup tabGroup;
	private RadioButton dataRadio, trendRadio, detailRadio;
	private FragmentManager frgManager;
	private Loader<SmwsAllInfo> infoLoader;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_smws);
		setActivityTitle("睡眠档案");
		registerBackBtn();
		initViews();
		initData();
		initListeners();
		loadInfo();
	}

	/**
	 * Shows the loading indicator until the request ends; a successful result is pushed into
	 * statusFrg, which exists because initData ran earlier in onCreate, and an error string is
	 * shown as a toast.
	 */
	private void loadInfo() {
		infoLoader = new Loader<SmwsAllInfo>(this) {

			@Override
			public void onSuccess(SmwsAllInfo bean) {
				super.onSuccess(bean);
				dismissLoading();
				statusFrg.setData(bean);
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		showLoading();
		infoLoader.loadAssessByAsync(Url.getSmwsAllInfoUrl(), this,
				LoadConfig.getInstance().setCache(false).setCheckLogin(true));
	}

	private void initData() {
		statusFrg = new SmwsArchiveStatusFrg();
		bodyStatusFrg = new SmwsArchiveBodyStatusFrg();
		sleepQualityFrg= new SmwsArchiveSleepQualityFrg();
		frgManager = getSupportFragmentManager();
	}

	private void initViews() {
		dataRadio = (RadioButton) findViewById(R.id.rb_data);
		trendRadio = (RadioButton) findViewById(R.id.rb_trend);
		detailRadio = (RadioButton) findViewById(R.id.rb_detail);
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
	}

	private void initListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// nowFrg is passed as the source so whichever fragment is on screen gets hidden.
				switch (checkedId) {
				case R.id.rb_data:
					switchContent(nowFrg, statusFrg);
					break;
				case R.id.rb_trend:
					switchContent(nowFrg, bodyStatusFrg);
					break;
				case R.id.rb_detail:
					switchContent(nowFrg, sleepQualityFrg);
					break;
				default:
					break;
				}

			}
		});
		// Must follow the listener registration so the check fires it and puts statusFrg on
		// screen: nowFrg is null then, so nothing is hidden and statusFrg is added to fl_content.
		dataRadio.setChecked(true);
	}

	private void replaceFrg(Fragment frg){
		if (frg.isAdded()) {
			return;
		}
		FragmentTransaction tran = frgManager.beginTransaction();
		tran.add(frg, "TAG");
		tran.commit();
	}
	
	/**
	 * Fragment currently shown in fl_content; null until the first tab switch.
	 */
	private Fragment nowFrg;
	public void switchContent(Fragment from, Fragment to) {  
        // Example: data, then trend, then data again adds statusFrg, then hides it and adds
        // bodyStatusFrg, then hides bodyStatusFrg and shows statusFrg without adding it twice;
        // picking the tab already shown does nothing.
        if (nowFrg != to) {  
            nowFrg = to;  
            FragmentTransaction transaction = frgManager.beginTransaction();  
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);  
            if (from != null) {  
                transaction.hide(from);  
            }  
            if (!to.isAdded()) {    // 先判断是否被add过  
                transaction.add(R.id.fl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中  
            } else {  
                transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个  
            }  
        }  
    }

}
