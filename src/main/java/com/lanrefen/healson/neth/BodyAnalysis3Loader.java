/*
 * Fetches body-measurement reports for a date range, narrowed by both uid and fid, on a background
 * thread and gives the raw response string to a listener. loadAssessByAsync starts a thread that
 * calls BodyAnalysis3Request.toGetBodyFatRecordBeans, sleeps 800 ms and posts message 0 with the
 * string in msg.obj, or message 1 if anything throws. The handler calls LoadAllSuccess or
 * LoadAllFailed on a weakly held listener.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 按uid和fid获取某个时间段内的体质测量报告
 */
public class BodyAnalysis3Loader {
    private Context mContext;
    private BodyAnalysisHandler mHandler;

    public BodyAnalysis3Loader(Context context, BodyAnalysisAllLoadListener loadListener) {
        // Keeping the application context means the background thread never references the
        // caller's context.
        mContext = context.getApplicationContext();
        // Built without a Looper argument, so it uses the constructing thread's Looper, which must
        // exist; both callbacks run on that thread.
        mHandler = new BodyAnalysisHandler(loadListener);
    }

    /**
     * Every call spawns its own thread with nothing to cancel it, and replies from overlapping
     * calls can arrive in either order.
     */
    public void loadAssessByAsync(String startDate, String endDate, int uid,int fid) {
        Thread t = new Thread(new BodyAnalysisRunnable(startDate, endDate, uid,fid));
        t.start();
    }

    public static interface BodyAnalysisAllLoadListener {
        void LoadAllSuccess(String bodyFatRecordBeans);

        void LoadAllFailed();
    }

    private static class BodyAnalysisHandler extends Handler {
        /**
         * A collected listener means the reply is discarded without any callback.
         */
        private WeakReference<BodyAnalysisAllLoadListener> mLoadPrefer;

        public BodyAnalysisHandler(BodyAnalysisAllLoadListener loadListener) {
            mLoadPrefer = new WeakReference<BodyAnalysisAllLoadListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    BodyAnalysisAllLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        // Can be null, since a null response is still posted as message 0.
                        String beans = (String)msg.obj;
                        lis.LoadAllSuccess(beans);
                    }
                    break;
                }
                case 1: {
                    BodyAnalysisAllLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        lis.LoadAllFailed();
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
        private int fid;

        public BodyAnalysisRunnable(String startDate, String endDate, int uid,int fid) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.uid = uid;
            this.fid = fid;
        }

        @Override
        public void run() {
            try {
                BodyAnalysis3Request badyAnalysisRequest = new BodyAnalysis3Request(mContext);
                String str = badyAnalysisRequest.toGetBodyFatRecordBeans(startDate, endDate, uid,fid);
                // Fixed 800 ms pause after the request; an interrupt during it is caught below and
                // reported as LoadAllFailed.
                Thread.sleep(800);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = str;
                // Sent without checking str, so LoadAllFailed fires only for exceptions.
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
