/*
 * Shows one family member's health profile and leads into that member's records. The launching
 * intent supplies name, uid, fid, tag and profile fields. initView reads them into fields, and
 * setView wires each row to a record screen that receives uid and fid plus copied extras. The
 * onClick switch handles three actions: linking a relative's phone number through a dialog and
 * HealLinkQinQiLoader, opening ChangeFamilyUserActivity to edit the profile, and deleting through
 * CeShiLoader while a loading dialog shows. Results come back through the loader listener
 * callbacks, which close the dialogs and show toasts; a successful delete also finishes this
 * screen.
 */
package com.lanrefen.healson;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.archive.bady.BodyArchiveActivity;
import com.lanrefen.healson.archive.glucose.BloodGlucoseArchiveActivity;
import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.healson.neth.CeShiLoader;
import com.lanrefen.healson.neth.HealLinkQinQiLoader;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人亲情档案
 */
public class QinQingjianceActivity extends BaseActivity implements
        HealLinkQinQiLoader.SubmitCommentListener, View.OnClickListener,
        CeShiLoader.CeShiListener {
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout4;
    private LinearLayout linearLayout5;
    private TextView guanLianView;
    private TextView xiuGaiView;
    private TextView deleteView;
    private CommonLoadDlg mLoadDlg;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    // 添加更多框
    private LinearLayout mRightTitleLl;
    private LinearLayout popView;
    private ImageView mRightIv;
    private LinearLayout ll_xindian;
    private String hight;
    private AlertDialog.Builder alertDialog;
    private EditText mPhoneEt;
    private EditText mLiuYanEt;
    private Button mDialogSureTv;
    private Button mDialogCancleTv;
    private Dialog mDialog;
    private int tag;
    private String name;
    private TextView tv_show_name;
    private HealLinkQinQiLoader linkQinQiLoader;
    private int uid;
    private int fid;
    private String birthday;
    private String sex;
    private String fuserlevel;
    private String relationtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianjiaqinqing);
        setActivityTitle("健康档案");
        registerBackBtn();
        initView();
        setView();
    }

    private void initView() {
        linearLayout1 = (LinearLayout) findViewById(R.id.More_list_lishi);
        linearLayout2 = (LinearLayout) findViewById(R.id.LinearLayout);
        linearLayout3 = (LinearLayout) findViewById(R.id.LinearLayout2);
        linearLayout4 = (LinearLayout) findViewById(R.id.ll_xindian);
        linearLayout5 = (LinearLayout) findViewById(R.id.LinearLayout3);
        guanLianView = (TextView) findViewById(R.id.home_p);
        xiuGaiView = (TextView) findViewById(R.id.add_s);
        deleteView = (TextView) findViewById(R.id.zizhi_c);
        guanLianView.setOnClickListener(this);
        xiuGaiView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // The defaults mark a missing extra: tag -1, fid -2 and uid -1 (read below). The tag check
        // further down relies on that -1.
        tag = getIntent().getIntExtra("tag", -1);
        fid = getIntent().getIntExtra("fid", -2);

        // Created once and reused by the submit button of every linking dialog. This activity is
        // its listener, so results arrive in SubmitCommentSuccess or SubmitCommentFailed.
        linkQinQiLoader = new HealLinkQinQiLoader(this, this);

        name = getIntent().getStringExtra("name");
        uid = getIntent().getIntExtra("uid", -1);

        mRightTitleLl = (LinearLayout) findViewById(R.id.ll_title_lr1);
        popView = (LinearLayout) findViewById(R.id.add_person_popview);
        mRightIv = (ImageView) findViewById(R.id.title_right_img);
        mRightIv.setBackgroundResource(R.drawable.jiankang_guanlian);

        // With tag 3 the right title button, which opens the pop view, is shown; any other
        // supplied tag hides it. When the extra is absent (tag -1), the layout's own visibility is
        // kept.
        if (tag > -1) {
            if (tag != 3) {
                mRightTitleLl.setVisibility(View.GONE);
            } else {
                mRightTitleLl.setVisibility(View.VISIBLE);
            }
        }
        mImageView1 = (ImageView) findViewById(R.id.tianjiaqinqing_ImageView1);
        mImageView2 = (ImageView) findViewById(R.id.tianjiaqinqing_ImageView2);
        mImageView3 = (ImageView) findViewById(R.id.tianjiaqinqing_ImageView3);
        mImageView4 = (ImageView) findViewById(R.id.tianjiaqinqing_ImageView4);
        tv_show_name = (TextView) findViewById(R.id.tv_show_name);
        // This is the same id as linearLayout4, so both fields hold the same row; only ll_xindian
        // gets a listener.
        ll_xindian = (LinearLayout) findViewById(R.id.ll_xindian);
        // If the name extra is missing, string concatenation prints null before the suffix.
        tv_show_name.setText(name + "的健康档案：");
    }

    private void setView() {
        ll_xindian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heart record row. Here tag is read again with default 0 rather than the field's
                // -1. The relation id, taken from the frelationuid extra, is added only for tag 3.
                Intent intent = new Intent(QinQingjianceActivity.this,
                        HeartDanganActivty.class);
                intent.putExtra("uid", uid);
                intent.putExtra("fid", fid);
                intent.putExtra("tag", getIntent().getIntExtra("tag", 0));
                if (getIntent().getIntExtra("tag", 0) == 3) {
                    intent.putExtra("fid", fid);
                    Log.d("tag", "fid=" + fid);
                    intent.putExtra("relationid",
                            getIntent().getStringExtra("frelationuid"));
                }
                startActivity(intent);
            }
        });


        // This listener only shows the pop view. The edit and delete actions hide it again, and so
        // does onKeyDown.
        mRightTitleLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popView.setVisibility(View.VISIBLE);
            }
        }
        );
        // The blood pressure and blood glucose rows pass the same extras. The source key is hight
        // while the key written is height, and the title is built from the name field.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QinQingjianceActivity.this,
                        BloodPressureArchiveActivity.class);
                intent.putExtra("title", name + "的血压档案");
                intent.putExtra("uid", uid);
                intent.putExtra("fid", fid);
                // 生日传递
                intent.putExtra("birthday",
                        getIntent().getStringExtra("birthday"));
                intent.putExtra("height", getIntent().getStringExtra("hight"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                startActivity(intent);
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QinQingjianceActivity.this,
                        BloodGlucoseArchiveActivity.class);
                intent.putExtra("title", name + "的血糖档案");
                intent.putExtra("uid", uid);
                intent.putExtra("fid", fid);
                // 生日传递
                intent.putExtra("birthday",
                        getIntent().getStringExtra("birthday"));
                intent.putExtra("height", getIntent().getStringExtra("hight"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                startActivity(intent);
            }
        });

        // The body row adds sex but sets no title.
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QinQingjianceActivity.this,
                        BodyArchiveActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("fid", fid);
                // 生日传递
                intent.putExtra("birthday",
                        getIntent().getStringExtra("birthday"));
                intent.putExtra("height", getIntent().getStringExtra("hight"));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("sex", getIntent().getStringExtra("sex"));
                startActivity(intent);
            }
        });

        // The medical record row mirrors the heart row: tag, uid and name always, fid and relation
        // id only for tag 3.
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent3 = new Intent(QinQingjianceActivity.this,
                        HealBingLiRecodeActivity.class);
                intent3.putExtra("tag", getIntent().getIntExtra("tag", 0));
                intent3.putExtra("name", name);
                intent3.putExtra("uid", uid);
                Log.d("tag", "----->fid1=" + fid);
                if (getIntent().getIntExtra("tag", 0) == 3) {
                    intent3.putExtra("fid", fid);
                    Log.d("tag", "fid=" + fid);
                    intent3.putExtra("relationid",
                            getIntent().getStringExtra("frelationuid"));
                }
                startActivity(intent3);
            }
        });
    }

    /**
     * Builds a fresh dialog on each call and replaces the field references to the inputs and the
     * dialog. Both buttons route to this activity's onClick, so the dialog's ids are handled in
     * the same switch as the page's actions.
     */
    private void showQinQingDialog() {
        alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater
                .inflate(R.layout.dialog_guanlianqiqing, null);
        alertDialog.setView(dialogView);

        mPhoneEt = (EditText) dialogView
                .findViewById(R.id.dialog_qinqing_phone_et);
        mLiuYanEt = (EditText) dialogView
                .findViewById(R.id.dialog_qinqing_liuyan_et);
        mDialogSureTv = (Button) dialogView
                .findViewById(R.id.dialog_qinqing_sure_tv);
        mDialogCancleTv = (Button) dialogView
                .findViewById(R.id.dialog_qinqing_cancle_tv);
        mDialogSureTv.setOnClickListener(this);
        mDialogCancleTv.setOnClickListener(this);
        mDialog = alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_p:
                // 关联亲情号
                showQinQingDialog();
                break;
            case R.id.add_s:
                // 修改个人档案
                Intent intent = new Intent(QinQingjianceActivity.this,
                        ChangeFamilyUserActivity.class);
                // The profile fields are re-read from the launching intent at click time. fid is
                // sent under the key id.
                name = getIntent().getStringExtra("name");
                sex = getIntent().getStringExtra("sex");
                birthday = getIntent().getStringExtra("birthday");
                fuserlevel = getIntent().getStringExtra("fuserlevel");
                hight = getIntent().getStringExtra("hight");
                relationtype = getIntent().getStringExtra("relationtype");
                intent.putExtra("id", fid);
                intent.putExtra("name", name);
                Log.d("ddd", "name2==" + name);
                intent.putExtra("sex", sex);
                intent.putExtra("birthday", birthday);
                intent.putExtra("fuserlevel", fuserlevel);
                intent.putExtra("relationtype", relationtype);
                intent.putExtra("hight", hight);
                startActivity(intent);
                popView.setVisibility(View.GONE);
                break;
            case R.id.zizhi_c:
                // 删除个人档案
                CeShiLoader ceShiLoader = new CeShiLoader(this, this);
                ceShiLoader.loadCeShiByAsync(fid);
                showLoading();
                popView.setVisibility(View.GONE);
                break;
            case R.id.dialog_qinqing_sure_tv:
                // The checks run in order and stop at the first failure with a toast, leaving the
                // dialog open: empty, then not 11 characters, then equal to Constant.USERNAME (the
                // toast calls this the user's own number), then failing PatternUtil's phone
                // pattern. For example, 12345 passes the first check and stops at the length
                // message.
                String strPhone = mPhoneEt.getText().toString();
                String strLiuYan = mLiuYanEt.getText().toString();
                if (strPhone.length() == 0) {
                    showToast("手机号不能为空！");
                    break;
                }
                if (strPhone.length() != 11) {
                    showToast("手机号为11位！");
                    break;
                }
                if (strPhone.equals(Constant.USERNAME)) {
                    showToast("亲情号码不能是本人手机号！");
                    break;
                }
                if (!PatternUtil.patternPhoneNumber(strPhone)) {
                    showToast("请填入正确的手机号！");
                    break;
                }
                // The message may be empty; only the phone is validated. The dialog stays open
                // until SubmitCommentSuccess sees a non-error status.
                linkQinQiLoader.loadSubmitCommentByAsync(strPhone, strLiuYan,
                        fid);
                break;
            case R.id.dialog_qinqing_cancle_tv:
                mDialog.dismiss();
                break;
            default:
                break;
        }

    }

    private void showLoading() {
        // Created lazily and discarded in dimissLoading, so each delete after a finished one
        // builds a new dialog.
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(QinQingjianceActivity.this);
            mLoadDlg.setTitle(R.string.now_dl);
        }
        mLoadDlg.show();
    }

    private void dimissLoading() {
        // Does nothing when the dialog was never created or is already closed.
        if (mLoadDlg != null && mLoadDlg.isShowing()) {
            mLoadDlg.dismiss();
            mLoadDlg = null;
        }
    }

    @Override
    public void SubmitCommentSuccess(String record) {
        Log.i("wxf", "关联亲情号  OK::" + record);
        JSONObject jsonObj;
        try {
            // Any status other than the string error closes the dialog, and errMsg is shown either
            // way. If status is missing, the JSONException skips both the dismiss and the toast.
            // If only errMsg is missing, the dialog is already closed but no toast appears.
            jsonObj = new JSONObject(record);
            if (!jsonObj.getString("status").equals("error")) {
                mDialog.dismiss();
            }
            showToast(jsonObj.getString("errMsg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void SubmitCommentFailed(String record) {
        // The failure is only logged: the dialog stays open and no message is shown.
        Log.i("wxf", "关联亲情号  NO::" + record);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the pop view is visible, any key, not only back, hides it and is consumed.
        if (popView.isShown()) {
            popView.setVisibility(View.GONE);
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void CeShiSuccess() {
        // finish() is called before the loading dialog is dismissed in the same callback.
        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT)
             .show();
        finish();
        dimissLoading();
    }

    @Override
    public void CeShiFailed() {
        // The screen stays open; only the loading dialog is closed.
        Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT)
             .show();
        dimissLoading();
    }
}
