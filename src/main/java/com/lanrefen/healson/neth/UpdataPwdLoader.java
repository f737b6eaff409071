/*
 * Changes a user's password on a worker thread and passes the server's raw reply to a listener on
 * the handler's thread. The runnable calls UpdataPwdRequest.updatePwd. When the reply is non-null
 * it sends message 0 with the reply in a Bundle under "record"; otherwise, or on any exception, it
 * sends message 1. The handler gives the stored reply to UpdataPwdSuccess, and gives
 * UpdataPwdFailed a fixed failure text instead.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 功能：修改密码异步接口
 */
public class UpdataPwdLoader {

    private UpdatePwdLoaderHandler mHandler = null;
    private Context mContext = null;

    /**
     * Unlike the other loaders in this package, the given context is stored as is, so it stays
     * reachable from the worker thread until the request returns; the handler binds to the
     * constructing thread's Looper.
     */
    public UpdataPwdLoader(Context context, UpdataPwdListener loadListener) {
        mHandler = new UpdatePwdLoaderHandler(loadListener);
        mContext = context;
    }

    /**
     * 异步修改密码
     */
    public void loadSubmitCommentByAsync(int uid,String oldpwd,String newpwd) {
        // Arguments must arrive in the order uid, old password, new password; swapping the last
        // two would send each password in the other's form field.
        Thread t = new Thread(new SubmitCommentRunnable(
                uid,oldpwd,newpwd));
        t.start();
    }

    private class SubmitCommentRunnable implements Runnable {
    	private int uid;
    	private String newpwd;
    	private String oldpwd;

        public SubmitCommentRunnable(int uid,String oldpwd,String newpwd) {
            super();
            this.uid = uid;
			this.newpwd = newpwd;
			this.oldpwd = oldpwd;
        }

       

		@Override
        public void run() {
            try {
                UpdataPwdRequest rr = new UpdataPwdRequest(mContext);
                String str  = rr.updatePwd(uid,oldpwd,newpwd);
                Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				Log.i("lwh","UpdataPwdRequest"+str);
				// Success only means a reply came back; its content is not inspected here. A
				// rejection from the server still reaches UpdataPwdSuccess, so the listener must
				// parse record.
				if (str != null) {
					msg.what = 0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
            }
        }

    }

    public interface UpdataPwdListener {
        /** 修改成功 */
        public void UpdataPwdSuccess(String record);

        /** 修改失败 */
        public void UpdataPwdFailed(String record);
    }

    private static class UpdatePwdLoaderHandler extends Handler {

        private WeakReference<UpdataPwdListener> mLoadPrefer;

        public UpdatePwdLoaderHandler(UpdataPwdListener loadListener) {
            mLoadPrefer = new WeakReference<UpdataPwdListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UpdataPwdListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        lis.UpdataPwdSuccess(record);
                    }
                    break;
                case 1:
                    UpdataPwdListener listener = mLoadPrefer.get();
                    if (listener != null) {
                    	// The failure callback never sees the server's reply, only this fixed
                    	// text.
                    	String record = "失败";
                        listener.UpdataPwdFailed(record);
                    }
                    break;
            }
        }
    }

}
