/*
 * Runs the login screen. On creation it prefills the account name and starts a background version
 * check. Once the check finds no newer version, or the user declines the upgrade, it may log in
 * automatically from saved preferences. Worker threads post what-codes to mHandler, which runs
 * them on the main thread and then dismisses the checking dialog, shows the upgrade dialog,
 * downloads and installs the APK, or calls autoLogin. toLogin checks the input and hands the name
 * and an MD5 of name and password to LoginLoader. Its LoginSuccess callback saves preferences and
 * the local user row, then opens the main screen.
 */
package com.lanrefen.healson;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UpdateInfo;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.bean.UserInfoBean;
import com.lanrefen.healson.bean.XiuGaiPassword;
import com.lanrefen.healson.data.Config;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.loader.LoginLoader;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.net.UpdateInfoService;
import com.lanrefen.healson.neth.AddUserInfoLoader;
import com.lanrefen.healson.neth.GeMyselfDataLoader;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.util.DownloadManager;
import com.lanrefen.healson.util.Logger;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * 用户登陆界面
 */
public class LoginActivity extends BaseActivity implements
        LoginLoader.LoginListener, GeMyselfDataLoader.GetUserInfoListener, AddUserInfoLoader.AddUserInfoListener {
    /**
     * Height of the current user from the local database. It is set in onCreate and again on a
     * successful login, and stays empty until one of them finds a row.
     */
    public static String height = "";
    /**
     * Account name taken from preferences at startup or from the field at a successful login. It
     * is static so other screens can read it.
     */
    public static String Uname = "";
    private PackageManager pm;// 版本检测
    private String version;// 当前版本号
    /**
     * What-codes for messages posted to mHandler. The values 0 to 6 are all distinct, so the
     * switch in handleMessage can tell them apart.
     */
    protected static final int ERROR_DOWNLOAD_APK = 4;
    public static final int SUCCESS_DOWNLOAD_APK = 5;
    public static final int SDCARD_NOT_EXIST = 6;
    public static final int SHOW_UPDATE_DIALOG = 2;
    public static final int ERROR_GET_UPDATEINFO = 1;
    public static final int NOT_SHOW_UPDATE_DIALOG = 3;
    private static final int ERROR_GET_VERSION = 0;
    private UpdateInfoService updateInfoService;
    private UpdateInfo updateInfo;
    private ProgressDialog mPd;
    private CommonLoadDlg mUpdateLoadDlg;
    private GeMyselfDataLoader getmyselfdataloader;
    private AddUserInfoLoader adduserloader;
    private Button mBtnForgetPwd, mBtnRegister;
    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    private String[] strJiBieNo, strJiBieName;
    private String strJiBieNo_ = "";
    private JiBieBean bean;
    private Context mContext;
    private boolean JiBeiTag = false;
    private String message;
    private Button mBtnLogin;
    private EditText mNameView;
    private EditText mPwdView;

    private LoginLoader mLoginLoader;
    private CommonLoadDlg mLoadDlg;

    private SharedPreferences sharedPreferences;
    DBServer server = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // db2 serves the profile callback GetUserInfoSuccess and server serves the login callback.
        // They are separate DBServer instances on this activity.
        db2 = new DBServer(this);
        mContext = this;
        adduserloader = new AddUserInfoLoader(mContext, this);
        sharedPreferences = this.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        setContentView(R.layout.activity_login);
        setActivityTitle(R.string.login);
        // A tag of 1 clears the stored user in onResume and makes autoLogin return early. A
        // missing extra gives -1, which enables normal auto-login.
        tag = getIntent().getIntExtra("tag", -1);
        mBtnLogin = (Button) findViewById(R.id.btn_login);

        mNameView = (EditText) findViewById(R.id.uname);
        mPwdView = (EditText) findViewById(R.id.upwd);
        // 版本检测
        pm = getPackageManager();
        updateInfoService = new UpdateInfoService();
        version = this.getVersion();
        mBtnForgetPwd = (Button) findViewById(R.id.btn_forgetpwd);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        // The preference name is set first and is then replaced by the Config name whenever that
        // one is non-empty.
        mNameView.setText(sharedPreferences.getString("userName", ""));
        server = new DBServer(this);
        String oldName = Config.getInstance(getApplicationContext())
                .getUsrName();
        if (!TextUtils.isEmpty(oldName)) {
            mNameView.setText(oldName);
        }
        // 忘记密码
        mBtnForgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,
                        ForgetPasswordActivity.class));
            }
        });
        // 注册账号
        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,
                        RegisterActivity.class));
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        // The checking dialog stays up until mHandler gets the first message from
        // CheckVersionTask, and that result decides whether auto-login runs at all.
        showUpdateLoading();
        // 检查更新
        new Thread(new CheckVersionTask()).start();

        //-----------------获取用户信息-----
        //如果是用户登录，进入主界面之前，就把该用户的一些参数找出来供以后使用

        String uname = sharedPreferences.getString("userName", "");		//取到用户账号
        // Restores the saved user's name, password hash and height from the local database at
        // startup, so other screens can use them before this login finishes. If no row matches the
        // saved name, the earlier static values are kept.
        Uname = uname;
        DBServer db = new DBServer(this);
        UserBean user = db.getUserByName(uname);
        if(user!=null){
        Constant.USERNAME = user.getName();
        Constant.PASSWORD = user.getPasswd();
        height = user.getHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so with tag 1 the stored user row is
        // deleted again each time the screen returns.
        if (tag == 1) {
            mNameView.setHint("请输入账号");
            mPwdView.setHint("请输入密码");
            DBServer server = new DBServer(this);
            server.deleteUser(sharedPreferences.getString("userName", ""));
            SharedpreferenceUtil.setXueYaTag(this, 0);
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: empty name, then empty
     * password, then a password length outside 6 to 11, then no network. For example, a 5- or
     * 12-character password is rejected. The loader is built once and reused for later attempts.
     * It receives the name and SecurityUtil.md5(uname, upwd), not the typed password.
     */
    private void toLogin() {
        String uname = mNameView.getText().toString();
        if (TextUtils.isEmpty(uname)) {
            Toast.makeText(getApplicationContext(), R.string.uname_null,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String upwd = mPwdView.getText().toString();
        if (TextUtils.isEmpty(upwd)) {
            Toast.makeText(getApplicationContext(), R.string.upwd_null,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (upwd.length() > 11 || upwd.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.upwd_len,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HttpOperation.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.no_net,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLoginLoader == null) {
            mLoginLoader = new LoginLoader(getApplicationContext(), this);
        }
        try {
            // The dialog is shown before the async call so that LoginSuccess or LoginFailed can
            // dismiss it when the loader answers.
            showLoading();
            mLoginLoader.loadLoginByAsync(uname,
                    SecurityUtil.md5(uname, upwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.login_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoading() {
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(this);
            mLoadDlg.setTitle(R.string.now_dl);
        }
        mLoadDlg.show();
    }

    private void dimissLoading() {
        if (mLoadDlg != null && mLoadDlg.isShowing()) {
            mLoadDlg.dismiss();
            // Nulling the dialog makes the next showLoading build a fresh one and set its title
            // again.
            mLoadDlg = null;
        }
    }

    private void showUpdateLoading() {
        if (mUpdateLoadDlg == null) {
            mUpdateLoadDlg = new CommonLoadDlg(this);
            mUpdateLoadDlg.setTitle(R.string.now_checkversion);
        }
        mUpdateLoadDlg.show();
    }

    private void dimissUpdateLoading() {
        if (mUpdateLoadDlg != null && mUpdateLoadDlg.isShowing()) {
            mUpdateLoadDlg.dismiss();
            mUpdateLoadDlg = null;
        }
    }

    @Override
    public void LoginSuccess(UserBean userBean) {
        Log.i("wxf", "login_name" + userBean.getName());
        Log.i("wxf", "login_nickname" + userBean.getNickname());
        dimissLoading();
        Toast.makeText(getApplicationContext(), R.string.login_ok,
                Toast.LENGTH_SHORT).show();
        Config.getInstance(getApplicationContext()).setUsrName(
                mNameView.getText().toString());
        // ---------------------------------------------------------------
        String uname = mNameView.getText().toString();
        Uname = uname;
        String upwd = mPwdView.getText().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saving the typed password and setting AUTO_ISCHECK to true makes autoLogin refill both
        // fields and call toLogin on the next start.
        editor.putString("userName", uname);
        editor.putString("password", upwd);
        editor.putBoolean("AUTO_ISCHECK", true).commit();// 默认选中记住用户名密码
        editor.commit();
        // 数据库添加用户
        if (!server.isExitUser(uname)) {
            server.addUser(userBean);
        } else {
            server.modifyUser(userBean);
        }

        //-------------------------保存用户信息-----------------------
        Constant.USERNAME = userBean.getName();
        Constant.PASSWORD = userBean.getPasswd();
        // 登陆成功，直接进入主界面-------------------------------------------------------
        DBServer db = new DBServer(this);
        UserBean user = db.getUserByName(uname);
        try {
            if(user!=null&&user.getPasswd().equals(SecurityUtil.md5(uname, upwd)))
            {
            	//将用户信息放到app里面  供其他地方使用
            	HealsonApplication application = (HealsonApplication)getApplication();
            	application.setUser(userBean);
                height = user.getHeight();
                startActivity(new Intent(this, Healson.class));
                finish();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void LoginFailed(String errmsg) {
        dimissLoading();
        if (TextUtils.isEmpty(errmsg)) {
            Toast.makeText(getApplicationContext(), R.string.login_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the dialogs are dismissed, so any message the worker threads have
        // still queued is ignored from here on.
        mDestroyed = true;
        dimissLoading();
        dimissUpdateLoading();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back from this screen ends the whole app through MyApp.exit rather than returning to an
        // earlier screen.
        MyApp.exit();
    }

    // 创建DB数据库----------------------------------------------
    DBServer db2;

    /*
     * 登陆查询用户信息的回调----------------
     *
     * @see
     * com.lanrefen.healson.neth.GeMyselfDataLoader.GetUserInfoListener#GetUserInfoSuccess
     * (java.lang.String)
     */
    @Override
    public void GetUserInfoSuccess(String record) {
        Log.d("tag", "record==" + record);
        Gson gson = new Gson();
        NowUserBean nowuser = new NowUserBean();
        UserInfoBean bean = gson.fromJson(record, UserInfoBean.class);
        if (bean != null) {
            HealsonApplication application = (HealsonApplication)getApplication();
            nowuser.setName(HealsonApplication.getUser_2().getName());
            if (!TextUtils.isEmpty(bean.results.getSex())) {
                if ("0".equals(bean.results.getSex())) {
                    nowuser.setSex(0);
                } else if ("1".equals(bean.results.getSex())) {
                    nowuser.setSex(1);
                }
            }
            nowuser.setLevel(bean.results.getLevel());
            if (!TextUtils.isEmpty(bean.results.getBrithday())) {
                nowuser.setBirthday(bean.results.getBrithday());
            }

            if (bean.results.getHeight() > 0) {
                nowuser.setHeight(bean.results.getHeight() + "");
            }
            if (!db2.isNowUser(HealsonApplication.getUser_2().getName())) {
                db2.addNowUser(nowuser);
            } else {
                db2.modifyNowUser(nowuser);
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
        if (bean.getStatus().equals("success")) {
            Toast.makeText(mContext, "修改用户信息成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(mContext, "修改用户信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void AddUserInfoFailed(String record) {
        Log.i("wxf", "添加用户    失败 ::" + record);
    }

    /**
     * 获取数据字典
     */

    private String[] strGuanXiName;
    private String[] strGuanXiNo;
    private JiBieBean beanGuanXi;

    /**
     * Requests the dictionary with code YHJB. On success it first starts GeMyselfDataLoader, whose
     * result arrives in GetUserInfoSuccess. It then fills strJiBieName and strJiBieNo as parallel
     * arrays, where index i holds the name and number of the same entry. The loading dialog is
     * dismissed on both outcomes.
     */
    private void getData() {
        showLoading();
        new GetCodeLoader(this, new GetCodeLoader.SubmitCommentListener() {

            @Override
            public void SubmitCommentSuccess(String record) {
                getmyselfdataloader = new GeMyselfDataLoader(mContext,
                        LoginActivity.this);
                getmyselfdataloader.loadSubmitCommentByAsync();


                Gson gson = new Gson();
                bean = gson.fromJson(record, JiBieBean.class);
                if (bean != null && bean.getResults() != null) {
                    strJiBieName = new String[bean.getResults().length];
                    strJiBieNo = new String[bean.getResults().length];
                    for (int i = 0; i < bean.getResults().length; i++) {
                        strJiBieName[i] = bean.getResults()[i].getCodeName();
                        strJiBieNo[i] = bean.getResults()[i].getCodeNo();
                    }
                }
                dimissLoading();
            }

            @Override
            public void SubmitCommentFailed(String record) {
                Log.d("tag", "获取的字典 失败record--------》" + record);
                dimissLoading();
            }
        }).loadSubmitCommentByAsync("YHJB");
    }

    /**
     * 安装一个新版本的软件
     */
    private void installApk() {
        // Looks for the file under the external storage root, using the name
        // DownloadManager.getFileName derives from the update URL. It opens the file with the
        // package-archive MIME type so the system installer handles it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String name = DownloadManager.getFileName(updateInfo.getUrl());
        File file = new File(Environment.getExternalStorageDirectory(), name);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs on a worker thread and only posts a what-code, leaving all UI work to mHandler. A null
     * result and any exception both map to ERROR_GET_UPDATEINFO, which shows a toast but does not
     * lead to autoLogin.
     */
    private final class CheckVersionTask implements Runnable {

        @Override
        public void run() {
            try {
                updateInfo = updateInfoService.getUpdateInfo();
                if (updateInfo == null) {
                    Logger.i("i", "获取最新版本信息失败");
                    Message msg = new Message();
                    msg.what = ERROR_GET_UPDATEINFO;
                    mHandler.sendMessage(msg);
                } else {
                    Logger.i("i", updateInfo.toString());
                    // Any difference from the server's version string shows the upgrade dialog,
                    // not only a higher version. If getVersion returned null, this call throws and
                    // is reported through the catch below.
                    if (version.equals(updateInfo.getVersion())) {
                        Message msg = new Message();
                        msg.what = NOT_SHOW_UPDATE_DIALOG;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = SHOW_UPDATE_DIALOG;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("i", "获取最新版本信息失败");
                Message msg = new Message();
                msg.what = ERROR_GET_UPDATEINFO;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Downloads only when the external storage state is MEDIA_MOUNTED. mPd, the progress dialog
     * the OK button has just shown, is passed to DownloadManager.download.
     */
    private final class DownloadApkTask implements Runnable {

        @Override
        public void run() {
            String stats = Environment.getExternalStorageState();
            if (stats.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    boolean result = DownloadManager.download(
                            updateInfo.getUrl(), mPd);
                    if (result) {
                        Message msg = new Message();
                        msg.what = SUCCESS_DOWNLOAD_APK;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = ERROR_DOWNLOAD_APK;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = ERROR_DOWNLOAD_APK;
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = SDCARD_NOT_EXIST;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("请升级");
        builer.setMessage(updateInfo.getDescription());
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPd = new ProgressDialog(LoginActivity.this);
                mPd.setMessage("正在下载最新版本");
                mPd.setCancelable(false);
                mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mPd.show();
                new Thread(new DownloadApkTask()).start();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // 当点取消按钮时进行登录
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoLogin();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * Reached after the version check finds no newer version or the user declines the upgrade.
     * With tag 1 it only resets the hints. Otherwise it acts if an earlier successful login saved
     * AUTO_ISCHECK and the network is up. It puts the saved name and password into the fields and
     * calls toLogin, so the same checks and hashing apply.
     */
    private void autoLogin() {
        if (tag == 1) {
            mNameView.setHint("请输入账号");
            mPwdView.setHint("请输入密码");
            return;
        }
        // 判断记住密码多选框的状态
        if (sharedPreferences.getBoolean("AUTO_ISCHECK", false)) {
            if (!HttpOperation.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.no_net,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String uname = sharedPreferences.getString("userName", "");
            String upwd = sharedPreferences.getString("password", "");
            mNameView.setText(uname);
            mPwdView.setText(upwd);
            toLogin();
        }

    }

    private boolean mDestroyed = false;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages from CheckVersionTask and DownloadApkTask are handled there. Every message first
     * dismisses the version-check dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            dimissUpdateLoading();
            switch (msg.what) {
                case ERROR_GET_VERSION:
                    Toast.makeText(getApplicationContext(), "获取应用程序的版本号失败",
                            Toast.LENGTH_LONG).show();
                    break;
                case ERROR_GET_UPDATEINFO:
                    Toast.makeText(getApplicationContext(), "获取服务器上的最新版本信息失败",
                            Toast.LENGTH_LONG).show();
                    break;
                case SHOW_UPDATE_DIALOG:
                    // 显示升级对话框
                    showUpdateDialog();
                    break;
                case NOT_SHOW_UPDATE_DIALOG:
                    autoLogin();
                    break;
                case ERROR_DOWNLOAD_APK:
                    // mPd exists here because only the OK button, which creates it, starts
                    // DownloadApkTask.
                    mPd.dismiss();
                    Toast.makeText(getApplicationContext(), "下载最新apk失败",
                            Toast.LENGTH_LONG).show();
                    break;
                case SUCCESS_DOWNLOAD_APK:
                    mPd.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns this package's versionName, or null. On failure it posts ERROR_GET_VERSION, which is
     * handled only after onCreate has returned.
     */
    private String getVersion() {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
                    0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = ERROR_GET_VERSION;
            mHandler.sendMessage(msg);
        }
        return null;
    }
    /**
     * Holds the tag extra read in onCreate; a value of 1 turns off auto-login and clears the
     * stored user in onResume.
     */
    private int tag = -1;
}
