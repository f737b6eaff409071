/*
 * Fetches share-user data for one uid on a background thread and returns it to
 * getShareUserListener on the thread that created the loader. The runnable calls
 * GetShareUserRequest.getShareUser. It then posts code 0 with the reply under "record", or code 1
 * for a null reply or a thrown exception. The handler calls getShareUserSuccess or
 * getShareUserFailed accordingly. Only a weak reference to the listener is held, so a listener
 * that nothing else references may never be called.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class GetShareUserLoader {

    private GetShareUserLoaderHandler mHandler;
    private Context mContext;

    public static interface getShareUserListener {
        public void getShareUserSuccess(String result);
        public void getShareUserFailed(String fail);
    }

    public GetShareUserLoader(Context context, getShareUserListener loadListener) {
        // The Handler binds to the constructing thread's Looper, so the loader must be created on
        // a thread that has one, and callbacks run on it.
        this.mHandler = new GetShareUserLoaderHandler(loadListener);
        mContext = context;
    }
    /**
     * Each call starts a new thread with no cancellation; overlapping calls report in completion
     * order.
     */
    public void loadSubmitCommentByAsync(int uid) {
        Thread t = new Thread(new SubmitCommentRunnable(uid));
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {

        private int uid;

        public SubmitCommentRunnable(int uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            try {
                GetShareUserRequest rr = new GetShareUserRequest(mContext);
                String str = rr.getShareUser(uid);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", str);
                // Only null is a failure; an empty reply reaches getShareUserSuccess.
                if (str!=null) {
                    msg.what = 0;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception becomes code 1 with no data, so the listener receives the fixed
                // failure text.
                mHandler.sendEmptyMessage(1);
            }
        }
    }



    private static class GetShareUserLoaderHandler extends Handler {
        private WeakReference<getShareUserListener> mLoadPrefer;

        public GetShareUserLoaderHandler(getShareUserListener loadListener) {
            this.mLoadPrefer = new WeakReference<getShareUserListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            String record;
            // Codes other than 0 and 1 are ignored.
            switch (msg.what) {
                case 0:
                    getShareUserListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        record = msg.getData().getString("record");
                        lis.getShareUserSuccess(record);
                    }
                    break;
                case 1:
                    lis = mLoadPrefer.get();
                    if (lis != null) {
                        record="失败";
                        lis.getShareUserFailed(record);
                    }
                    break;
            }
        }

    }

}
