/*
 * Lets the current user pick themselves or a family member and returns the choice to the caller.
 * It reads the user, dictionaries and family relations from local storage, shows them in a tagged
 * fragment, and refetches the relations from the server only when isOverdue reports the cached URL
 * as stale. A refetch replaces the stored relations for the user and pushes the new list into the
 * fragment. The back handler looks up the chosen fid in families and returns that member's fields,
 * or the user's own fields with fid 0.
 */
package com.lanrefen.healson.archive.choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.family.RelationServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.login.bean.RelationQueryBean;
import com.lanrefen.healson.more.info.UserInfoActivity;
import com.lanrefen.health.healson.R;

import java.util.List;

/**
 * 显示家庭成员，并且可以进行切换
 */
public class FamilyChoiceActivity extends BaseActivity {
	/**
	 * Result code the back handler sets, whether a family member or the user was chosen.
	 */
	public static final int CHOOSE_FAMILY_RESULT = 200;
	protected static final int ADD_FAMILY_REQUEST = 201;
	protected static final int UPDATE_FAMILY_REUQEST = 202;// 更新家庭成员信息

	private static final String TAG_FAMILY_CHOICE_FRAGMENT = "FAMILY_CHOICE_FRAGMENT";

	private RelationServer relationServer;
	private List<Dictionary> familyDicts, levelDicts;
	private UserCache user;
	private DictServer dictServer;
	private List<RelationBean> families;
	private int fid;// 所选择的fid
	private FragmentManager fm;
	private Loader<RelationQueryBean> relationLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_family_choice);
		setActivityTitle("家庭成员");
		// Builds the result from whatever families and fid hold at back time, so a refetched list
		// is used when one arrived.
		registerBackBtn(new OnBackListener() {
			@Override
			public void onBack() {
				Intent data = new Intent();

				RelationBean fb = null;
				if (families != null) {
					for (RelationBean f : families) {
						// Matches on the relation's id; when nothing matches, including for fid 0,
						// the user's own fields are returned.
						if (f.getId() == fid) {
							fb = f;
							break;
						}
					}
				}

				if (fb != null) {
					data.putExtra("rid", fb.getFrelationuid());
					data.putExtra("fid", fb.getId());
					data.putExtra("name", fb.getFusername());
					data.putExtra("birthday", fb.getFuserbrithday());
					// Height is cast to int and sent as a string, so a fractional part is dropped;
					// sex is sent as a string too.
					data.putExtra("height", (int) fb.getFuserheight() + "");
					data.putExtra("createDate", fb.getOperateDate());
					data.putExtra("sex", fb.getFusersex() + "");
				} else {
					// No "rid" extra is put in this branch, only in the family-member branch.
					data.putExtra("fid", 0);
					data.putExtra("name", user.getShowName());
					data.putExtra("birthday", user.getBrithday());
					data.putExtra("height", (int) user.getHeight() + "");
					data.putExtra("createDate", user.getCreateDate());
					data.putExtra("sex", user.getSex() + "");
				}
				setResult(CHOOSE_FAMILY_RESULT, data);
			}

		});
		user = UserServer.getInstance(this).queryNowUser();
		String urlStr = "http://www.healthsvc.example/admin"
				+ GloableValue.URL_GET_ALL_USER + "uid=" + user.getId();

		// Decided before the local data is read; when true, the server refetch starts after the
		// fragment is shown.
		boolean refresh = isOverdue(urlStr, "");

		relationServer = RelationServer.getInstance(this);
		dictServer = DictServer.getInstance(this);

		// Dictionaries for the relation types and user levels, looked up by these title codes and
		// handed to the fragment.
		familyDicts = dictServer.queryByTitle("JTCYGX");
		levelDicts = dictServer.queryByTitle("YHJB");

		families = relationServer.queryFamilies(user.getId());

		setActivityRightImg(R.drawable.icon_user_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyChoiceActivity.this,
						AddFamilyActivity.class);
				intent.putExtra("uid", user.getId());
				startActivityForResult(intent, ADD_FAMILY_REQUEST);
			}
		});
		// Defaults to 0, which selects the user's own record.
		fid = getIntent().getIntExtra("fid", 0);
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment starts with the locally stored list; the tag is how the loader callbacks
		// and onActivityResult find it later.
		ft.replace(R.id.fl_content, new FamilyChoiceFrament(user, fid,
				families, familyDicts, levelDicts), TAG_FAMILY_CHOICE_FRAGMENT);
		ft.commit();
		if (refresh) {
			loadFamilyUsers();
		}
	}

	/**
	 * Called on start when the cache is stale and after a member is added or updated.
	 */
	public void loadFamilyUsers() {
		initRelationLoader();
		showLoading();
		LoadConfig config = LoadConfig.getInstance().setCacheResult(true)
				.setCacheTime(30 * 60);
		// Calls ovdue on the same URL before the request is sent.
		UrlCacheServer.getInstance(this).ovdue("http://www.healthsvc.example/admin"
				+ GloableValue.URL_GET_ALL_USER + "uid=" + user.getId(), "");
		relationLoader.loadAssessByAsync("http://www.healthsvc.example/admin"
				+ GloableValue.URL_GET_ALL_USER + "uid=" + user.getId(), this,
				config);
	}

	private void initRelationLoader() {
		if (relationLoader == null) {
			relationLoader = new Loader<RelationQueryBean>() {
				@Override
				public void onSuccess(RelationQueryBean bean) {
					super.onSuccess(bean);
					FamilyChoiceActivity.this.dismissLoading();
					RelationServer rServer = RelationServer
							.getInstance(FamilyChoiceActivity.this);
					// Deletes all stored relations for this user, then inserts the server list, so
					// members removed on the server vanish locally.
					rServer.deleteById(user.getId());
					rServer.insert(bean.getSend(), user.getId());
					families = rServer.queryFamilies(user.getId());

					// Found by tag; the new list is pushed into the live fragment instead of
					// recreating it.
					FamilyChoiceFrament frg = (FamilyChoiceFrament) getSupportFragmentManager()
							.findFragmentByTag(TAG_FAMILY_CHOICE_FRAGMENT);
					frg.setRelations(families);
				}

				@Override
				public void onError(String errorMsg) {
					super.onError(errorMsg);
					FamilyChoiceActivity.this.dismissLoading();
					FamilyChoiceActivity.this.showToast(errorMsg);
				}
			};
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adding or updating a member only triggers a server reload; no local edit is made here.
		if (requestCode == ADD_FAMILY_REQUEST && resultCode == AddFamilyActivity.ADD_FAMILY_RESULT) {
			loadFamilyUsers();
		}

		if (requestCode == UPDATE_FAMILY_REUQEST && resultCode == UpdateFamilyActivity.UPDATE_FAMILY_RESULT) {
			loadFamilyUsers();
		}
		// Same request code as the family update, but this result code refreshes the user from
		// storage and passes it to the fragment without a reload.
		if (requestCode == UPDATE_FAMILY_REUQEST && resultCode == UserInfoActivity.RESULT_UPDATE_USER_INOF) {
			user = getNowUser();
			FamilyChoiceFrament frg = (FamilyChoiceFrament) getSupportFragmentManager()
					.findFragmentByTag(TAG_FAMILY_CHOICE_FRAGMENT);
			frg.setUser(user);
		}
	}

}
