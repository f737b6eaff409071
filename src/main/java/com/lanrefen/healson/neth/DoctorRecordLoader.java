/*
 * Loads one page of record-list data on a background thread and hands the reply to a listener on
 * the thread that created the loader. loadSubmitCommentByAsync wraps the five query values in a
 * runnable, which calls DoctorRecordRequest.getDoctorRecordResult. The runnable posts code 0 with
 * the reply stored under "record", or code 1 when the reply is null or an exception escapes. The
 * handler maps 0 to SubmitCommentSuccess and 1 to SubmitCommentFailed with a fixed text. The
 * requests are built from the application context rather than the Context passed in.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DoctorRecordLoader {

    private DoctorRecordLoaderHandler mHandler;
    private Context mContext;

    public static interface SubmitCommentListener {
        public void SubmitCommentSuccess(String result);
        public void SubmitCommentFailed(String fail);
    }

    public DoctorRecordLoader(Context context,SubmitCommentListener loadListener) {
        // The no-argument Handler constructor binds to the current thread's Looper, so the loader
        // must be built on a thread that has one, and both callbacks run there.
        this.mHandler = new DoctorRecordLoaderHandler(loadListener);
        // A null context fails here, at construction, rather than later on the worker thread.
        mContext = context.getApplicationContext();
    }
    /**
     * Each call starts a separate thread, so replies for two pages requested quickly can arrive in
     * either order, and the callback's single string does not say which page it is.
     */
    public void loadSubmitCommentByAsync(int uid, int fid, int relationuid, int pageIndex, int pageSize) {
        Thread t = new Thread(new SubmitCommentRunnable(uid, fid, relationuid, pageIndex, pageSize));
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {

        private int uid;
        private int fid;
        private int relationuid;
        private int pageIndex;
        private int pageSize;

        public SubmitCommentRunnable(int uid, int fid, int relationuid, int pageIndex, int pageSize) {
            this.uid = uid;
            this.fid = fid;
            this.relationuid = relationuid;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            try {
                DoctorRecordRequest rr = new DoctorRecordRequest(mContext);
                String str = rr.getDoctorRecordResult(uid, fid, relationuid, pageIndex, pageSize);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", str);

                // Only null counts as failure: an empty string still goes to code 0 and
                // SubmitCommentSuccess.
                if (str!=null) {
                    msg.what = 0;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // The exception is dropped and the message carries no data, so the listener sees
                // only the fixed failure text.
                mHandler.sendEmptyMessage(1);
            }
        }
    }



    private static class DoctorRecordLoaderHandler extends Handler {
        private WeakReference<SubmitCommentListener> mLoadPrefer;
        /**
         * This strong field keeps the listener reachable as long as the handler exists, so the
         * weak reference's get() keeps returning it.
         */
        private final SubmitCommentListener mListener;

        public DoctorRecordLoaderHandler(SubmitCommentListener loadListener) {
            this.mListener = loadListener;
            this.mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            String record;
            // Codes other than 0 and 1 are ignored.
            switch (msg.what) {
                case 0:
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                         record = msg.getData().getString("record");
                        lis.SubmitCommentSuccess(record);
                    }

                    break;
                case 1:
                    lis = mLoadPrefer.get();
                    if (lis != null) {
                        record="失败";
                        lis.SubmitCommentFailed(record);
                    }
                    break;
            }
        }

    }

}
