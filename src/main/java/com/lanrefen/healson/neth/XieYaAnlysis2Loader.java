/*
 * Fetches the full blood-pressure analysis for a user over a date range on a worker thread and
 * passes the raw reply to a listener on the handler's thread. The runnable calls
 * XieYaAnlysis2Request.getAllRestult. A non-null reply travels in a Bundle under "record" with
 * code 0; a null reply or an exception gives code 1. The handler maps 0 to xieyAnalysisAllSuccess
 * with that text, and maps 1 to xieyAnalysisAllFailed with a fixed failure string.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 功能：血压全部解析异步接口
 */
public class XieYaAnlysis2Loader {

    private XieYaAnlysisLoaderHandler mHandler = null;
    private Context mContext = null;

    /**
     * Construct this on the thread that should receive the callbacks, because the handler binds to
     * that thread's Looper; the worker only gets the application context.
     */
    public XieYaAnlysis2Loader(Context context, xieYaAllListener loadListener) {
        mHandler = new XieYaAnlysisLoaderHandler(loadListener);
        mContext = context.getApplicationContext();
    }

    /**
     * 异步获取 血压全部解析
     */
    public void loadAllSubmitCommentByAsync(String startdata,String stopdata,int uid) {
        Thread t = new Thread(new SubmitCommentRunnable(
        		startdata,stopdata,uid));
        t.start();
    }

    private class SubmitCommentRunnable implements Runnable {
    	private String startdata;
    	private String stopdata;
        private int uid;

        public SubmitCommentRunnable(String startdata,String stopdata,int uid) {
            super();
            this.startdata = startdata;
			this.stopdata = stopdata;
            this.uid = uid;
        }

        
		@Override
        public void run() {
            try {
                XieYaAnlysis2Request rr = new XieYaAnlysis2Request(mContext);
                // The order is start date, stop date, uid, which matches the request method;
                // nothing here checks the dates.
                String str  = rr.getAllRestult(startdata,stopdata,uid);
                Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("record", str);
				// Any non-null reply counts as success, including an empty string or an error
				// body, so the listener must check the content of record.
				if (str != null) {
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

    public interface xieYaAllListener {
        /** 数据获取成功 */
        public void xieyAnalysisAllSuccess(String record);

        /** 数据获取异常 */
        public void xieyAnalysisAllFailed(String record);
    }

    private static class XieYaAnlysisLoaderHandler extends Handler {

        /**
         * A listener that the caller no longer references can be collected, and its result is then
         * silently dropped.
         */
        private WeakReference<xieYaAllListener> mLoadPrefer;

        public XieYaAnlysisLoaderHandler(xieYaAllListener loadListener) {
            mLoadPrefer = new WeakReference<xieYaAllListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	xieYaAllListener lis = mLoadPrefer.get();
                    if (lis != null) {
                    	String record = msg.getData().getString("record");
                    	lis.xieyAnalysisAllSuccess(record);
                    }
                    break;
                case 1:
                	xieYaAllListener listener = mLoadPrefer.get();
                    if (listener != null) {
                    	String record = "失败";
                    	listener.xieyAnalysisAllFailed(record);
                    }
                    break;
            }
        }
    }

}
