/*
 * Shows a member's medication history grouped by disease and lets the user add or delete
 * medication records through server calls. onCreate reads the member id, disease histories and
 * medication records from the launching Intent, groups the records by disease type into map, and
 * fillData builds one section per disease. Each section lists its records with a delete control
 * and ends with an "add" row that opens the shared AddUsedrugDialog. Submit and delete requests go
 * through lazily created Loaders, whose success callbacks update map, rebuild only the affected
 * section and set RESULT_OK for the caller.
 */
package com.lanrefen.healson.mem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用药史
 */
public class MemUseDrugHistoryActivity extends BaseActivity {

    /**
     * Dictionary entries returned for the "JBLX" title; their code/name pairs fill dictMap.
     */
    private List<Dictionary> datas;
    private LinearLayout contentLayout;
    /**
     * Disease type code to the medication records shown under it; add and delete callbacks change
     * these lists in place before the section is redrawn.
     */
    private Map<String, List<UseDrugHistory>> map;
    /**
     * Disease type code to display name, used for the label of the "add" row.
     */
    private Map<String, String> dictMap;
    private ArrayList<MemberMedicalHistory> medicalHistories;
    /**
     * Member id from the Intent, -1 when the extra is absent; submit and delUsedrug stop with a
     * toast while it is not positive.
     */
    private int mid;
    private AddUsedrugDialog usedrugDialog;
    private Loader<UseDrugHistory> submitLoader;
    /**
     * Disease type code to its history, used to turn the dialog's disease type into the mmhid sent
     * on submit and to locate the history after a delete.
     */
    private HashMap<String, MemberMedicalHistory> medicalMap;
    private Loader<EmptyRequest> delLoader;
    /**
     * Id of the record whose delete request is in flight; the delete callback receives no record,
     * so delSuccess uses this field to find it, and both callbacks reset it to 0.
     */
    private int delDrugId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_use_drug_history);

        // Done before the grouping loop below, because dictMap must be filled before fillData
        // builds the "add" labels.
        datas = DictServer.getInstance(this).queryByTitle("JBLX");
        medicalHistories = getIntent().getParcelableArrayListExtra("medicalHistories");
        ArrayList<UseDrugHistory> histories = getIntent().getParcelableArrayListExtra("histories");
        mid = getIntent().getIntExtra("mid", -1);
        dictMap = new HashMap<String, String>();
        for (Dictionary dict : datas) {
            dictMap.put(dict.getCodeNo(), dict.getCodeName());
        }
        map = new HashMap<String, List<UseDrugHistory>>();
        medicalMap = new HashMap<String, MemberMedicalHistory>();
        List<UseDrugHistory> tempDrugs;
        // Each record goes to the history whose id equals its mmhId, so a record with no matching
        // history is never shown. Both maps are keyed by disease type, so a later history with the
        // same type replaces the earlier one's entries.
        for (MemberMedicalHistory history : medicalHistories) {
            tempDrugs = new ArrayList<UseDrugHistory>();
            for (UseDrugHistory drugHistory : histories) {
                if (drugHistory.getMmhId() == history.getId()) {
                    tempDrugs.add(drugHistory);
                }
            }
            medicalMap.put(history.getDiseaseType(), history);
            map.put(history.getDiseaseType(), tempDrugs);
        }
        
        registerBackBtn();
        setActivityTitle("用药史");
        initView();
    }

    private void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        fillData();
    }

    private void fillData() {
        for (MemberMedicalHistory history : medicalHistories) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_mem_usedrug_history_content, contentLayout, false);
            LinearLayout itemsLayout = (LinearLayout) view.findViewById(R.id.ll_usedrug_item_content);
            fillUsedrugItem(history,itemsLayout);
            view.setTag(history.getDiseaseType());
            contentLayout.addView(view);
        }
    }

    /**
     * With no records it adds only the "add" row, with its title image visible. Otherwise it adds
     * one row per record and then the "add" row with the image hidden, so two records give three
     * rows, the last being the add row.
     */
    private void fillUsedrugItem(MemberMedicalHistory history, LinearLayout itemsLayout) {
        List<UseDrugHistory> drugs = map.get(history.getDiseaseType());
        if (drugs == null || drugs.isEmpty()) {
            fillUsedrugHeadItem(itemsLayout ,history, true);
        } else {
            // The loop variable is final so each row's delete listener captures its own record.
            for (final UseDrugHistory drugHistory : drugs) {
                View item = LayoutInflater.from(this).inflate(R.layout.item_mem_usedrug_history, itemsLayout, false);
                TextView drugNameText = (TextView) item.findViewById(R.id.tv_drug_name);
                TextView dosageNumText = (TextView) item.findViewById(R.id.tv_dosage_num);
                LinearLayout delLayout = (LinearLayout) item.findViewById(R.id.ll_drug_del);
                drugNameText.setText(StrUtils.defIfNull(drugHistory.getDrugName(),""));
                drugNameText.setTextColor(Color.rgb(0x36, 0x36, 0x36));
                dosageNumText.setText(StrUtils.defIfNull(drugHistory.getDosageNum(),""));
                delLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelDialog(drugHistory);
                    }
                });
                itemsLayout.addView(item);
            }
            fillUsedrugHeadItem(itemsLayout, history, false);
        }
    }

    /**
     * Confirming calls delUsedrug with the record id captured when the dialog was built;
     * cancelling only closes the dialog.
     */
    private void showDelDialog(final UseDrugHistory drug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否删除（" + drug.getDrugName() + "）");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final int drugId = drug.getId();
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delUsedrug(drugId);
            }
        });
        builder.show();
    }

    private void fillUsedrugHeadItem(LinearLayout itemsLayout, MemberMedicalHistory history, boolean isEmpty) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_mem_usedrug_history, itemsLayout, false);
        ImageView drugTitleImage = (ImageView) view.findViewById(R.id.iv_drg_title);
        TextView drugNameText = (TextView) view.findViewById(R.id.tv_drug_name);
        TextView dosageNumText = (TextView) view.findViewById(R.id.tv_dosage_num);
        LinearLayout delLayout = (LinearLayout) view.findViewById(R.id.ll_drug_del);
        // When dictMap has no name for the code, two spaces take the name's place in the label.
        drugNameText.setText("添加" + StrUtils.defIfNull(dictMap.get(history.getDiseaseType()),"  ") + "用药");
        dosageNumText.setText("");
        // INVISIBLE rather than GONE keeps the row's layout aligned with the record rows above it.
        delLayout.setVisibility(View.INVISIBLE);
        if (!isEmpty) {
            drugTitleImage.setVisibility(View.INVISIBLE);
        }
        final String diseaseType = history.getDiseaseType();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(diseaseType);
            }
        });
        itemsLayout.addView(view);
    }

    /**
     * One dialog instance is created on first use and reused; showDialog resets its inputs and
     * sets the disease type each time.
     */
    private void showAddDialog(String diseaseType) {
        if (usedrugDialog == null) {
            usedrugDialog = new AddUsedrugDialog(this);
        }
        usedrugDialog.showDialog(diseaseType);
    }

    //提交
    private void submit(String diseaseType , String drugName ,String dosageNum) {
        // Checked first so no request is made for an unknown member.
        if (mid <= 0) {
            showToast("会员信息不正确");
            return;
        }
        // Stays 0 only when diseaseType is null; any disease type without a stored history with a
        // positive id stops the submit.
        int mmhid = 0;
        if (diseaseType != null) {
            MemberMedicalHistory history = medicalMap.get(diseaseType);
            if (history == null || history.getId() <= 0) {
                showToast("疾病信息错误");
                return;
            } else {
                mmhid = history.getId();
            }
        }

        try {
            initSubmitLoader();
            String url = "https://www.healthservice.example/admin" + GloableValue.URL_MEMBER_INFO_USEDRUG_HISTORY_UPLOAD_WITH_RESULT;
            // Both free-text values are form-encoded, so for example a drug name "a b&c" is sent
            // as "a+b%26c" and cannot break the parameter string. UTF-8 is a charset every Java
            // platform must support, so the catch below is not reached in practice.
            String parmas = "mmhid=" + mmhid + "&drugName=" + URLEncoder.encode(drugName , "UTF-8") + "&dosageNum=" + URLEncoder.encode(dosageNum,"UTF-8");
            showLoading();
            LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
            // The dialog stays open while the request runs; it is closed only by the success
            // callback, so on error the user can correct and resend.
            submitLoader.loadAssessByPostAsync(url, parmas, this, config);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the id before sending because the success callback has no other way to tell which
     * record was deleted.
     */
    private void delUsedrug(int id) {
        if (mid <= 0) {
            showToast("会员信息不正确");
            return;
        }
        initDelLoader();
        delDrugId = id;
        String url = "https://www.healthservice.example/admin" + GloableValue.URL_MEMBER_INFO_USEDRUG_HISTORY_DEL;
        String parmas = "id=" + id;
        showLoading();
        LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
        delLoader.loadAssessByPostAsync(url, parmas, this, config);
    }

    /**
     * Created once and reused for every submit; on success the returned record, whose mmhId links
     * it to a history, is merged into the displayed list.
     */
    private void initSubmitLoader() {
        if (submitLoader == null) {
            submitLoader = new Loader<UseDrugHistory>(this) {
                @Override
                public void onSuccess(UseDrugHistory bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    usedrugDialog.dismissDialog();
                    submitSuccess(bean);
                    // Tells the launching screen the history changed, so it can reload when this
                    // one closes.
                    setResult(RESULT_OK);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }
            };
        }
    }

    private void initDelLoader() {
        if (delLoader == null) {
            delLoader = new Loader<EmptyRequest>(this) {
                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    showToast("删除成功");
                    delSuccess();
                    setResult(RESULT_OK);
                    // Cleared after delSuccess has used it, and also on error, so a later callback
                    // never acts on a stale id.
                    delDrugId = 0;
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                    delDrugId = 0;
                }
            };
        }
    }

    /**
     * Searches every disease list for the record with delDrugId; the labelled break leaves both
     * loops at the first match, then removes that record and redraws its section. It does nothing
     * when no deletion is pending or no record matches.
     */
    private void delSuccess() {
        if (delDrugId <= 0) {
            return;
        }
        boolean isComplete = false;
        String diseaseType = null;
        UseDrugHistory useDrugHistory = null;
        Set<String> keySet = map.keySet();
        loop:
        for (String key : keySet) {
            List<UseDrugHistory> list = map.get(key);
            for (UseDrugHistory bean : list) {
                if (bean.getId() == delDrugId) {
                    isComplete = true;
                    diseaseType = key;
                    useDrugHistory = bean;
                    break loop;
                }
            }
        }
        if (isComplete && diseaseType != null) {
            MemberMedicalHistory history = medicalMap.get(diseaseType);
            if (history != null) {
               delUsedrugData(history, useDrugHistory);
            }
        }
    }

    private void delUsedrugData(MemberMedicalHistory history , UseDrugHistory useDrugHistory) {
        List<UseDrugHistory> drugs = map.get(history.getDiseaseType());
        drugs.remove(useDrugHistory);
        fillMedicalItem(history);
    }

    /**
     * Finds the section whose tag equals the disease type (set in fillData); if several match, the
     * last one wins. It then clears that view's children and refills them from map, so the list
     * must be updated before this call.
     */
    private void fillMedicalItem(MemberMedicalHistory history) {
        View child = null;
        for (int i=0;i < contentLayout.getChildCount();i++) {
            View view = contentLayout.getChildAt(i);
            String tag = (String) view.getTag();
            if (history.getDiseaseType().equals(tag)) {
                child = view;
            }
        }
        if (child != null && child instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) child;
            layout.removeAllViews();
            fillUsedrugItem(history,layout);
        }
    }

    /**
     * Expects map to already hold a list for this disease type, which onCreate creates for every
     * history.
     */
    private void addUsedrugData(MemberMedicalHistory history ,UseDrugHistory useDrugHistory) {
        List<UseDrugHistory> drugs = map.get(history.getDiseaseType());
        drugs.add(useDrugHistory);
        fillMedicalItem(history);
    }

    /**
     * The history is found by the returned record's mmhId; if the server's id matches no history
     * shown here, nothing is redrawn.
     */
    private void submitSuccess(UseDrugHistory useDrugHistory) {
        if (useDrugHistory == null) {
            return;
        }
        MemberMedicalHistory history = null;
        for (MemberMedicalHistory bean : medicalHistories) {
            if (bean.getId() == useDrugHistory.getMmhId()) {
                history = bean;
                break;
            }
        }
        if (history == null) {
            return;
        }
        addUsedrugData(history ,useDrugHistory);
    }








    /**
     * Wraps the add-medication dialog; it calls the activity's showToast and submit, and remembers
     * which disease type the next submission belongs to.
     */
    private class AddUsedrugDialog {

        private AlertDialog dialog;
        private Button okBtn;
        private Button cancelBtn;
        private String diseaseType;
        private EditText drugNameEdit;
        private EditText dosageNumEdit;

        public AddUsedrugDialog(Context ctx) {
            init(ctx);
        }

        private void init(Context ctx) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            View view = View.inflate(ctx, R.layout.dialog_mem_add_usedrug, null);
            builder.setView(view);

            drugNameEdit = (EditText) view.findViewById(R.id.et_drug_name);
            dosageNumEdit = (EditText) view.findViewById(R.id.et_dosage_num);
            okBtn = (Button) view.findViewById(R.id.btn_dialog_ok);
            cancelBtn = (Button) view.findViewById(R.id.btn_dialog_cancel);

            dialog = builder.create();

            // Validates in order (disease type, drug name, dosage) and shows a toast at the first
            // failure; only when all pass is submit called.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diseaseType == null) {
                        showToast("疾病信息错误");
                        return;
                    }
                    String drugName = drugNameEdit.getText().toString();
                    if (StrUtils.isBlank(drugName)) {
                        showToast("请输入药品名称");
                        return;
                    }
                    String dosageNum = dosageNumEdit.getText().toString();
                    if (StrUtils.isBlank(dosageNum)) {
                        showToast("请输入剂量及用法");
                        return;
                    }

                    //提交
                    submit(diseaseType,drugName,dosageNum);
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dismissDialog();
                    }
                }
            });
        }

        /**
         * clearData runs first because it nulls diseaseType, so the new type must be assigned
         * after it.
         */
        public void showDialog(String diseaseType) {
            clearData();
            this.diseaseType = diseaseType;
            dialog.show();
        }

        private void clearData() {
            diseaseType = null;
            drugNameEdit.setText("");
            dosageNumEdit.setText("");
        }

        /**
         * Clears the inputs before closing so the next showDialog starts empty even if clearData
         * were skipped there.
         */
        public void dismissDialog() {
            clearData();
            dialog.dismiss();
        }
    }
}
