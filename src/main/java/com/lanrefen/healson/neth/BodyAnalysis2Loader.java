/*
 * Fetches body-measurement reports for a date range and user on a background thread, handing the
 * raw response string to a listener. loadAssessByAsync starts a thread that calls
 * BodyAnalysis2Request.toGetBodyFatRecordBeans, waits 800 ms and posts message 0 with the string
 * in msg.obj. Any exception posts message 1 instead. The handler reads the listener through a weak
 * reference and calls LoadSuccess or LoadFailed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 获取某个时间段内的所有的体质测量报告
 */
public class BodyAnalysis2Loader {
    private Context mContext;
    private BodyAnalysisHandler mHandler;

    public BodyAnalysis2Loader(Context context, BodyAnalysisLoadListener loadListener) {
        // Only the application context is kept, so the worker thread does not pin the caller's
        // context.
        mContext = context.getApplicationContext();
        // The Handler binds to the Looper of the constructing thread, which must exist; callbacks
        // run there.
        mHandler = new BodyAnalysisHandler(loadListener);
    }

    public void loadAssessByAsync(String startDate, String endDate, int uid) {
        Thread t = new Thread(new BodyAnalysisRunnable(startDate, endDate, uid));
        t.start();
    }

    public static interface BodyAnalysisLoadListener {
        void LoadSuccess(String bodyFatRecordBeans);

        void LoadFailed();
    }

    private static class BodyAnalysisHandler extends Handler {
        /**
         * If the listener is collected before the reply, no callback happens.
         */
        private WeakReference<BodyAnalysisLoadListener> mLoadPrefer;

        public BodyAnalysisHandler(BodyAnalysisLoadListener loadListener) {
            mLoadPrefer = new WeakReference<BodyAnalysisLoadListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    BodyAnalysisLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        // May be null, because the runnable posts message 0 even when the request
                        // returned null.
                        String beans = (String)msg.obj;
                        lis.LoadSuccess(beans);
                    }
                    break;
                }
                case 1: {
                    BodyAnalysisLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        lis.LoadFailed();
                    }
                    break;
                }
            }
        }
    }
    private class BodyAnalysisRunnable implements Runnable {
        private String startDate;
        private String endDate;
        private int uid;

        public BodyAnalysisRunnable(String startDate, String endDate, int uid) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.uid = uid;
        }

        @Override
        public void run() {
            try {
                BodyAnalysis2Request badyAnalysisRequest = new BodyAnalysis2Request(mContext);
                String str = badyAnalysisRequest.toGetBodyFatRecordBeans(startDate, endDate, uid);
                // Adds a fixed 800 ms delay after the request returns, so each result arrives at
                // least that long after the reply. An interrupt here throws and ends in
                // LoadFailed.
                Thread.sleep(800);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = str;
                // No null check before sending, so only an exception, not a null response, reaches
                // LoadFailed.
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
