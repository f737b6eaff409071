/*
 * Deletes a record by id on a background thread and reports the outcome to a listener.
 * loadSubmitCommentByAsync starts a thread that runs BingLiShanChuRequest.getAllRestult(id). It
 * posts message 0 carrying the response under "record", or message 1 for a null response or an
 * exception. The handler then calls SubmitCommentSuccess or SubmitCommentFailed on the weakly held
 * listener.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BingLiShanChuLoader {
    private Context mContext;
    private BingLiShanChuLoaderHandler mHandler;

    public BingLiShanChuLoader(Context context, SubmitCommentListener loadListener) {
        // Uses the no-argument Handler constructor, so the callbacks run on the Looper of the
        // thread building this loader, and that thread must have a Looper.
        mHandler = new BingLiShanChuLoaderHandler(loadListener);
        // Keeps only the application context, so the worker thread holds no reference to the
        // context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Every call starts a separate thread; repeated calls for the same id send repeated requests.
     */
    public void loadSubmitCommentByAsync(int id) {
        Thread t = new Thread(new SubmitCommentRunnable(id));
        t.start();
    }

    public static interface SubmitCommentListener {
        void SubmitCommentSuccess(String record);

        void SubmitCommentFailed(String record);
    }

    private static class BingLiShanChuLoaderHandler extends Handler {
        /**
         * If the listener has been garbage collected before the reply, handleMessage finds null
         * and the result is silently dropped.
         */
        private WeakReference<SubmitCommentListener> mLoadPrefer;

        public BingLiShanChuLoaderHandler(SubmitCommentListener loadListener) {
            mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        lis.SubmitCommentSuccess(record);

                    }
                    break;
                }
                case 1: {
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        // The failure callback receives this fixed literal rather than any server
                        // response.
                        String record = "失败";
                        lis.SubmitCommentFailed(record);
                    }
                    break;
                }
            }
        }
    }
    private class SubmitCommentRunnable implements Runnable {
        private int id;
        public SubmitCommentRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            try {
                BingLiShanChuRequest rr = new BingLiShanChuRequest(mContext);
                String str = rr.getAllRestult(id);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", str);
                // A null response from the request is treated as failure, and its message carries
                // no bundle.
                if (str!=null) {
                    msg.what=0;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Network or parsing exceptions map to the same failure message as a null
                // response.
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
