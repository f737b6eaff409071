/*
 * Submits a phone number and new password on a background thread and reports the result to a
 * RetrievePwdListener on the thread that built the loader. loadSubmitCommentByAsync starts one
 * thread per call. The runnable calls RetrievePwdRequest.updatePwd, logs the result, and sends
 * message 0 with it under "record", or message 1 when it is null or an exception is thrown.
 * UpdatePwdLoaderHandler turns these messages into UpdataPwdSuccess or UpdataPwdFailed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class RetrievePwdLoader {

    private Context mContext;

    /**
     * Created by the no-argument Handler constructor, so this loader must be built on a thread
     * with a Looper, and the callbacks run on that thread.
     */
    private UpdatePwdLoaderHandler mHandler;

    public RetrievePwdLoader(Context context, RetrievePwdListener loadListener) {
        // Only a weak reference to the listener is kept. The caller must hold the listener
        // strongly, or the reply can be dropped without any callback.
        mHandler = new UpdatePwdLoaderHandler(loadListener);
        // The context is stored as given, not reduced to its application context, and it reaches
        // the request unchanged.
        mContext = context;
    }

    public void loadSubmitCommentByAsync(String phonenum, String newpwd) {
        Thread t = new Thread(new SubmitCommentRunnable(phonenum, newpwd));
        t.start();
    }

    private class SubmitCommentRunnable implements Runnable {

        private String phonenum;
        private String newpwd;

        public SubmitCommentRunnable(String phonenum, String newpwd) {
            this.phonenum = phonenum;
            this.newpwd = newpwd;
        }

        @Override
        public void run() {
            try {
                RetrievePwdRequest rpd = new RetrievePwdRequest(mContext);
                String result = rpd.updatePwd(phonenum, newpwd);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", result);
                Log.i("lwh", "UpdataPwdRequest" + result);
                if (result != null) {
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

    private static class UpdatePwdLoaderHandler extends Handler {
        private WeakReference<RetrievePwdListener> mLoadPrefer;


        public UpdatePwdLoaderHandler(RetrievePwdListener loadListener) {
            mLoadPrefer = new WeakReference<RetrievePwdListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RetrievePwdListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        lis.UpdataPwdSuccess(record);
                    }
                    break;
                case 1:
                    RetrievePwdListener lis1 = mLoadPrefer.get();
                    if (lis1 != null) {
                        String record = "失败";
                        lis1.UpdataPwdFailed(record);
                    }
                    break;
            }
        }
    }

    public interface RetrievePwdListener {
        void UpdataPwdSuccess(String result);

        void UpdataPwdFailed(String result);
    }

}
