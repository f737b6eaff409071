/*
 * Fetches the data returned by GeMyselfDataRequest on a background thread and delivers it to
 * GetUserInfoListener on the thread that built the loader. loadSubmitCommentByAsync takes no
 * arguments. Its runnable calls getMyselfData and posts code 0 with the reply under "record", or
 * code 1 for a null reply or a thrown exception. The handler turns 0 into GetUserInfoSuccess and 1
 * into GetUserInfoFailed with a fixed failure text. Each call starts a new thread, so repeated
 * calls each produce their own callback.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @description: 获取个人资料
 */
public class GeMyselfDataLoader {

    private GeMyselfDataLoaderHandler mHandler;
    private Context mContext;

    public static interface GetUserInfoListener {
        public void GetUserInfoSuccess(String result);
        public void GetUserInfoFailed(String fail);
    }

    public GeMyselfDataLoader(Context context,GetUserInfoListener loadListener) {
        // The Handler binds to the constructing thread's Looper, so the loader must be created on
        // a thread that has one, and callbacks run on it.
        this.mHandler = new GeMyselfDataLoaderHandler(loadListener);
        // The Context is kept as passed and handed to each request on the worker thread.
        this.mContext = context;
    }

    public void loadSubmitCommentByAsync() {
        Thread t = new Thread(new SubmitCommentRunnable());
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {

        public SubmitCommentRunnable() {

        }

        @Override
        public void run() {
            try {
                GeMyselfDataRequest rr = new GeMyselfDataRequest(mContext);
                String str = rr.getMyselfData();
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", str);
                // Only null goes to code 1; an empty string is delivered as a success.
                if (str!=null) {
                    msg.what = 0;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Exceptions become code 1 with no data, so the listener gets the fixed text.
                mHandler.sendEmptyMessage(1);
            }
        }
    }



    private static class GeMyselfDataLoaderHandler extends Handler {
        /**
         * Only a weak reference is held: if the listener becomes unreachable before the reply,
         * get() returns null and neither callback runs.
         */
        private WeakReference<GetUserInfoListener> mLoadPrefer;

        public GeMyselfDataLoaderHandler(GetUserInfoListener loadListener) {
            this.mLoadPrefer = new WeakReference<GetUserInfoListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            String record;
            // Codes other than 0 and 1 are ignored.
            switch (msg.what) {
                case 0:
                    GetUserInfoListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        record = msg.getData().getString("record");
                        lis.GetUserInfoSuccess(record);
                    }
                    break;
                case 1:
                    lis = mLoadPrefer.get();
                    if (lis != null) {
                        record="失败";
                        lis.GetUserInfoFailed(record);
                    }
                    break;
            }
        }

    }

}
