/*
 * Loads one page of body-measurement reports on a background thread and gives the parsed list to a
 * listener. loadAssessByAsync starts a thread that calls
 * BodyAnalysisByPageRequest.toGetBodyFatRecordBeans, sleeps 800 ms and posts message 0 with the
 * list in msg.obj. That request throws when the response cannot be parsed into a list, so parse
 * failures, network errors and interrupts all post message 1. The handler calls LoadByPageSuccess
 * or LoadByPageFailed on a weakly held listener.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.bean.BodyFatRecordBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 根据page查询部分的体质测量报告
 */
public class BodyAnalysisByPageLoader {
    private Context mContext;
    private BodyAnalysisHandler mHandler;

    public BodyAnalysisByPageLoader(Context context, BodyAnalysisByPageLoadListener loadListener) {
        // Only the application context is held, so the worker thread does not keep the caller's
        // context reachable.
        mContext = context.getApplicationContext();
        // The Handler uses the constructing thread's Looper, which must exist, and the callbacks
        // run on it.
        mHandler = new BodyAnalysisHandler(loadListener);
    }

    /**
     * Each call starts its own thread, so replies from rapid page requests may come back out of
     * order.
     */
    public void loadAssessByAsync(int pageIndex, int pageSize, int uid,int fid) {
        Thread t = new Thread(new BodyAnalysisRunnable(pageIndex, pageSize, uid,fid));
        t.start();
    }

    public static interface BodyAnalysisByPageLoadListener {
        void LoadByPageSuccess(List<BodyFatRecordBean> bodyFatRecordBeans);

        void LoadByPageFailed();
    }

    private static class BodyAnalysisHandler extends Handler {
        /**
         * If the listener is collected first, the page result is dropped without a callback.
         */
        private WeakReference<BodyAnalysisByPageLoadListener> mLoadPrefer;

        public BodyAnalysisHandler(BodyAnalysisByPageLoadListener loadListener) {
            mLoadPrefer = new WeakReference<BodyAnalysisByPageLoadListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:{
                    BodyAnalysisByPageLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        // The cast is unchecked, but the runnable only ever stores a List here. It
                        // is non-null because the request throws instead of returning null, and it
                        // can be empty for a page with no records.
                        List<BodyFatRecordBean> beans = (List<BodyFatRecordBean>)msg.obj;
                        lis.LoadByPageSuccess(beans);
                    }
                    break;
                }
                case 1: {
                    BodyAnalysisByPageLoadListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        lis.LoadByPageFailed();
                    }
                    break;
                }
            }
        }
    }
    private class BodyAnalysisRunnable implements Runnable {
        private int pageIndex;
        private int pageSize;
        private int uid;
        private int fid;

        public BodyAnalysisRunnable(int pageIndex, int pageSize, int uid,int fid) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.uid = uid;
            this.fid=fid;
        }

        @Override
        public void run() {
            try {
                BodyAnalysisByPageRequest bodyAnalysisRequest = new BodyAnalysisByPageRequest(mContext);
                // Throws IllegalStateException when parsing yields no list, which the catch turns
                // into message 1.
                List<BodyFatRecordBean> bodyFatRecordBeans = bodyAnalysisRequest.toGetBodyFatRecordBeans(pageIndex, pageSize, uid,fid);
                // Fixed 800 ms delay before posting; an interrupt here also ends in
                // LoadByPageFailed.
                Thread.sleep(800);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bodyFatRecordBeans;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
