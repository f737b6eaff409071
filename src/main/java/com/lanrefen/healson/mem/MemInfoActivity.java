/*
 * Shows one member's record screen. It first fetches the member for the signed-in user, then
 * starts four follow-up requests: past conditions, current conditions with their drugs, family
 * history and living habits. Each request fills its own LinearLayout with rows inflated from one
 * shared item layout. The field memberInfo, set by the first load, gates the four follow-up loads,
 * and its id goes into their URLs. Edit buttons open editor screens. Changes come back either as
 * results to onActivityResult or as boolean extras on a new intent, which onResume reads after
 * onNewIntent stores it.
 */
package com.lanrefen.healson.mem;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.more.LivingSurveyWebActivity;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each section pairs a Loader field, built lazily on first use and reused on later reloads, with a
 * container layout that its fill method clears and rebuilds.
 */
public class MemInfoActivity extends BaseActivity {

	/**
	 * Request code for the drug editor; onActivityResult matches it to reload the combined
	 * current-condition and drug sections.
	 */
	protected static final int USEDURG_HISTORY_EDIT_RQUEST = 101;
	/**
	 * Request code for the living-survey screen; a RESULT_OK reply with this code reloads the
	 * living-habit section.
	 */
	private static final int LIVING_SURVEY_RQUEST = 102;
	private UserCache nowUser;
	/**
	 * Stays null until the first member load succeeds with a non-null bean; every follow-up load
	 * returns early while it is null.
	 */
	private MemberInfo memberInfo;
	private DictServer dictServer;
	
	private Loader<MemberInfo> memberInfoLoader;

	private LinearLayout medicalHistoryLayout;
	private Loader<MemberMedicalHistory> medicalHistoryLoader;
	
	private LinearLayout medicalNowLayout;
	/**
	 * One response from this loader feeds two layouts: medicalNowLayout gets the conditions and
	 * useDrugHistoryLayout gets the drugs.
	 */
	private Loader<MemMedicalAndUsedrugHistory> medicalAndDrugLoader;
	private LinearLayout useDrugHistoryLayout;
	
	private LinearLayout faimlyMedicalHistoryLayout;
	private Loader<FamilyMedicalHistory> familyMedicalLoader;
	
	private LinearLayout livingHabitLayout;
	private Loader<LivingHabitConclusion> livingHabitLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mem_info);
		registerBackBtn();
		setActivityTitle("会员档案");
		dictServer = DictServer.getInstance(this);
		// Must be set before loadMemberInfo, because the member URL is built from this user's id.
		nowUser = getNowUser();
		// Views are looked up before any load starts, because the fill methods called from the
		// callbacks write into these layouts.
		initView();
		loadMemberInfo();
	}

	private void initView() {
		medicalHistoryLayout = (LinearLayout) findViewById(R.id.ll_mem_medical_history);
		medicalNowLayout = (LinearLayout) findViewById(R.id.ll_mem_medical_now);
		useDrugHistoryLayout = (LinearLayout) findViewById(R.id.ll_mem_usedrug_history);
		faimlyMedicalHistoryLayout = (LinearLayout) findViewById(R.id.ll_mem_family_medical_history);
		livingHabitLayout = (LinearLayout) findViewById(R.id.ll_mem_living_habit);
	}

	private void loadMemberInfo() {
		// The anonymous loader is created once; a reload from onResume reuses it with a fresh URL
		// and config.
		if(memberInfoLoader == null){
			memberInfoLoader = new Loader<MemberInfo>(this) {
				@Override
				public void onSuccess(MemberInfo bean) {
					super.onSuccess(bean);
					// With a null bean, the four follow-up loads below all return early and never
					// call showLoading or dismissLoading, so the spinner has to be dismissed here.
					// With a non-null bean it stays up until a follow-up callback dismisses it.
					if(bean==null){
						dismissLoading();
					}
					memberInfo = bean;
					// Ignores null, so a null bean leaves the header fields and their edit button
					// untouched.
					initMemberInfoView(bean);
					// All four sections are requested here, one after another. Each call shows the
					// loading indicator again, and each callback dismisses it.
					loadMemberMedicalHistory();
					loadMemberMedicalAndUsedrugHistory();
					loadFaimlyMedicalHistory();
					loadLivingHabit();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}

			};
		}
		// Every request in this class builds the same config, with caching switched off and the
		// login check switched on.
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		// Only this request keys on the user id (uid); the section requests key on the member id
		// (mid) from the loaded record.
		String url = "http://server.example/admin" + GloableValue.URL_MEMBER_INFO + "?uid=" + nowUser.getId();
		showLoading();
		memberInfoLoader.loadAssessByAsync(url, this, config);
	}
	private void loadMemberMedicalHistory() {
		if(memberInfo == null) return;
		if(medicalHistoryLoader == null){
			medicalHistoryLoader = new Loader<MemberMedicalHistory>(this) {
				@Override
				public void onSuccess(List<MemberMedicalHistory> list) {
					super.onSuccess(list);
					dismissLoading();
					fillMedicalHistoryLayout(list);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}

			};
		}
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		// Past-history rows for the loaded member; the result replaces whatever
		// medicalHistoryLayout shows.
		String url = "http://server.example/admin" + GloableValue.URL_MEMBER_INFO_MEDICAL_HISTORY + "?mid=" + memberInfo.getId();
		showLoading();
		medicalHistoryLoader.loadAssessByAsync(url, this, config);
	}
	
	private void loadFaimlyMedicalHistory() {
		if(memberInfo == null) return;
		if(familyMedicalLoader == null){
			familyMedicalLoader = new Loader<FamilyMedicalHistory>(this) {
				@Override
				public void onSuccess(List<FamilyMedicalHistory> list) {
					super.onSuccess(list);
					dismissLoading();
					fillFamilyMedicalLayout(list);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}

			};
		}
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		String url = "http://server.example/admin" + GloableValue.URL_MEMBER_INFO_FAMILY_MEDICAL_HISTORY + "?mid=" + memberInfo.getId();
		showLoading();
		familyMedicalLoader.loadAssessByAsync(url, this, config);	
	}
	
	private void loadLivingHabit() {
		if(memberInfo == null) return;
		if(livingHabitLoader == null){
			livingHabitLoader = new Loader<LivingHabitConclusion>(this) {

				@Override
				public void onSuccess(LivingHabitConclusion bean) {
					super.onSuccess(bean);
					dismissLoading();
					fillLivingHabitLayout(bean);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					// On failure the section is still drawn with empty values, so the five
					// labelled rows and the edit button still appear.
					fillLivingHabitLayout(null);
				}
			};
		}
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		String url = "http://server.example/admin" + GloableValue.URL_MEMBER_INFO_LIVING_HABIT_RECENTLY + "?mid=" + memberInfo.getId();
		showLoading();
		livingHabitLoader.loadAssessByAsync(url, this, config);	
	}

	private void loadMemberMedicalAndUsedrugHistory(){
		if(memberInfo == null) return;
		if(medicalAndDrugLoader == null){
			medicalAndDrugLoader = new Loader<MemMedicalAndUsedrugHistory>(this) {

				@Override
				public void onSuccess(List<MemMedicalAndUsedrugHistory> list) {
					super.onSuccess(list);
					dismissLoading();
					// Splits the combined records apart: each entry gives one condition and all of
					// its drugs. For example, two entries with 3 and 1 drugs give 2 conditions and
					// 4 drugs.
					List<MemberMedicalHistory> medicals = new ArrayList<MemberMedicalHistory>();
					List<UseDrugHistory> drugs = new ArrayList<UseDrugHistory>();
					for(MemMedicalAndUsedrugHistory bean:list){
						medicals.add(bean.getMedical());
						drugs.addAll(bean.getDrugs());
					}
					fillMedicalNowLayout(medicals);
					// The conditions go to the drug section as well, so the drug editor can be
					// handed both lists.
					fillUsedrugLayout(medicals,drugs);
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		String url = "http://server.example/admin" + GloableValue.URL_MEMBER_INFO_MEDICAL_AND_USEDRUG_HISTORY + "?mid=" + memberInfo.getId();
		showLoading();
		medicalAndDrugLoader.loadAssessByAsync(url, this, config);
	}
	
	private void fillMedicalHistoryLayout(List<MemberMedicalHistory> list) {
		// Clearing first means a reload replaces the rows instead of adding duplicates below them.
		medicalHistoryLayout.removeAllViews();
		for(MemberMedicalHistory bean : list){
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_info,medicalHistoryLayout,false);
			TextView title = (TextView) itemView.findViewById(R.id.tv_item_title);
			TextView content = (TextView) itemView.findViewById(R.id.tv_item_content);
			// The disease type is resolved to a display name through the dictionary under the code
			// group "JBLX". A missing name shows as empty text.
			String codeName = dictServer.queryCodeName("JBLX", bean.getDiseaseType());
			title.setText(StrUtils.defIfNull(codeName, ""));
			String date = bean.getDiagnosisTime();
			// Keeps only the first 10 characters. A 19-character timestamp is cut to 10
			// characters, while null or shorter strings pass through unchanged.
			if(date !=null && date.length() >= 10){
				date = date.substring(0, 10);
			}
			content.setText(StrUtils.defIfNull(date, ""));
			medicalHistoryLayout.addView(itemView);
		}
		View editBtn = findViewById(R.id.ll_mem_medical_history_edit);
		// A snapshot taken at fill time, copied into an ArrayList because
		// putParcelableArrayListExtra needs one. Each refill replaces the click listener with one
		// holding the newer snapshot.
		final ArrayList<MemberMedicalHistory> histories = new ArrayList<MemberMedicalHistory>(list);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemInfoActivity.this,MemMedicalHistoryActivity.class);
				intent.putParcelableArrayListExtra("histories", histories);
				intent.putExtra("mid", memberInfo.getId());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Same row format as past history, but the data comes from the combined condition-and-drug
	 * response.
	 */
	private void fillMedicalNowLayout(List<MemberMedicalHistory> list) {
		medicalNowLayout.removeAllViews();
		for(MemberMedicalHistory bean : list){
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_info,medicalNowLayout,false);
			TextView title = (TextView) itemView.findViewById(R.id.tv_item_title);
			TextView content = (TextView) itemView.findViewById(R.id.tv_item_content);
			String codeName = dictServer.queryCodeName("JBLX", bean.getDiseaseType());
			title.setText(StrUtils.defIfNull(codeName, ""));
			String date = bean.getDiagnosisTime();
			if(date !=null && date.length() >= 10){
				date = date.substring(0, 10);
			}
			content.setText(StrUtils.defIfNull(date, ""));
			medicalNowLayout.addView(itemView);
		}
		View editBtn = findViewById(R.id.ll_mem_medical_now_edit);
		final ArrayList<MemberMedicalHistory> histories = new ArrayList<MemberMedicalHistory>(list);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemInfoActivity.this,MemMedicalHistoryActivity.class);
				// historyType 1 tells the shared history editor that it is editing current
				// conditions; the past-history button sends no such extra.
				intent.putExtra("historyType", 1);
				intent.putParcelableArrayListExtra("histories", histories);
				intent.putExtra("mid", memberInfo.getId());
				startActivity(intent);
			}
		});

	}
	
	private void fillFamilyMedicalLayout(List<FamilyMedicalHistory> list) {
		faimlyMedicalHistoryLayout.removeAllViews();
		for(FamilyMedicalHistory bean : list){
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_info,faimlyMedicalHistoryLayout,false);
			TextView title = (TextView) itemView.findViewById(R.id.tv_item_title);
			TextView content = (TextView) itemView.findViewById(R.id.tv_item_content);
			String codeName = dictServer.queryCodeName("JBLX", bean.getDiseaseType());
			// The labels line up index by index with the status values on the next line: father,
			// mother, siblings, children.
			String[]relations = new String[]{"父亲","母亲","兄弟姐妹","子女"};
			int[]values = new int[]{bean.getFatherStatus(),bean.getMotherStatus(),bean.getBrotherStatus(),bean.getChildrenStatus()};
			StringBuffer relationBuffer = new StringBuffer();
			for(int i=0;i<relations.length;i++){
				// Only a status above zero adds a relative. For example, statuses 1, 0, 2, 0 build
				// "父亲,兄弟姐妹," before the trailing comma is removed.
				if(values[i]>0){
					relationBuffer.append(relations[i]).append(",");
				}
			}
			// Drops the trailing comma, but only when at least one relative was added, so an empty
			// buffer is never touched.
			if(relationBuffer.length()>0)relationBuffer.deleteCharAt(relationBuffer.length()-1);;
			title.setText(StrUtils.defIfNull(codeName, ""));
			content.setText(relationBuffer.toString());
			faimlyMedicalHistoryLayout.addView(itemView);
		}
		// Family history goes to its own editor, with the same "histories" and "mid" extras as the
		// other history sections.
		View editBtn = findViewById(R.id.ll_mem_family_medical_history_edit);
		final ArrayList<FamilyMedicalHistory> histories = new ArrayList<FamilyMedicalHistory>(list);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemInfoActivity.this,MemFamilyMedicalHistoryActivity.class);
				intent.putParcelableArrayListExtra("histories", histories);
				intent.putExtra("mid", memberInfo.getId());
				startActivity(intent);
			}
		});
	}
	
	private void fillLivingHabitLayout(LivingHabitConclusion bean) {
		livingHabitLayout.removeAllViews();
		// Five fixed rows. The loop is bounded by titles.length, so only values[0] to values[4]
		// are read, and they stay empty strings when bean is null.
		String[]titles = new String[]{"饮食情况","运动情况","睡眠情况","吸烟情况","饮酒情况"};
		String[]values = new String[]{"","","","","",""};
		if(bean != null){
			values[0] = StrUtils.defIfNull(bean.getDietarySituation(), "");
			values[1] = StrUtils.defIfNull(bean.getExerciseSituation(), "");
			values[2] = StrUtils.defIfNull(bean.getSleepQuality(), "");
			values[3] = StrUtils.defIfNull(bean.getSmokeSituation(), "");
			values[4] = StrUtils.defIfNull(bean.getDrinkSituation(), "");
		}
		for(int i=0;i<titles.length;i++){
			String title = titles[i];
			String content = values[i];
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_info,livingHabitLayout,false);
			TextView titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
			TextView contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
			titleView.setText(title);
			contentView.setText(content);
			livingHabitLayout.addView(itemView);
		}
		// No list is passed to the survey. It opens for a result, and onActivityResult reloads
		// this section on RESULT_OK.
		View editBtn = findViewById(R.id.ll_mem_living_habit_edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemInfoActivity.this,LivingSurveyWebActivity.class);
				startActivityForResult(intent, LIVING_SURVEY_RQUEST);
			}
		});
	}
	
	private void fillUsedrugLayout(List<MemberMedicalHistory> medicals, List<UseDrugHistory> list) {
		useDrugHistoryLayout.removeAllViews();
		// One row per drug, flattened across all conditions, showing the drug name and its dosage.
		for(UseDrugHistory bean : list){
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_mem_medical_info,useDrugHistoryLayout,false);
			TextView title = (TextView) itemView.findViewById(R.id.tv_item_title);
			TextView content = (TextView) itemView.findViewById(R.id.tv_item_content);
			title.setText(StrUtils.defIfNull(bean.getDrugName(), ""));
			content.setText(StrUtils.defIfNull(bean.getDosageNum(), ""));
			useDrugHistoryLayout.addView(itemView);
		}
		View editBtn = findViewById(R.id.ll_mem_usedrug_history_edit);
		final ArrayList<UseDrugHistory> histories = new ArrayList<UseDrugHistory>(list);
		// The conditions are copied too, so the drug editor receives both lists under separate
		// extras.
		final ArrayList<MemberMedicalHistory>medicalHistories = new ArrayList<MemberMedicalHistory>(medicals);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemInfoActivity.this,MemUseDrugHistoryActivity.class);
				intent.putParcelableArrayListExtra("histories", histories);
				intent.putParcelableArrayListExtra("medicalHistories", medicalHistories);
				intent.putExtra("mid", memberInfo.getId());
				// Opened for a result, so a RESULT_OK reply reloads both the current-condition and
				// drug sections through one request.
				startActivityForResult(intent,USEDURG_HISTORY_EDIT_RQUEST);
			}
		});
	}

	/**
	 * info is final so the edit listener can capture it and pass it to the first edit screen as
	 * the "memberInfo" extra.
	 */
	private void initMemberInfoView(final MemberInfo info) {
		if(info!=null){
			LinearLayout editBtn = (LinearLayout) findViewById(R.id.ll_mem_info_edit);
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemInfoActivity.this, MemInfoEditOneActivity.class);
					intent.putExtra("memberInfo", info);
					startActivity(intent);
				}
			});
			
			TextView realName = (TextView) findViewById(R.id.tv_mem_realName);
			realName.setText(StrUtils.defIfNull(info.getRealName(), ""));
			TextView sex = (TextView) findViewById(R.id.tv_mem_sex);
			// A sex value of 1 shows "女" and any other value shows "男", so defIfNull never
			// receives null here.
			sex.setText(StrUtils.defIfNull((info.getSex() == 1 ? "女":"男"), ""));
			TextView birthday = (TextView) findViewById(R.id.tv_mem_birthday);
			birthday.setText(StrUtils.defIfNull(info.getBirthday(), ""));
			TextView idCard = (TextView) findViewById(R.id.tv_mem_idCard);
			idCard.setText(StrUtils.defIfNull(info.getIdCard(), ""));
			TextView bloodType = (TextView) findViewById(R.id.tv_mem_bloodType);
			// Dictionary-coded fields go through fillTextCodeStr, each with its own code group
			// such as "XX", "CZLX", "MZ", "WHJYCD" or "HYZK".
			fillTextCodeStr("XX", info.getBloodType(), bloodType);
			TextView residentType = (TextView) findViewById(R.id.tv_mem_residentType);
			fillTextCodeStr("CZLX", info.getResidentType(), residentType);
			TextView nation = (TextView) findViewById(R.id.tv_mem_nation);
			fillTextCodeStr("MZ", info.getNation(), nation);
			TextView literacy = (TextView) findViewById(R.id.tv_mem_literacy);
			fillTextCodeStr("WHJYCD", info.getLiteracy(), literacy);
			TextView phoneNum = (TextView) findViewById(R.id.tv_mem_phoneNum);
			phoneNum.setText(StrUtils.defIfNull(info.getPhoneNum(), ""));
			TextView career = (TextView) findViewById(R.id.tv_mem_career);
			career.setText(StrUtils.defIfNull(info.getCareer(), ""));
			TextView company = (TextView) findViewById(R.id.tv_mem_company);
			company.setText(StrUtils.defIfNull(info.getCompany(), ""));
			TextView linkmanName1 = (TextView) findViewById(R.id.tv_mem_linkmanName1);
			linkmanName1.setText(StrUtils.defIfNull(info.getLinkmanName1(), ""));
			TextView linkmanPhoneNum1 = (TextView) findViewById(R.id.tv_mem_linkmanPhoneNum1);
			linkmanPhoneNum1.setText(StrUtils.defIfNull(info.getLinkmanPhoneNum1(), ""));
			TextView linkmanName2 = (TextView) findViewById(R.id.tv_mem_linkmanName2);
			linkmanName2.setText(StrUtils.defIfNull(info.getLinkmanName2(), ""));
			TextView linkmanPhoneNum2 = (TextView) findViewById(R.id.tv_mem_linkmanPhoneNum2);
			linkmanPhoneNum2.setText(StrUtils.defIfNull(info.getLinkmanPhoneNum2(), ""));
			TextView maritalStatus = (TextView) findViewById(R.id.tv_mem_maritalStatus);
			fillTextCodeStr("HYZK", info.getMaritalStatus(), maritalStatus);
		}
	}
	
	private void fillTextCodeStr(String title,String codeNo,TextView textView){
		// With any null argument the TextView keeps its current text, for example when the member
		// has no code for that field.
		if(title == null || codeNo == null || textView == null) return;
		textView.setText(StrUtils.defIfNull(dictServer.queryCodeName(title, codeNo), ""));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reload only the sections flagged by the intent that brought this screen back
		if(getIntent().getBooleanExtra("memRefresh", false)){
			loadMemberInfo();
			// The flag is removed after use so later resumes of the same intent, such as returning
			// from another screen, do not reload again.
			getIntent().removeExtra("memRefresh");
		}
		// Each flag reloads only its own section. None of these flags reloads the living-habit
		// section, which refreshes through onActivityResult instead.
		if(getIntent().getBooleanExtra("medicalHistoryRefresh", false)){
			loadMemberMedicalHistory();
			getIntent().removeExtra("medicalHistoryRefresh");
		}
		if(getIntent().getBooleanExtra("medicalNowRefresh", false)){
			// Current conditions and drugs share one request, so this flag refreshes both layouts.
			loadMemberMedicalAndUsedrugHistory();
			getIntent().removeExtra("medicalNowRefresh");
		}
		if(getIntent().getBooleanExtra("familyMedicalHistoryRefresh", false)){
			loadFaimlyMedicalHistory();
			getIntent().removeExtra("familyMedicalHistoryRefresh");
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the intent that first started the
		// screen, and onResume would never see the refresh flags on a later intent.
		this.setIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with a matching request code triggers a reload; a cancelled
		// editor leaves the sections as they are.
		if(requestCode == USEDURG_HISTORY_EDIT_RQUEST && resultCode == RESULT_OK){
			loadMemberMedicalAndUsedrugHistory();
		}
		if(requestCode == LIVING_SURVEY_RQUEST && resultCode == RESULT_OK){
			loadLivingHabit();
		}
	}
}
