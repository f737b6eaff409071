/*
 * Compares the installed app's versionName with the server's update record and, when they differ,
 * offers to download and install the new package. checkVersion starts an async request, and the
 * loader callbacks post numeric codes to mHandler, which dismisses the loading view and dispatches
 * each code. Errors go to listener.onError, an equal version leads to a toast and onChecked, and a
 * different one opens the update dialog. Confirming runs DownloadApkTask on a new thread, and its
 * result code leads to installApk. versionBean, stored by the success callback, is shared by the
 * dialog, the download and the install steps.
 */
package com.lanrefen.healson.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.DownloadManager;
import com.lanrefen.healson.util.SDCardUtils;

import java.io.File;
import java.util.Arrays;

public class VersionScrutator {
	
	/**
	 * These codes are the msg.what values that mHandler switches on.
	 */
	public final static int ERROR_GET_VERSION = 0;//获取版本号失败
    public final static int ERROR_GET_UPDATEINFO = 1;//获取服务器版本信息失败
    public final static int SHOW_UPDATE_DIALOG = 2;//有新版本 需要升级
    public final static int NOT_SHOW_UPDATE_DIALOG = 3;//是最新版本 不需要升级
    public final static int ERROR_DOWNLOAD_APK = 4;//下载新版本失败
    public final static int SUCCESS_DOWNLOAD_APK = 5;//下载新版本成功
    public final static int SDCARD_NOT_EXIST = 6;//下载新版本的时候 没有存储设备
    
    /**
     * Set only when the server returns a non-null bean. showUpdateDialog, DownloadApkTask and
     * installApk all read it afterwards.
     */
    private VersionBean versionBean;
    private BaseActivity activity;
    private String version;
    private Loader<VersionBean> versionLoader;
    private PackageManager pm;
    /**
     * Stays null with the one-argument constructor, which is why every call through it is guarded.
     */
    private OnCheckVersionListener listener;
    
    public VersionScrutator(BaseActivity _activity){
    	activity = _activity;
    }
    
    public VersionScrutator(BaseActivity _activity, OnCheckVersionListener listener){
    	activity = _activity;
    	this.listener = listener;
    }
    
    public interface OnCheckVersionListener{
    	
    	public void onChecked();
    	
    	public void onError(String error);
    }
    
    public void checkVersion(){
    	// pm must be assigned before getVersion runs, because getVersion queries it.
    	pm = activity.getPackageManager();
    	version = getVersion();
    	
    	versionLoader = new Loader<VersionBean>() {
    		@Override
    		public void onError(String error) {
    			super.onError(error);
    			Message msg = new Message();
    			msg.what = ERROR_GET_UPDATEINFO;
				mHandler.sendMessage(msg);
    		}
    		
    		@Override
    		public void onSuccess(VersionBean bean) {
    			super.onSuccess(bean);
    			// A null response is treated as already up to date.
    			if(bean == null){
    				mHandler.sendEmptyMessage(NOT_SHOW_UPDATE_DIALOG);
    			}else{
    				VersionScrutator.this.versionBean = bean;
    				Message msg = new Message();
    				// This is plain string equality, so any difference, such as "1.2" against
    				// "1.10" or an older server version, shows the update dialog.
    				if(VersionScrutator.this.version.equals(bean.getVersion()))
    					msg.what = NOT_SHOW_UPDATE_DIALOG;
    				else
    					msg.what = SHOW_UPDATE_DIALOG;
    				mHandler.sendMessage(msg);
    			}
    		}
    	};
    	activity.showLoading("正在检查更新");
    	LoadConfig config = LoadConfig.getInstance().setSaveCache(false);
    	versionLoader.loadAssessByAsync("http://server.example/getappupdate?ostype=0", null, config);
    }
    
    private String getVersion(){
    	String version = null;
    	try {
    		PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
    		version = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		Message msg = new Message();
    		msg.what = ERROR_GET_VERSION;
			mHandler.sendMessage(msg);
    	}
    	
    	return version;
    }
    
    /**
     * A Handler built without an explicit Looper attaches to the thread that constructs this
     * object. Messages from the loader and from the download thread are therefore handled there.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		// Runs for every code, including download results that arrive after the check's
    		// loading view is already gone.
    		activity.dismissLoading();
    		switch (msg.what) {
    		case ERROR_GET_VERSION:
    			if(listener != null)
    				listener.onError("获取应用程序的版本号失败");
    			break;
    		case ERROR_GET_UPDATEINFO:
    			if(listener != null)
    				listener.onError("获取服务器上的最新版本信息失败");
    			break;
    		case SHOW_UPDATE_DIALOG:
    			showUpdateDialog();
    			break;
    		case NOT_SHOW_UPDATE_DIALOG:
    			activity.showToast("已经是最新版本");
    			if(listener != null)
    				listener.onChecked();
    			break;
    		case ERROR_DOWNLOAD_APK:
    			if(listener != null)
    				listener.onError("下载新版本失败");
    			break;
    		case SUCCESS_DOWNLOAD_APK:
    			installApk();
    			break;
    		case SDCARD_NOT_EXIST:
    			if(listener != null)
    				listener.onError("获取SD卡信息失败");
    			break;
    		}
    	};  
    };
    
    private void installApk(){
    	Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The file is looked for in the external storage root, under the name
		// DownloadManager.getFileName derives from the download URL.
		String name = DownloadManager.getFileName(versionBean.getUrl());
		File file = new File(Environment.getExternalStorageDirectory(), name);
		if(!hasSameSignature(file)){
			if(listener != null)
				listener.onError("安装包校验失败");
			return;
		}
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
    }
    
    /**
     * Returns false when the archive can't be read or has no signatures, when its package name
     * differs, or when the signature arrays differ. Arrays.equals compares them element by
     * element, so order matters.
     */
    private boolean hasSameSignature(File file){
    	PackageManager manager = activity.getPackageManager();
    	PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	if(archive == null || archive.signatures == null || archive.signatures.length == 0)
    		return false;
    	try {
    		PackageInfo installed = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
    		return activity.getPackageName().equals(archive.packageName)
    				&& Arrays.equals(installed.signatures, archive.signatures);
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
    private void showUpdateDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请升级");
		builder.setMessage(versionBean.getVerDesc());
		// With cancel disabled, the dialog closes only through its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProgressDialog mPd = new ProgressDialog(activity);
					mPd.setMessage("正在下载最新的apk");
					mPd.setCancelable(false);
					mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mPd.show();
					// The download runs off the handler's thread and reports back only through
					// mHandler messages.
					new Thread(new DownloadApkTask(mPd)).start();
				}
			});
		
		// Declining the update is reported to the listener as a completed check, the same as being
		// up to date.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(listener != null)
						listener.onChecked();
				}
			});
		AlertDialog dialog = builder.create();
		dialog.show();
    }

    private final class DownloadApkTask implements Runnable {
		
    	private ProgressDialog mPd;
    	
    	public DownloadApkTask(ProgressDialog mPd){
    		this.mPd = mPd;
    	}
    	
		@Override
		public void run() {
			// A null path skips the download entirely and reports SDCARD_NOT_EXIST.
			if(SDCardUtils.getExternalSdCardPath() != null){
				try {
					boolean result = DownloadManager.download(versionBean.getUrl(), mPd);
					if(result) {	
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
			}
			
			else{
				Message msg = new Message();
				msg.what = SDCARD_NOT_EXIST;
				mHandler.sendMessage(msg);
			}
			// Placed after both branches, so the progress dialog is dismissed on every path.
			mPd.dismiss();
		}
	}
}
