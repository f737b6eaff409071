/*
 * Profile editing screen for the logged-in user. onCreate asks GetCodeLoader for a code list; its
 * success callback builds the parallel arrays strJiBieName and strJiBieNo behind the spinner, then
 * starts GeMyselfDataLoader to fetch the profile. GetUserInfoSuccess fills the form, selects the
 * spinner entry whose code equals the profile level, and caches the values as a NowUserBean in
 * DBServer. The save link validates name, birthday and height, writes the same local cache, and
 * sends the form through AddUserInfoLoader. AddUserInfoSuccess closes the screen when the status
 * is "success". A non-null strJiBieNo marks the code list as loaded, and onResume refetches the
 * profile only then.
 */
package com.lanrefen.healson;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.bean.UserInfoBean;
import com.lanrefen.healson.bean.XiuGaiPassword;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.AddUserInfoLoader;
import com.lanrefen.healson.neth.AddUserInfoLoader.AddUserInfoListener;
import com.lanrefen.healson.neth.GeMyselfDataLoader;
import com.lanrefen.healson.neth.GeMyselfDataLoader.GetUserInfoListener;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.neth.GetCodeLoader.SubmitCommentListener;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;

import java.util.Calendar;

public class WodeZiLiaoActivity extends BaseActivity implements
		GetUserInfoListener, AddUserInfoListener {

	private EditText weightEdit, heightEdit, nameEdit;
	private RadioGroup group;
	private RadioButton manRb, womanRb;
	private Spinner spinner;
	private TextView birthDayEdit;
	private Calendar calendar;
	private TextView saveText;
	private AddUserInfoLoader adduserloader;
	private GeMyselfDataLoader getmyselfdataloader;
	private CommonLoadDlg mLoadDlg;
	private Context mContext;
	private ArrayAdapter<String> adapter;
	private String[] m_type = { "ord" };

	/**
	 * Set by the save click handler from the form just before the values are sent.
	 */
	String name, weight, height, birthDay, level = null;
	/**
	 * 0 when the man button is checked, otherwise 1; the profile callback reads the same "0"/"1"
	 * convention.
	 */
	int sex = 0;
	/**
	 * Parallel arrays: the same index gives the display name and the code of one entry, and that
	 * index equals the spinner position.
	 */
	private String[] strJiBieNo, strJiBieName;
	private String[] strGuanXiNo, strGuanXiName;
	private int tag = -1;
	/**
	 * Code of the currently selected spinner entry, sent as the level on save. It stays empty
	 * until onItemSelected fires.
	 */
	private String strJiBieNo_ = "";
	private JiBieBean bean;
	private JiBieBean beanGuanXi;

	private boolean JiBeiTag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenzil);
		setActivityTitle(R.string.geren_ziliao);
		registerBackBtn();

		ViewUtils.inject(this);
		// Assigned before initView() and before any loader callback, both of which use the field.
		db=new DBServer(this);
		// A new instance always has null arrays here, so the code list is requested on every
		// creation.
		if (strJiBieNo == null) {
			getData();
		}
		initView();
		mContext = this;
		adduserloader = new AddUserInfoLoader(mContext, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the code list is still missing, the profile fetch is left to getData's success
		// callback; later resumes refetch the profile so the form is refreshed.
		if (null != strJiBieNo) {
			// 个人资料
			getmyselfdataloader = new GeMyselfDataLoader(mContext, this);
			getmyselfdataloader.loadSubmitCommentByAsync();
		}

	}

	/**
	 * Creates the dialog once and reuses it, so repeated loads show the same dialog.
	 */
	private void showLoading() {
		if (null == mLoadDlg) {
			mLoadDlg = new CommonLoadDlg(this);
			mLoadDlg.setTitle(R.string.now_load);
		}
		mLoadDlg.show();
	}

	private void getData() {
		showLoading();
		GetCodeLoader mSubmitCommentLoader = new GetCodeLoader(this,
				new SubmitCommentListener() {
					@Override
					public void SubmitCommentSuccess(String record) {
						// 个人资料
						getmyselfdataloader = new GeMyselfDataLoader(mContext,
								WodeZiLiaoActivity.this);
						// Started before the arrays below are built. GetUserInfoSuccess selects a
						// spinner entry only if strJiBieNo is already non-null when it runs.
						getmyselfdataloader.loadSubmitCommentByAsync();

						Gson gson = new Gson();
						bean = gson.fromJson(record, JiBieBean.class);

						// With a null bean or null results the arrays stay null, which also keeps
						// onResume from refetching the profile.
						if (null != bean && null != bean.getResults()) {
							strJiBieName = new String[bean.getResults().length];
							strJiBieNo = new String[bean.getResults().length];
							for (int i = 0; i < bean.getResults().length; i++) {
								strJiBieName[i] = bean.getResults()[i]
										.getCodeName();
								strJiBieNo[i] = bean.getResults()[i]
										.getCodeNo();
							}
							adapter = new ArrayAdapter<String>(
									WodeZiLiaoActivity.this,
									android.R.layout.simple_spinner_item,
									strJiBieName);
							// The closed spinner uses the platform item layout, while the open
							// list uses the app's spinner_item layout.
							adapter.setDropDownViewResource(R.layout.spinner_item);
							spinner.setAdapter(adapter);

						}

						// Dismissed on both the success and failure paths, so the dialog never
						// stays up after the request ends.
						mLoadDlg.dismiss();
					}

					@Override
					public void SubmitCommentFailed(String record) {
						Log.d("tag", "获取的字典 失败record--------》" + record);
						mLoadDlg.dismiss();
					}
				});
		mSubmitCommentLoader.loadSubmitCommentByAsync("YHJB");

	}

	private void initView() {
		calendar = Calendar.getInstance();
		group = (RadioGroup) findViewById(R.id.sex_rg);
		manRb = (RadioButton) findViewById(R.id.man_rb);
		womanRb = (RadioButton) findViewById(R.id.woman_rb);
		nameEdit = (EditText) findViewById(R.id.et_name);
		birthDayEdit = (TextView) findViewById(R.id.et_birthday);
		heightEdit = (EditText) findViewById(R.id.et_high);
		spinner = (Spinner) findViewById(R.id.et_jibie);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner item view is treated as a TextView so the selected text can be
				// recolored gray.
				TextView v = (TextView) view;
				v.setTextColor(Color.parseColor("#646464"));
				// The adapter was built from strJiBieName in the same order, so position indexes
				// strJiBieNo directly. For example, results A with code "1" and B with code "2":
				// picking position 1 sets "2".
				strJiBieNo_ = strJiBieNo[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		saveText = (TextView) findViewById(R.id.tv_add_user);
		saveText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DBServer db=new DBServer(WodeZiLiaoActivity.this.mContext);
				// This local db shadows the field; the user it returns supplies the id sent to the
				// server.
				UserBean bean=db.getUserUid();
				// The checks run in order (name, birthday, height) and return at the first empty
				// one, so nothing is cached or sent.
				name = nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getApplicationContext(), "用户名不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				birthDay = birthDayEdit.getText().toString().trim();
				if (TextUtils.isEmpty(birthDay)) {
					Toast.makeText(getApplicationContext(), "出生日期不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				height = heightEdit.getText().toString().trim();
				if (TextUtils.isEmpty(height)) {
					Toast.makeText(getApplicationContext(), "身高不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Any state other than man checked, including neither button checked, counts as 1.
				if (manRb.isChecked()) {
					sex = 0;
				} else {
					sex = 1;
				}
				HealsonApplication application = (HealsonApplication) getApplication();
				NowUserBean nowuser = new NowUserBean();
				// The cache row is keyed by the logged-in user's name from the application, not by
				// the edited name, which only goes to the server.
				nowuser.setName(application.getUser_2().getName());
				nowuser.setSex(sex);
				nowuser.setBirthday(birthDay);
				nowuser.setHeight(height);
				nowuser.setLevel(strJiBieNo_);
				// Upsert: add a row when none exists for that name, otherwise modify it.
				if (!db.isNowUser(application.getUser_2().getName())) {
					db.addNowUser(nowuser);
				}else{
					db.modifyNowUser(nowuser);
				}
				// The local cache is already written before this request, so it reflects the form
				// whatever the server replies.
				adduserloader.loadSubmitCommentByAsync(bean.getId(),name, sex
						+ "", birthDay, strJiBieNo_, height);
			}
		});

		birthDayEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens on calendar's date, which onDateSet updates, so reopening shows the last
				// chosen date.
				DatePickerDialog dialog = new DatePickerDialog(
						WodeZiLiaoActivity.this, DateSet,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();

			}
		});

	}

	DBServer db;
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1; month and day are zero-padded to two
			// digits. For example, month index 2 and day 5 give "-03-05" after the year, while
			// month index 10 and day 21 give "-11-21".
			String birthday = null;
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			if ((monthOfYear + 1) < 10) {
				if (dayOfMonth < 10) {
					birthday = year + "-0" + (monthOfYear + 1) + "-0"
							+ dayOfMonth;
				} else {
					birthday = year + "-0" + (monthOfYear + 1) + "-"
							+ dayOfMonth;
				}
			} else {
				if (dayOfMonth < 10) {
					birthday = year + "-" + (monthOfYear + 1) + "-0"
							+ dayOfMonth;
				} else {
					birthday = year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth;
				}
			}
			birthDayEdit.setText(birthday);
		}
	};

	@Override
	public void GetUserInfoSuccess(String record) {
		Log.d("tag", "record==" + record);
		Gson gson = new Gson();
		NowUserBean nowuser=new NowUserBean();
		UserInfoBean bean = gson.fromJson(record, UserInfoBean.class);
		// The name field prefers the nickname and falls back to the plain name when the nickname
		// is empty.
		if (null != bean) {
			// nameEdit
			if (!TextUtils.isEmpty(bean.results.getNickname())) {
				nameEdit.setText(bean.results.getNickname());
				
			} else {
				if (!TextUtils.isEmpty(bean.results.getName())) {
					nameEdit.setText(bean.results.getName());
				}
			}
			nowuser.setLevel(bean.results.getLevel());
			HealsonApplication application = (HealsonApplication) getApplication();
			nowuser.setName(application.getUser_2().getName());
			// 性别
			if (!TextUtils.isEmpty(bean.results.getSex())) {
				// Any sex value other than "0" or "1" leaves both radio buttons and the cached sex
				// untouched.
				if ("0".equals(bean.results.getSex())) {
					manRb.setChecked(true);
					nowuser.setSex(0);
				} else if ("1".equals(bean.results.getSex())) {
					womanRb.setChecked(true);
					nowuser.setSex(1);
				}
			}
			if (!TextUtils.isEmpty(bean.results.getBrithday())) {
				// 出生日期
				birthDayEdit.setText(bean.results.getBrithday());
			}
			nowuser.setBirthday(bean.results.getBrithday());
			// The height is shown only when positive but is cached either way, so a zero height is
			// stored as "0".
			if (bean.results.getHeight() > 0) {
				heightEdit.setText(bean.results.getHeight() + "");
			}
			nowuser.setHeight(bean.results.getHeight()+"");
			// 用户级别
			if (null != strJiBieNo && null != bean.results.getLevel()) {
				// Selects the index whose code equals the level; if several match, the last one
				// wins. A selection change fires onItemSelected, which updates strJiBieNo_.
				for (int i = 0; i < strJiBieNo.length; i++) {
					if (bean.results.getLevel().equals(strJiBieNo[i])) {
						spinner.setSelection(i);
					}
				}
			}
			//添加缓存到数据库 得到数据后
			if(!db.isNowUser(application.getUser_2().getName())){
				// The same add-or-modify upsert as the save handler, keyed by the logged-in user's
				// name.
				db.addNowUser(nowuser);
			}else{
				db.modifyNowUser(nowuser);
			}
			
		}

	}

	@Override
	public void GetUserInfoFailed(String record) {
		Log.i("wxf", "获取用户资料  失败 ::" + record);

	}

	@Override
	public void AddUserInfoSuccess(String record) {
		Log.i("tag", "AddUserInfoSuccess::" + record);
		Gson g = new Gson();
		XiuGaiPassword bean = g.fromJson(record, XiuGaiPassword.class);
		// Only the status "success" closes the screen; any other status keeps the form open for
		// another try.
		if (bean.getStatus().equals("success")) {
			Toast.makeText(mContext, "修改用户信息成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(mContext, "修改用户信息失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void AddUserInfoFailed(String record) {
		// Only logged: no toast is shown and the form stays as filled.
		Log.i("wxf", "添加用户    失败 ::" + record);

	}

}
