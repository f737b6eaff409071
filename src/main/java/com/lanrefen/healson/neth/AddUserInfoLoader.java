/*
 * Sends a user's profile fields to the server on a background thread and reports the outcome to a
 * listener through a Handler. loadSubmitCommentByAsync starts a thread that runs
 * SubmitCommentRunnable. The runnable calls AddUserInfoRequest.addInfo and posts message 0, with
 * the response under the bundle key "record", or message 1 when the response is null or an
 * exception is thrown. The handler turns message 0 into AddUserInfoSuccess and message 1 into
 * AddUserInfoFailed, reaching the listener through a weak reference.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AddUserInfoLoader {

    /**
     * Holds the context exactly as passed in, and the worker thread reads it through the inner
     * runnable.
     */
    private Context mContext;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this loader. That thread must have a Looper, and both callbacks run on it.
     */
    private AddUserInfoLoaderHandler mHandler;

    public AddUserInfoLoader(Context context, AddUserInfoListener loadListener) {
        mHandler = new AddUserInfoLoaderHandler(loadListener);
        mContext = context;
    }

    /**
     * Each call starts its own thread with no queue or cancel, so two quick calls send two
     * requests whose replies may arrive in either order.
     */
    public void loadSubmitCommentByAsync(int uid, String nickname,String sex,String birthday,String level,String height) {
        Thread t = new Thread(new SubmitCommentRunnable(uid, nickname,sex,birthday,level,height));
        t.start();
    }

    public static interface AddUserInfoListener {
        void AddUserInfoSuccess(String record);

        void AddUserInfoFailed(String record);
    }

    private static class AddUserInfoLoaderHandler extends Handler {
        /**
         * Weak, so a pending request does not keep the listener alive; if the listener has been
         * collected when the reply arrives, the result is dropped with no callback.
         */
        private WeakReference<AddUserInfoListener> mLoadPrefer;

        public AddUserInfoLoaderHandler(AddUserInfoListener loadListener) {
            mLoadPrefer = new WeakReference<AddUserInfoListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    AddUserInfoListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        lis.AddUserInfoSuccess(record);

                    }
                    break;
                }
                case 1: {
                    AddUserInfoListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        // The failure callback always gets this fixed literal, never server text.
                        String record = "失败";
                        lis.AddUserInfoFailed(record);
                    }
                    break;
                }
            }
        }
    }
    /**
     * Non-static so that run() can use the outer mContext and mHandler.
     */
    private class SubmitCommentRunnable implements Runnable {
        private int uid;
        private String nickname;
        private String sex;
        private String birthday;
        private String level;
        private String height;
        public SubmitCommentRunnable( int uid, String nickname,String sex,String birthday,String level,String height) {
            this.uid = uid;
            this.nickname = nickname;
            this.sex=sex;
            this.birthday=birthday;
            this.level=level;
            this.height=height;
        }

        @Override
        public void run() {
            try {
                AddUserInfoRequest rr = new AddUserInfoRequest(mContext);
                String str = rr.addInfo(uid, nickname,sex,birthday,level,height);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", str);
                // A null response counts as failure, and only message 0 carries the bundle.
                if (str!=null) {
                    msg.what=0;
                    msg.setData(bundle);
                   mHandler.sendMessage(msg);
                } else {
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception in the request or in building the message ends in the same what=1
                // as a null response.
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
