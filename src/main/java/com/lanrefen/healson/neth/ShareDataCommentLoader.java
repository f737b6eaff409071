/*
 * Sends a share request from one uid to a receiver on a background thread and reports the outcome
 * to a listener on the thread that built the loader. loadShareDataByAsync starts one thread per
 * call. ShareDataRunnable calls ShareDataRequest.toSubmit and sends message 117 with the reply
 * under "result", or 116 when the reply is null or empty or an exception occurs.
 * ShareDataCommentHander maps 117 to SubmitCommentSuccess and 116 to SubmitCommentFailed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class ShareDataCommentLoader {

    private Context mContext;

    /**
     * Made by the no-argument Handler constructor, so the loader must be built on a thread with a
     * Looper, and callbacks run there.
     */
    private ShareDataCommentHander mHandler;

    public ShareDataCommentLoader(Context context, SubmitCommentListener loadListener) {
        // Only a weak reference to the listener is kept, so the caller must hold it strongly until
        // a callback arrives.
        mHandler = new ShareDataCommentHander(loadListener);
        mContext = context.getApplicationContext();
    }

    public void loadShareDataByAsync(int uid,int receiverid) {
        Thread t = new Thread(new ShareDataRunnable(uid,receiverid));
        t.start();
    }

    private class ShareDataRunnable implements Runnable {

        private int uid;
        private int receiverid;
        public ShareDataRunnable(int uid,int receiverid) {
            this.uid = uid;
            this.receiverid = receiverid;

        }

        @Override
        public void run() {
            try {
                ShareDataRequest rr = new ShareDataRequest(mContext);
                String result = rr.toSubmit(uid, receiverid);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // TextUtils.isEmpty also rejects "", so an empty reply counts as a failure here,
                // unlike the other loaders, which test only for null.
                if (!TextUtils.isEmpty(result)) {
                    msg.what = 117;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 116;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(116);
            }
        }
    }

    private static class ShareDataCommentHander extends Handler {

        private WeakReference<SubmitCommentListener> mLoadPrefer;


        public ShareDataCommentHander(SubmitCommentListener loadListener) {
            mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 116://失败
                    SubmitCommentListener lis1 = mLoadPrefer.get();
                    if (lis1 != null) {
                        lis1.SubmitCommentFailed("失败");
                    }
                    break;
                case 117:
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String result = msg.getData().getString("result");
                        lis.SubmitCommentSuccess(result);
                    }
                    break;
            }
        }
    }

    public interface SubmitCommentListener {
        void SubmitCommentSuccess(String result);

        void SubmitCommentFailed(String result);
    }

}
