/*
 * Profile screen used to finish a new user's profile, carrying a list of relations from the
 * launching intent. After a successful save it opens the add-relation screen when that list has
 * entries, otherwise the main screen. Leaving by the title-bar back button or the hardware back
 * key logs out instead: auto-login is turned off, the stored user key removed, application state
 * cleared and the login screen opened.
 */
package com.lanrefen.healson.more.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.main.AddRelationActivity;
import com.lanrefen.healson.main.HealsonTwo;

import java.util.ArrayList;

public class UserInfoCompletionActivity extends UserInfoBaseActivity {

	private ArrayList<RelationBean> relations;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate, but saveSuccess only runs after the user taps save, by then
		// this is set.
		relations=getIntent().getParcelableArrayListExtra("relations");
	}
	
	@Override
	protected void back() {
		super.back();
		clearDatas();
	}
	
	private void clearDatas() {
		SharedPreferences sp = SharedData.getShared(this);
		SharedData.setAutoLogin(sp, false);
		SharedData.removeForUserKey(sp);
		HealsonApplication.clear();
		Intent intent = new Intent(this, LoginTwoActivity.class);
		startActivity(intent);
		close();
	}

	@Override
	protected void saveSuccess() {
		super.saveSuccess();
		// The relation list is handed on so the next screen can add each relation.
		if(relations.size()>0){
			goRelationPage(relations);
		}else{
			goMainPage();
		}
		close();
	}
	/**转到添加关联用户界面**/
	private void goRelationPage(ArrayList<RelationBean> relations) {
		Intent AddRelation = new Intent(this, AddRelationActivity.class);
		AddRelation.putParcelableArrayListExtra("relations", relations);
		startActivity(AddRelation);
		finish();
		
	}
	/**转到软件主界面**/
	private void goMainPage() {
		Intent healson = new Intent(this, HealsonTwo.class);
		startActivity(healson);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool=false;
		// Consumes back and logs out rather than returning to the previous screen; other keys keep
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clearDatas();
			bool=true;
		}else{
			bool=super.onKeyDown(keyCode, event);
		}
		return bool;
	}

}
