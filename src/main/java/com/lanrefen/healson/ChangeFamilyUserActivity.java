/*
 * Edits an existing family member: the launching Intent supplies the member's current values and
 * id, which fill the form in initView before getData fetches two code dictionaries in turn. The
 * "YHJB" dictionary fills the level spinner and, after it succeeds, the "JTCYGX" dictionary fills
 * the relation spinner, each preselecting the entry whose code matches the incoming value. The
 * selected codes live in mJibeiNo and mGuanXi, set first by that matching and then by the spinner
 * listeners. On save, onClick validates the form and sends it through UpDataLoader, whose
 * callbacks re-enable the button or report success.
 */
package com.lanrefen.healson;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.neth.UpDataLoader;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.Calendar;

public class ChangeFamilyUserActivity extends BaseActivity implements
		UpDataLoader.UpDataListener, View.OnClickListener {

	private DBServer dbServer;
	private String mJibeiNo = "";
	private EditText et_name;
	private TextView et_birthday;
	private EditText et_shengao;
	private RadioButton mNanRb;
	private RadioButton mNvRb;
	private Spinner mSpinnerJieBie;
	private Spinner mSpinnerGuanXi;

	private Button btn_save;
	private Button btn_cancle;

	private UpDataLoader loader;

	private String mGuanXi = "";

	private JiBieBean bean;
	private JiBieBean beanGuanXi;
	private ArrayAdapter<String> adapter;
	private CommonLoadDlg mLoadDlg;
	private String[] strJiBieName;
	private String[] strJiBieNo;
	private String[] strGuanXiName;
	private String[] strGuanXiNo;
	/**
	 * Step counter for getData: -1 means the level dictionary is next, 0 means the relation
	 * dictionary is next.
	 */
	private int tag = -1;
	private String strJiBieNo_ = "";
	private String name;
	private String sex;
	private String birthday;
	private String fuserlevel;
	private String relationtype;
	private String hight;
	private int id;
	/**
	 * Positions of the matching level and relation codes; they stay 0 when nothing matches, so the
	 * first entry is then selected.
	 */
	private int flag1;
	private int flag2;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_addfamilyuser);
		setActivityTitle("修改家庭成员");
		registerBackBtn();
		Intent data = getIntent();
		name = data.getStringExtra("name");
		sex = data.getStringExtra("sex");
		birthday = data.getStringExtra("birthday");
		fuserlevel = data.getStringExtra("fuserlevel");
		relationtype = data.getStringExtra("relationtype");
		hight = data.getStringExtra("hight");
		id = data.getIntExtra("id", -1);
		android.util.Log.d("xxx", "id==" + id);

		android.util.Log.d("xxx", "mame3==" + name);

		android.util.Log.d("xxx", "sex==" + sex);
		android.util.Log.d("xxx", "birthday==" + birthday);
		android.util.Log.d("xxx", "fuserlevel==" + fuserlevel);
		android.util.Log.d("xxx", "relationtype==" + relationtype);
		android.util.Log.d("xxx", "hight==" + hight);

		initView();
		getData();
	}

	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(ChangeFamilyUserActivity.this);
			mLoadDlg.setTitle(R.string.now_load);
		}
		mLoadDlg.show();
	}

	// tag -1 loads the level codes first, then tag 0 loads the relation codes
	private void getData() {
		showLoading();
		GetCodeLoader loader = new GetCodeLoader(
				ChangeFamilyUserActivity.this, new GetCodeLoader.SubmitCommentListener() {

					@Override
					public void SubmitCommentSuccess(final String record) {
						Gson gson = new Gson();

						if (tag == -1) {

							Log.d("tag", "获取的字典 成功record--------》" + record);
							bean = gson.fromJson(record, JiBieBean.class);
							if (bean != null && bean.getResults() != null) {
								strJiBieName = new String[bean.getResults().length];
								strJiBieNo = new String[bean.getResults().length];
								for (int i = 0; i < bean.getResults().length; i++) {
									strJiBieName[i] = bean.getResults()[i]
											.getCodeName();
									strJiBieNo[i] = bean.getResults()[i]
											.getCodeNo();
									// When several codes match, the last one wins for both the
									// position and mJibeiNo.
									if (fuserlevel.equals(strJiBieNo[i])) {
										android.util.Log.d("ddd", "level=="
												+ fuserlevel);

										flag1 = i;

										mJibeiNo = bean.getResults()[i]
												.getCodeNo();
									}
								}
								adapter = new ArrayAdapter<String>(
										ChangeFamilyUserActivity.this,
										android.R.layout.simple_spinner_item,
										strJiBieName);
								adapter.setDropDownViewResource(R.layout.spinner_item);
								mSpinnerJieBie.setAdapter(adapter);
							}
						} else if (tag == 0) {
							Log.d("tag", "record--------->" + record);
							beanGuanXi = gson.fromJson(record, JiBieBean.class);
							if (beanGuanXi != null
									&& beanGuanXi.getResults() != null) {
								strGuanXiName = new String[beanGuanXi
										.getResults().length];
								strGuanXiNo = new String[beanGuanXi
										.getResults().length];
								for (int i = 0; i < beanGuanXi.getResults().length; i++) {
									strGuanXiName[i] = beanGuanXi.getResults()[i]
											.getCodeName();
									strGuanXiNo[i] = beanGuanXi.getResults()[i]
											.getCodeNo();
									if (relationtype.equals(strGuanXiNo[i])) {
										flag2 = i;
										mGuanXi = beanGuanXi.getResults()[i]
												.getCodeNo();
									}
								}
								adapter = new ArrayAdapter<String>(
										ChangeFamilyUserActivity.this,
										android.R.layout.simple_spinner_item,
										strGuanXiName);
								adapter.setDropDownViewResource(R.layout.spinner_item);
								mSpinnerGuanXi.setAdapter(adapter);
								mSpinnerGuanXi.setSelection(flag2);
								mSpinnerJieBie.setSelection(flag1);
							}
						}

						// The dictionary request is chained only after the level load returns
						// status "success". Bumping tag to 0 first makes the nested getData fetch
						// the relations, and that second pass does not chain again because tag is
						// no longer -1.
						mLoadDlg.dismiss();
						if (bean != null && "success".equals(bean.getStatus()) && tag == -1) {
							tag++;
							getData();
						}
					}

					@Override
					public void SubmitCommentFailed(String record) {
						// On failure the chain stops, so a failed level load leaves the relation
						// spinner empty.
						Log.d("tag", "获取的字典 失败record--------》" + record);
						mLoadDlg.dismiss();
					}
				});
		if (tag == -1) {
			loader.loadSubmitCommentByAsync("YHJB");
		} else if (tag == 0) {
			loader.loadSubmitCommentByAsync("JTCYGX");
		}
	}

	private void initView() {

		dbServer = new DBServer(ChangeFamilyUserActivity.this);
		// uid is read from the local database here but is not sent with the update.
		uid = dbServer.getUserUid().getId();

		calendar = Calendar.getInstance();
		et_name = (EditText) findViewById(R.id.et_name);
		et_birthday = (TextView) findViewById(R.id.et_birthday);
		et_shengao = (EditText) findViewById(R.id.et_shengao);
		mSpinnerJieBie = (Spinner) findViewById(R.id.spinner_jibie);
		mSpinnerGuanXi = (Spinner) findViewById(R.id.spinner_guanxi);
		mNanRb = (RadioButton) findViewById(R.id.sex_nan);
		mNvRb = (RadioButton) findViewById(R.id.sex_nv);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);

		// "0" checks the male button and any other value checks the female one, the same
		// convention that onClick uses when it sends "0" or "1".
		if (sex.equals("0")) {
			mNanRb.setChecked(true);
			mNvRb.setChecked(false);
		} else {
			mNanRb.setChecked(false);
			mNvRb.setChecked(true);
		}

		et_birthday.setText(birthday);

		et_shengao.setText(hight);

		et_birthday.setOnClickListener(this);

		// A selection made by the user replaces the code found by matching, so mJibeiNo always
		// follows the visible item once the spinner reports one.
		mSpinnerJieBie
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						TextView tv = (TextView) view;
						tv.setTextColor(Color.parseColor("#646464"));
						mJibeiNo = strJiBieNo[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mSpinnerGuanXi
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						TextView tv = (TextView) view;
						tv.setTextColor(Color.parseColor("#646464"));
						mGuanXi = strGuanXiNo[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		et_name.setText(name);
	}

	/**
	 * Builds a zero-padded year-month-day string for the birthday field. monthOfYear is
	 * zero-based, so monthOfYear 2 with dayOfMonth 5 gives the parts "03" and "05". The picked
	 * date is also stored in calendar, so the next dialog opens on it.
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String set = "";
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			if ((monthOfYear + 1) < 10) {
				if (dayOfMonth < 10) {
					set = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
				} else {
					set = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
				}
			} else {
				if (dayOfMonth < 10) {
					set = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
				} else {
					set = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				}
			}
			System.out.println("set is " + set);
			et_birthday.setText(set);
		}
	};
	/**
	 * Starts as the current time in initView, so the first picker opens on today rather than on
	 * the incoming birthday text.
	 */
	private Calendar calendar;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_birthday:
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					DateSet, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
			break;
		// Checks run in order and the first one that fails shows its toast and sends nothing.
		// Height must parse as a double and be at most 300, so "175.5" passes and "301" is
		// rejected. If neither sex button is checked, nothing is sent either.
		case R.id.btn_save:
			loader = new UpDataLoader(this, this);
			String name = et_name.getText().toString();
			String birthday = et_birthday.getText().toString();
			String hight = et_shengao.getText().toString();
			if (name.equals("")) {
				showToast("姓名不能为空！");
			} else if (birthday.equals("")) {
				showToast("出生年月不能为空！");
			} else if (mJibeiNo.equals("")) {
				showToast("级别不能为空！");
			} else if (mGuanXi.equals("")) {
				showToast("关系不能为空！");
			} else if (hight.length() == 0) {
				showToast("身高不能为空！");
			} else if (!isNumber(hight)) {
				showToast("身高必须是数字！");
			} else if (Double.valueOf(hight) > 300) {
				showToast("身高不能超过300厘米！");
			} else if (mNanRb.isChecked()) {
				// The button is disabled before sending and is enabled again only by
				// SubmitCommentFailed, so repeated taps cannot send duplicates while a request is
				// pending.
				btn_save.setEnabled(false);
				android.util.Log.d("xxx", "mJiBeiNo==" + mJibeiNo);
				loader.loadUpDataByAsync(id, name, "0", birthday, mJibeiNo,
						hight, mGuanXi);
			} else if (mNvRb.isChecked()) {
				android.util.Log.d("xxx", "mJiBeiNo==" + mJibeiNo);
				btn_save.setEnabled(false);
				loader.loadUpDataByAsync(id, name, "1", birthday, mJibeiNo,
						hight, mGuanXi);
			}
			Log.i("wxf", "aa");

			break;

		case R.id.btn_cancle:
			finish();
			break;
		}
	}

	@Override
	public void SubmitCommentSuccess() {
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void SubmitCommentFailed() {
		btn_save.setEnabled(true);
		Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Accepts any text that Double.valueOf parses, decimals included, and reports false only on
	 * NumberFormatException.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
