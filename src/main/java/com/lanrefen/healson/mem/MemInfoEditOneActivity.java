/*
 * First of two member-edit screens. It fills the form from the MemberInfo passed under the key
 * memberInfo. On the next button it gathers the edits into a new MemberInfo and sends it, with the
 * original, to MemInfoEditTwoActivity. Each coded field shows a dictionary name while the view's
 * tag holds the code. fillTextCodeStr sets both at start, initCodeList's dialog replaces both on
 * each pick, and nextStep reads the tags back. initCalendar and the birthday picker share the
 * calendar field, so the picker opens on the parsed date or the last chosen one.
 */
package com.lanrefen.healson.mem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

import java.util.Calendar;
import java.util.List;

/**
 * 会员信息修改一
 */
public class MemInfoEditOneActivity extends BaseActivity {


    private UserCache nowUser;
    private DictServer dictServer;
    private MemberInfo memberInfo;

    private EditText realNameEdit;
    private RadioButton maleRadio;
    private TextView birthdayText;
    private TextView idCardText;
    private TextView bloodTypeText;
    private TextView residentTypeText;
    private TextView nationText;
    private TextView literacyText;
    private TextView careerText;
    private TextView companyText;

    /**
     * Set by initCalendar and changed by the picker's date callback. The same instance seeds every
     * new dialog, so reopening the picker starts from the last chosen date.
     */
    private Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_info_edit_one);

        registerBackBtn();
        setActivityTitle("基本信息");

        dictServer = DictServer.getInstance(this);
        nowUser = getNowUser();

        // The view fields are only assigned when this extra is non-null, and nextStep reads them,
        // so the extra is required.
        memberInfo = getIntent().getParcelableExtra("memberInfo");

        initMemberInfoView(memberInfo);
        initView();
    }

    private void initView() {
        Button nextStepBtn = (Button) findViewById(R.id.btn_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }

    private void initMemberInfoView(MemberInfo memberInfo) {
        //基本信息
        if (memberInfo != null) {
            realNameEdit = (EditText) findViewById(R.id.tv_mem_realName);
            realNameEdit.setText(StrUtils.defIfNull(memberInfo.getRealName(), ""));

            maleRadio = (RadioButton) findViewById(R.id.rb_mem_male);
            RadioButton femaleRadio = (RadioButton) findViewById(R.id.rb_mem_female);
            // Sex 1 checks the female button, and any other value, including 0, checks male.
            // nextStep maps the buttons back the same way.
            if (memberInfo.getSex() == 1) {
                femaleRadio.setChecked(true);
            } else {
                maleRadio.setChecked(true);
            }

            birthdayText = (TextView) findViewById(R.id.tv_mem_birthday);
            View birthdayView = findViewById(R.id.rl_mem_birthday);
            birthdayText.setText(StrUtils.defIfNull(memberInfo.getBirthday(), ""));

            // Must run before initBirthday, which is handed the calendar field as it stands at
            // this point.
            initCalendar(memberInfo);

            // 日期选择
            initBirthday(birthdayView, birthdayText, calendar);

            idCardText = (TextView) findViewById(R.id.tv_mem_idCard);
            idCardText.setText(StrUtils.defIfNull(memberInfo.getIdCard(), ""));

            bloodTypeText = (TextView) findViewById(R.id.tv_mem_bloodType);
            View bloodTypeView = findViewById(R.id.rl_mem_bloodType);
            // The dictionary title picks the code table for both the label lookup and the choice
            // dialog, so both calls must pass the same title.
            fillTextCodeStr("XX", memberInfo.getBloodType(), bloodTypeText);
            initCodeList("XX", memberInfo.getBloodType(), bloodTypeText, bloodTypeView);

            residentTypeText = (TextView) findViewById(R.id.tv_mem_residentType);
            View residentTypeView = findViewById(R.id.rl_mem_residentType);
            fillTextCodeStr("CZLX",
                    memberInfo.getResidentType(), residentTypeText);
            initCodeList("CZLX",
                    memberInfo.getResidentType(), residentTypeText, residentTypeView);

            nationText = (TextView) findViewById(R.id.tv_mem_nation);
            View nationView = findViewById(R.id.rl_mem_nation);
            fillTextCodeStr("MZ", memberInfo.getNation(), nationText);
            initCodeList("MZ", memberInfo.getNation(), nationText, nationView);

            literacyText = (TextView) findViewById(R.id.tv_mem_literacy);
            View literacyView = findViewById(R.id.rl_mem_literacy);
            fillTextCodeStr("WHJYCD", memberInfo.getLiteracy(), literacyText);
            initCodeList("WHJYCD",
                    memberInfo.getLiteracy(), literacyText, literacyView);

            // The phone number is shown but never read back in nextStep. The second screen sends
            // it from the original MemberInfo instead.
            TextView phoneNumText = (TextView) findViewById(R.id.tv_mem_phoneNum);
            phoneNumText.setText(StrUtils.defIfNull(memberInfo.getPhoneNum(), ""));

            careerText = (TextView) findViewById(R.id.tv_mem_career);
            careerText.setText(StrUtils.defIfNull(memberInfo.getCareer(), ""));

            companyText = (TextView) findViewById(R.id.tv_mem_company);
            companyText.setText(StrUtils.defIfNull(memberInfo.getCompany(), ""));

        }
    }


    /**
     * 填充字符串
     */
    private void fillTextCodeStr(String codeTitle, String codeNo, TextView textView) {
        // When codeNo is null nothing is set, so the tag stays null and nextStep forwards null for
        // that field. A code with no dictionary name gets an empty label.
        if (codeTitle != null && codeNo != null && textView != null) {
            textView.setText(StrUtils.defIfNull(
                    dictServer.queryCodeName(codeTitle, codeNo), ""));
            textView.setTag(codeNo);
        }
    }

    /**
     * 初始化日历
     */
    private void initCalendar(MemberInfo memberInfo) {
        calendar = Calendar.getInstance();
        // Defaults to 1980, month index 5, day 15. Calendar months are zero-based, so index 5 is
        // June.
        int year = 1980, month = 5, day = 15;
        if (memberInfo != null) {
            try {
                // Expects year-month-day text: "1990-03-07" gives year 1990, month index 2 and day
                // 7. A null birthday or fewer than three parts throws and is swallowed. Parts
                // parsed before the failure keep their values, and the rest stay at the defaults.
                String[] birthdays = memberInfo.getBirthday().split("-");
                year = Integer.parseInt(birthdays[0]);
                month = Integer.parseInt(birthdays[1]) - 1;
                day = Integer.parseInt(birthdays[2]);
            } catch (Exception e) {
                // 生日缺失或格式不对时使用默认日期
            }
        }
        // 设置日历显示
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * 日期选择
     */
    private void initBirthday(View view, final TextView showText, final Calendar calendar) {
        view.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each click, starting from the calendar's current
                // date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MemInfoEditOneActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                // 设置日历显示
                                calendar.set(Calendar.YEAR, year);
                                // The pick is written back into the shared calendar before
                                // formatting, so the label and the next dialog agree.
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String str = CalendarUtils.getCalendarDayFormart(calendar);
                                showText.setText(str);
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The lower bound is 1 January 1900. If this block throws, the trace is printed
                // and the dialog still opens, only without the minimum.
                try {
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.set(Calendar.YEAR, 1900);
                    minCalendar.set(Calendar.MONTH, 0);
                    minCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    datePicker.setMinDate(minCalendar.getTimeInMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datePickerDialog.show();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initCodeList(final String codeTitle, final String codeNo,
                              final TextView showText, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MemInfoEditOneActivity.this);
                builder.setTitle("请选择");
                // Entries are fetched on every click, so the list reflects the dictionary at that
                // moment.
                final List<Dictionary> dicts = dictServer.queryByTitle(codeTitle);
                String[] items = new String[dicts.size()];
                // Stays -1, meaning no row preselected, when the current tag matches no entry,
                // e.g. when no code was ever set.
                int checkedItem = -1;
                for (int i = 0; i < dicts.size(); i++) {
                    items[i] = dicts.get(i).getCodeName();
                    // Compares with the tag rather than the codeNo argument, so after a pick the
                    // dialog highlights the new choice.
                    if (dicts.get(i).getCodeNo().equals(showText.getTag())) {
                        checkedItem = i;
                    }
                }

                builder.setSingleChoiceItems(items, checkedItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row index into items, and items was filled in the
                                // same order as dicts.
                                Dictionary dictionary = dicts.get(which);
                                showText.setText(dictionary.getCodeName());
                                // The tag, not the visible name, is what nextStep forwards.
                                showText.setTag(dictionary.getCodeNo());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }


    private void nextStep() {
        // Built only from the form. Uid and phone number are not copied here; the next screen
        // takes them from the original memberInfo.
        MemberInfo tempMemberInfo = new MemberInfo();

        String realName = realNameEdit.getText().toString();
        // Name and then birthday are the only required fields. A failure on either shows a toast
        // and returns without navigating.
        if (StrUtils.isBlank(realName)) {
            showToast("请输入会员姓名");
            return;
        }
        int sex = 1;
        // 0 for male and 1 for female, mirroring how initMemberInfoView set the buttons.
        if (maleRadio.isChecked()) {
            sex = 0;
        } else {
            sex = 1;
        }
        String birthday = birthdayText.getText().toString();
        if (StrUtils.isBlank(birthday)) {
            showToast("请选择出生日期");
            return;
        }
        tempMemberInfo.setRealName(realName);
        tempMemberInfo.setSex(sex);
        tempMemberInfo.setBirthday(birthday);

        String idCard = idCardText.getText().toString();
        // Casts the tags set by fillTextCodeStr or the choice dialog. A field never given a code
        // yields null.
        String bloodType = (String) bloodTypeText.getTag();
        String residentType = (String) residentTypeText.getTag();
        String nation = (String) nationText.getTag();
        String literacy = (String) literacyText.getTag();
        String career = careerText.getText().toString();
        String company = companyText.getText().toString();

        tempMemberInfo.setIdCard(idCard);
        tempMemberInfo.setBloodType(bloodType);
        tempMemberInfo.setResidentType(residentType);
        tempMemberInfo.setNation(nation);
        tempMemberInfo.setLiteracy(literacy);
        tempMemberInfo.setCareer(career);
        tempMemberInfo.setCompany(company);

        Intent intent = new Intent(this, MemInfoEditTwoActivity.class);
        // Both objects travel under fixed keys that the second screen reads: the original for its
        // unchanged values, the temp one for the edits.
        intent.putExtra("memberInfo", memberInfo);
        intent.putExtra("tempMemberInfo", tempMemberInfo);
        startActivity(intent);
    }

}
