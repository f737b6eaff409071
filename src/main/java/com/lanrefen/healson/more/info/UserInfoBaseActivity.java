/*
 * Shows and edits the current user's profile (nickname, sex, birthday, level, height) and the
 * organization the user belongs to. onCreate seeds the birthday calendar from the cached user,
 * fills the views, fills the level spinner from the local dictionary, then starts a chain of
 * requests: the user's organization is fetched first, and its success triggers the load of all
 * organizations, which may in turn submit a default organization when the user has none. Saving
 * validates the fields, posts them, and on success writes the same values into the local user
 * table before calling saveSuccess. back and saveSuccess are empty hooks for subclasses.
 */
package com.lanrefen.healson.more.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料
 */
public class UserInfoBaseActivity extends BaseActivity {
	//机构
	public static final int USER_ORG_DEFAULT =8;
	public static final int RESULT_UPDATE_USER_INOF = 201;
	private RadioButton maleRadio, femaleRadio;
	private TextView birthdayText;
	private Spinner levelSpinner;
	/**
	 * Code number, not display name, of the selected level dictionary entry; null until the
	 * spinner reports a selection, which saveInfo rejects.
	 */
	private String level;

	private EditText  nameEdit, hgtEdit;
	private DictServer dictServer;
	private TextView saveText,orgText;
	private UserCache user;
	/**
	 * First element of the organization-info response; while null, loadOrgs treats the user as
	 * having no organization and submits the default one.
	 */
	private UserOrg userOrg;
	/**
	 * Pending organization choice, set by the chooser dialog or the default lookup and cleared
	 * after a successful submit.
	 */
	private Org selectOrg;
	private List<Dictionary> levels;
	/**
	 * Both the picker's starting date and its result, so reopening the picker starts from the last
	 * chosen date.
	 */
	private Calendar calendar;

	private Loader<EmptyRequest> comletionLoader;
	private Loader<UserOrg> orgInfoLoader;
	private Loader<Org> orgsLoader;
	private Loader<EmptyRequest> submitUserOrgLoader;


	/**
	 * Null until loadOrgs succeeds, and changeUserOrg does nothing while it is null.
	 */
	private List<Org> orgs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzil);
		setActivityTitle(R.string.geren_ziliao);
		registerBackBtn(new OnBackListener() {
			@Override
			public void onBack() {
				back();
			}
		});
		calendar = Calendar.getInstance();
		dictServer = DictServer.getInstance(this);
		// user must be set first because initCalendar, initView and setSpinnerAdapter all read it,
		// and setListenter needs the views that initView looks up.
		user = getNowUser();
		initCalendar();
		initView();
		loadCodeDictionary();
		loadOrgInfo();
		setListenter();
	}

	/**
	 * Called by the title-bar back button.
	 */
	protected void back() {
	}

	private void initCalendar() {
		calendar = Calendar.getInstance();
		// Fallback of 15 June 1980 (MONTH is zero-based, so 5 is June) when there is no user or
		// the birthday can't be parsed.
		int year=1980;
		int month=5;
		int day=15;
		try {
			if (user != null) {
				// Expects year-month-day text: "1992-03-07" gives year 1992, month index 2, day 7.
				// Any failure is swallowed, but parts parsed before it are kept, so "1992-xx"
				// keeps 1992 with the fallback month and day.
				String[] birthdays = user.getBrithday().split("-");
				year=Integer.parseInt(birthdays[0]);
				month=Integer.parseInt(birthdays[1])-1;
				day=Integer.parseInt(birthdays[2]);
			}
		} catch (Exception e) {
		}
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	private void setListenter() {
		birthdayText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				DatePickerDialog d = new DatePickerDialog(UserInfoBaseActivity.this, DateSet,
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), (calendar.get(Calendar.DAY_OF_MONTH)));
				try {
					DatePicker datePicker = d.getDatePicker();
					// This local Calendar shadows the field, so bounding the picker at 1 January
					// 1900 leaves the user's date untouched; if the call throws, the dialog still
					// shows without a lower bound.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, 1900);
					calendar.set(Calendar.MONTH, 0);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					datePicker.setMinDate(calendar.getTimeInMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				d.show();
			}
		});
		levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position arg2 indexes levels directly because setSpinnerAdapter builds the
				// adapter in the same order.
				TextView v = (TextView) arg1;
				v.setTextColor(Color.parseColor("#646464"));
				level = levels.get(arg2).getCodeNo();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		saveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveInfo();
			}
		});
		orgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeUserOrg();
			}
		});
	}



	/** 更换所属机构**/
	private void changeUserOrg() {
		if (orgs!=null){
			// Clearing the earlier choice means pressing OK without tapping an item submits
			// nothing, since submitUserOrg returns on a null selectOrg.
			selectOrg=null;
			String[] orgNames=new String[orgs.size()] ;
			int select=-1;
			for (int i = 0; i <orgs.size(); i++) {
				Org org=orgs.get(i);
				orgNames[i]=org.getOrgName();
				// select stays -1, so no item is checked, when the user has no organization or it
				// is not in the list.
				if (userOrg!=null&&userOrg.getOrganization()!=null&&userOrg.getOrganization().getId()==org.getId()){
					select=i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoBaseActivity.this);
			builder.setTitle("选择所属机构");
			builder.setSingleChoiceItems(orgNames, select, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which>=0&&which<orgs.size()){
						selectOrg=orgs.get(which);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					submitUserOrg();
				}
			});
			builder.show();
		}
	}

	protected void saveInfo() {
			String nickName = nameEdit.getText().toString().trim();
			// 0 means male and anything else female, matching how initView reads user.getSex().
			int sex=maleRadio.isChecked()?0:1;
			final String birthday = birthdayText.getText().toString().trim();
			final String height = hgtEdit.getText().toString().trim();
			// Checks stop at the first failure, each with its own toast.
			if ("".equals(nickName)) {
				showToast("昵称不能为空!");
			} else if ("".equals(birthday)) {
				showToast("生日不能为空!");
			} else if (level == null || "".equals(level)) {
				showToast("请选择级别!");
			} else if ("".equals(height)) {
				showToast("请输入身高!");
			} else {
				try {
					// Height must be a whole number from 50 to 260 inclusive: "170" passes, while
					// "49", "261" or "170.5" get the same error toast.
					int hgt = Integer.parseInt(height);
					if (hgt < 50 || hgt > 260) {
						showToast("请输入正确的身高!");
						return;
					}
				} catch (NumberFormatException e) {
					showToast("请输入正确的身高!");
					return;
				}
				final int sexValue =sex;
				comletionLoader = new Loader<EmptyRequest>() {

					@Override
					public void onSuccess(EmptyRequest bean) {
						super.onSuccess(bean);
						dismissLoading();
						showToast("修改个人资料成功");
						// Mirrors the posted values into the local user record by id so the cached
						// profile matches the server.
						UserServer userServer = UserServer.getInstance(UserInfoBaseActivity.this);
						ContentValues values = new ContentValues();
						values.put("brithday", birthday);
						values.put("height", height);
						values.put("nickname", nickName);
						values.put("sex", sexValue);
						values.put("level", level);
						userServer.update(user.getId(), values);
						saveSuccess();
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						dismissLoading();
						showToast(error);
					}
				};
				String url = "https://www.health-platform.example/admin" + GloableValue.ADD_USER_INFO;
				// Text values go through encodeParam (a nickname "A B" becomes "A+B"); uid and sex
				// are appended as they are.
				StringBuilder sb = new StringBuilder();
				sb.append("uid=").append(user.getId()).append("&nickname=").append(encodeParam(nickName)).append("&sex=").append(sex).append("&brithday=").append(encodeParam(birthday))
						.append("&level=").append(encodeParam(level)).append("&height=").append(encodeParam(height));
				// Every callback of comletionLoader dismisses this indicator.
				showLoading();
				comletionLoader.loadAssessByPostAsync(url, sb.toString());
			}
		}

	/**
	 * Runs after a successful save and local update.
	 */
	protected void saveSuccess() {
		
	}

	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback of returning
			// the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void initView() {
		saveText = (TextView) findViewById(R.id.tv_add_user);
		saveText.setText("保存");
		nameEdit = (EditText) findViewById(R.id.et_name);
		// Only a non-blank nickname is prefilled.
		if (user.getNickname() != null && !"".equals(user.getNickname().trim())) {
			nameEdit.setText(user.getNickname());
		}
		maleRadio = (RadioButton) findViewById(R.id.man_rb);
		femaleRadio = (RadioButton) findViewById(R.id.woman_rb);
		if (user.getSex() == 0) {
			maleRadio.setChecked(true);
		} else {
			femaleRadio.setChecked(true);
		}
		birthdayText = (TextView) findViewById(R.id.et_birthday);
		birthdayText.setText(user.getBrithday());
		levelSpinner = (Spinner) findViewById(R.id.et_jibie);
		hgtEdit = (EditText) findViewById(R.id.et_high);
		// Height is truncated to an int; 0 or below leaves the field empty.
		int hgt = (int) user.getHeight();
		if (hgt > 0) {
			hgtEdit.setText(hgt + "");
		}
		orgText= (TextView) findViewById(R.id.tv_org);
	}

	/**
	 * Writes the picked date into calendar and shows it formatted; saveInfo posts that displayed
	 * text as the birthday.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String str = CalendarUtils.getCalendarDayFormart(calendar);
			birthdayText.setText(str);
		}
	};

	/**
	 * 提交用户所属机构
	 */
	private void submitUserOrg() {
		// Does nothing when no choice is pending or it has the same id as the current
		// organization.
		if (selectOrg==null|| (userOrg!=null&&userOrg.getOrganization()!=null&&userOrg.getOrganization().getId()==selectOrg.getId())){
			return;
		}

		// Created once and reused; its callbacks read selectOrg when the response arrives.
		if (submitUserOrgLoader==null){
			submitUserOrgLoader=new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("修改成功");
					// Mirrors the change locally, creating userOrg when the user had none, then
					// clears the pending choice.
					if (userOrg!=null){
						userOrg.setOrganization(selectOrg);
					}else {
						userOrg=new UserOrg();
						userOrg.setOrganization(selectOrg);
					}
					orgText.setText(selectOrg.getOrgName());
					selectOrg=null;
				}
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = "http://www.health-platform.example/admin" + GloableValue.URL_UPDATE_USER_ORG_INFO;
			// uid and orgId are appended without encodeParam, and userType is always 2.
			String params="uid="+user.getId()+"&orgId="+selectOrg.getId()+"&userType=2";
			// Caching is off so each request reaches the server.
			LoadConfig config = LoadConfig.getInstance().setCache(false);
		showLoading();
		submitUserOrgLoader.loadAssessByPostAsync(url, params, this, config);
	}

	/**
	 * 获取所属机构
	 */
	private void loadOrgInfo() {
		if (orgInfoLoader==null){
			orgInfoLoader=new Loader<UserOrg>(this) {
				@Override
				public void onSuccess(List<UserOrg> beans) {
					super.onSuccess(beans);
					// orgName stays empty when the list is empty or the first entry has no
					// organization, yet userOrg is still set in the latter case, so no default
					// gets submitted.
					String orgName="";
					if (beans!=null&&!beans.isEmpty()){
						userOrg=beans.get(0);
						if (beans.get(0).getOrganization()!=null) {
							orgName=beans.get(0).getOrganization().getOrgName();
						}
					}
					orgText.setText(orgName);
					// Loading stays shown here because loadOrgs takes over the indicator.
					loadOrgs();
				}

				@Override
				public void onSuccess(UserOrg bean) {
					super.onSuccess(bean);
					orgText.setText("");
					loadOrgs();
				}

				@Override
				public void onError(String error) {
					// An error ends the chain: orgs never loads and the chooser dialog cannot
					// open.
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = "http://www.health-platform.example/admin"+GloableValue.URL_USER_ORG_INFO+"?uid=" + user.getId();
		LoadConfig config = LoadConfig.getInstance().setCache(false);
		showLoading();
		orgInfoLoader.loadAssessByAsync(url,this,config);
	}

	/**获取所所有机构**/
	private void loadOrgs() {
		if (orgsLoader==null){
			orgsLoader=new Loader<Org>(this) {
				@Override
				public void onSuccess(List<Org> beans) {
					super.onSuccess(beans);
					orgs=beans;
					// With no organization, the entry whose id equals USER_ORG_DEFAULT (8) is
					// chosen and submitted; submitUserOrg shows loading again and its callbacks
					// dismiss it.
					if (userOrg==null) {
						for (int i = 0; i < orgs.size(); i++) {
							if (orgs.get(i).getId() == USER_ORG_DEFAULT) {
								selectOrg = orgs.get(i);
								break;
							}
						}
						//默认机构
						if (selectOrg==null) {
							// No default found, so the indicator is closed here, since
							// submitUserOrg will return at once on the null choice.
							dismissLoading();
						}
						submitUserOrg();
					}else {
						dismissLoading();
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url="http://www.health-platform.example/"+GloableValue.URL_LIST_ORG_INFO+"?orgLevel=JG";
		LoadConfig config = LoadConfig.getInstance().setCache(false);
		showLoading();
		orgsLoader.loadAssessByAsync(url,this,config);
	}

	/**
	 * 加载 下拉选择对话框
	 */

	private void loadCodeDictionary() {
		// Level entries come from the local dictionary under the title "YHJB", not from the
		// server.
		levels = dictServer.queryByTitle("YHJB");
		setSpinnerAdapter(levels, levelSpinner);
	}
	/**
	 * 设置下拉项目
	 * 
	 * @param list
	 * @param spinner
	 */
	private void setSpinnerAdapter(List<Dictionary> list, Spinner spinner) {
		String[] array = new String[list.size()];
		// Defaults to the first entry when the user's level matches none; if several codes match,
		// the last one wins. An empty list yields an empty spinner, so level stays null and saving
		// is refused.
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			Dictionary dictionary = list.get(i);
			array[i] = dictionary.getCodeName();
			if (user.getLevel() != null && user.getLevel().equals(dictionary.getCodeNo())) {
				position = i;
			}
		}
		ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
		stringArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(stringArrayAdapter);
		spinner.setSelection(position);
	}
	

}
