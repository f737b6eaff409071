/*
 * Lets a page act for the signed-in user or for one of their family members. setMainPageViews puts
 * the current name in the title and a right-hand icon that starts FamilyChoiceActivity for a
 * result. onActivityResult reads the chosen fid, looks up the matching relation, retitles the page
 * and calls the chooseFamilySuccess hook that subclasses override. onCreate must run before
 * setMainPageViews, because the title reads user.
 */
package com.lanrefen.healson.detection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrefen.healson.archive.choose.FamilyChoiceActivity;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.family.RelationServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

/**
 * 体检分析页面需要通过右上角按钮选择成员的,继承此类<br/>
 * 需要在子页面中调用setMainPageViews(),显示选择用户按钮<br/>
 * 需要在子页面中重写父类中的chooseFamilySuccess()方法
 */
public class ChooseFamilyActivity extends BaseActivity {
	/**
	 * Used both as the request code and as the result code the chooser must return.
	 */
	protected static final int REQUEST_ADD_RELATION = 200;

	protected RelationBean relation;
	protected UserCache user;
	/**
	 * 0 means the signed-in user's own account; relation is set only while fid is nonzero.
	 */
	protected int fid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = getNowUser();
	}

	protected void setMainPageViews() {
		registerBackBtn();

		setActivityTitle(user.getShowName());
		setActivityRightImg(R.drawable.icon_user_choice, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 用来选择成员的
				Intent changeUserIntent = new Intent(
						ChooseFamilyActivity.this,
						FamilyChoiceActivity.class);
				changeUserIntent.putExtra("fid", fid);
				startActivityForResult(changeUserIntent, REQUEST_ADD_RELATION);
			}
		});
	}

	/**
	 * Builds a query-string suffix from the selection, e.g. fid 5 with relation uid 9 gives
	 * "&fid=5&relationuid=9", fid 5 with uid 0 gives "&fid=5", and fid 0 gives an empty string;
	 * relation must be non-null whenever fid is positive.
	 */
	protected String getFidParams() {
		if (fid > 0) {
			if (relation.getFrelationuid() > 0) {
				return "&fid=" + fid + "&relationuid="
						+ relation.getFrelationuid();
			} else {
				return "&fid=" + fid;
			}
		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored and data is not read.
		if (requestCode == REQUEST_ADD_RELATION
				&& REQUEST_ADD_RELATION == resultCode) {
			fid = data.getIntExtra("fid", 0);
			// A returned fid of 0 switches back to the user's own account, so relation is cleared
			// to match.
			if (fid != 0) {
				relation = RelationServer.getInstance(ChooseFamilyActivity.this)
						.queryFamily(user.getId(), fid);
				setActivityTitle(relation.getFusername());
			} else {
				setActivityTitle(user.getShowName());
				relation = null;
			}
			chooseFamilySuccess();
		}
	}

	/**
	 * Empty by default; subclasses override it to reload their content for the new member.
	 */
	public void chooseFamilySuccess() {
	}
}
