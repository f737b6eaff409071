/*
 * Second member-edit screen. It reads the original MemberInfo and the edited copy from the intent,
 * shows the contact and marital-status fields from the original, and on submit posts all the
 * values as one URL-encoded form body. The body mixes the edited copy's fields, the current
 * contact text, the marital-status tag, and the original's uid and phone number. The upload runs
 * through a Loader built on first use, whose callbacks dismiss the loading indicator. Success
 * opens MemInfoActivity with a refresh flag, and an error shows its message.
 */
package com.lanrefen.healson.mem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.StrUtils;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 会员信息修改二
 */
public class MemInfoEditTwoActivity extends BaseActivity {

    private DictServer dictServer;
    private MemberInfo memberInfo;
    private MemberInfo tempMemberInfo;

    private TextView linkmanName1Text;
    private TextView linkmanPhoneNum1Text;
    private TextView linkmanName2Text;
    private TextView linkmanPhoneNum2Text;
    private TextView maritalStatusText;
    /**
     * Created on the first submit and reused afterwards, so repeated submits share one set of
     * callbacks.
     */
    private Loader<EmptyRequest> submitLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_info_edit_two);

        registerBackBtn();
        setActivityTitle("基本信息");

        dictServer = DictServer.getInstance(this);

        memberInfo = getIntent().getParcelableExtra("memberInfo");
        // Holds the first screen's edits. submit reads its fields, so both extras must be present.
        tempMemberInfo = getIntent().getParcelableExtra("tempMemberInfo");

        initMemberInfoView(memberInfo);
        initView();
    }


    private void initView() {
        Button submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initMemberInfoView(MemberInfo memberInfo) {
        //联系信息
        if (memberInfo != null) {
            linkmanName1Text = (TextView) findViewById(R.id.tv_mem_linkmanName1);
            linkmanName1Text.setText(StrUtils.defIfNull(memberInfo.getLinkmanName1(), ""));

            linkmanPhoneNum1Text = (TextView) findViewById(R.id.tv_mem_linkmanPhoneNum1);
            linkmanPhoneNum1Text.setText(StrUtils.defIfNull(memberInfo.getLinkmanPhoneNum1(), ""));

            linkmanName2Text = (TextView) findViewById(R.id.tv_mem_linkmanName2);
            linkmanName2Text.setText(StrUtils.defIfNull(memberInfo.getLinkmanName2(), ""));

            linkmanPhoneNum2Text = (TextView) findViewById(R.id.tv_mem_linkmanPhoneNum2);
            linkmanPhoneNum2Text.setText(StrUtils.defIfNull(memberInfo.getLinkmanPhoneNum2(), ""));

            maritalStatusText = (TextView) findViewById(R.id.tv_mem_maritalStatus);
            View maritalStatusView = findViewById(R.id.rl_mem_maritalStatus);
            // The name is shown and the code kept in the tag, and submit requires that tag to be
            // set.
            fillTextCodeStr("HYZK",
                    memberInfo.getMaritalStatus(), maritalStatusText);
            initCodeList("HYZK",
                    memberInfo.getMaritalStatus(), maritalStatusText, maritalStatusView);

        }
    }


    /**
     * 填充字符串
     */
    private void fillTextCodeStr(String codeTitle, String codeNo, TextView textView) {
        // A null code leaves both text and tag untouched, so the status must be picked in the
        // dialog before submit's check passes.
        if (codeTitle != null && codeNo != null && textView != null) {
            textView.setText(StrUtils.defIfNull(
                    dictServer.queryCodeName(codeTitle, codeNo), ""));
            textView.setTag(codeNo);
        }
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
                        MemInfoEditTwoActivity.this);
                builder.setTitle("请选择");
                final List<Dictionary> dicts = dictServer.queryByTitle(codeTitle);
                String[] items = new String[dicts.size()];
                int checkedItem = -1;
                for (int i = 0; i < dicts.size(); i++) {
                    items[i] = dicts.get(i).getCodeName();
                    // The preselected row is found by comparing with the codeNo captured at setup,
                    // the original member's status. -1 means no row matched.
                    if (dicts.get(i).getCodeNo().equals(codeNo)) {
                        checkedItem = i;
                    }
                }

                builder.setSingleChoiceItems(items, checkedItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes items, and items was filled in the same order as
                                // dicts.
                                Dictionary dictionary = dicts.get(which);
                                showText.setText(dictionary.getCodeName());
                                // submit sends this tag as the marital-status value.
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


    private void submit() {
        String maritalStatusStr = maritalStatusText.getText().toString();
        String maritalStatus = (String) maritalStatusText.getTag();

        // Both the label and the code must be present. If either is missing, a toast is shown and
        // no request is made.
        if (StrUtils.isBlank(maritalStatusStr) || maritalStatus == null) {
            showToast("请选择婚姻状况");
            return;
        }

        String linkmanName1 = linkmanName1Text.getText().toString();
        String linkmanPhoneNum1 = linkmanPhoneNum1Text.getText().toString();
        String linkmanName2 = linkmanName2Text.getText().toString();
        String linkmanPhoneNum2 = linkmanPhoneNum2Text.getText().toString();

        StringBuffer buffer = new StringBuffer();
        // Once validation passes, uid, realName, sex, birthday, maritalStatus and phoneNum are
        // always written. uid and sex are appended as they are, and the rest pass through
        // encodeParam.
        buffer.append("uid=").append(memberInfo.getUid())
                .append("&realName=").append(encodeParam(String.valueOf(tempMemberInfo.getRealName())))
                .append("&sex=").append(tempMemberInfo.getSex())
                .append("&birthday=").append(encodeParam(String.valueOf(tempMemberInfo.getBirthday())))
                .append("&maritalStatus=").append(encodeParam(maritalStatus))
                .append("&phoneNum=").append(encodeParam(String.valueOf(memberInfo.getPhoneNum())));

        // Optional fields go through addParams, which drops nulls but keeps empty strings. A blank
        // career becomes &career=, while a null bloodType adds nothing.
        addParams("idCard", tempMemberInfo.getIdCard(), buffer);
        addParams("bloodType", tempMemberInfo.getBloodType(), buffer);
        addParams("residentType", tempMemberInfo.getResidentType(), buffer);
        addParams("nation", tempMemberInfo.getNation(), buffer);
        addParams("literacy", tempMemberInfo.getLiteracy(), buffer);
        addParams("career", tempMemberInfo.getCareer(), buffer);
        addParams("company", tempMemberInfo.getCompany(), buffer);

        // Contact values come straight from the text views, so they are never null and always
        // appear, possibly empty.
        addParams("linkmanName1", linkmanName1, buffer);
        addParams("linkmanPhoneNum1", linkmanPhoneNum1, buffer);
        addParams("linkmanName2", linkmanName2, buffer);
        addParams("linkmanPhoneNum2", linkmanPhoneNum2, buffer);

        // The loader must exist before the request starts.
        initSubmiLoader();
        String url = "http://www.memberservice.example/admin" + GloableValue.URL_MEMBER_INFO_UPDATE;
        // This request turns caching off and turns the login check on.
        LoadConfig config = LoadConfig.getInstance()
                .setCache(false).setCheckLogin(true);
        // Shown before the async call, and both loader callbacks dismiss it.
        showLoading();
        submitLoader.loadAssessByPostAsync(url, buffer.toString(), this, config);

    }


    private void initSubmiLoader() {
        if (submitLoader == null) {
            submitLoader = new Loader<EmptyRequest>(this) {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);

                    MemInfoEditTwoActivity.this.dismissLoading();
                    MemInfoEditTwoActivity.this.showToast("上传成功");

                    Intent intent = new Intent(MemInfoEditTwoActivity.this, MemInfoActivity.class);
                    intent.putExtra("memRefresh", true);
                    MemInfoEditTwoActivity.this.startActivity(intent);
                }

                @Override
                public void onError(String e) {
                    super.onError(e);

                    MemInfoEditTwoActivity.this.dismissLoading();
                    // The loader's error text is shown to the user unchanged.
                    MemInfoEditTwoActivity.this.showToast(e);
                }
            };
        }
    }

    private void addParams(String param, String val, StringBuffer buffer) {
        // Skips the pair when the value is null or the name is blank. Otherwise it prefixes &,
        // because the body already starts with the uid pair.
        if (val != null && !StrUtils.isBlank(param)) {
            buffer.append("&").append(param).append("=").append(encodeParam(val));
        }
    }

    private String encodeParam(String val) {
        try {
            // Form-encodes the value: "a b&c" becomes "a+b%26c", and non-ASCII characters become
            // percent-escaped UTF-8 bytes. UTF-8 is always available, so the raw-value fallback is
            // not expected to run.
            return URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return val;
        }
    }

}
