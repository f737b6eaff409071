/*
 * Fetches a relation status for one uid off the calling thread and hands the outcome to a listener
 * on the thread that built the loader. The constructor creates the handler.
 * loadSubmitCommentByAsync then starts SubmitCommentRunnable, which calls
 * QuerryRelaionStatusRequest.getAllRestult and posts message 0 with the reply under "record", or
 * message 1 when the reply is null or an exception is thrown. The handler reads the listener
 * through a weak reference and calls its success or failure method.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class QuerryRelaionStatusLoader {

    private Context mContext;

    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * running this constructor. That thread must have a Looper, and every callback runs on it.
     */
    private XieYaAnlysisLoaderHandler mHandler;

    // the screens pass an anonymous listener, which the handler holds only weakly: kept here while the loader lives
    private SubmitCommentListener mListener;

    public QuerryRelaionStatusLoader(Context context, SubmitCommentListener loadListener) {
        mHandler = new XieYaAnlysisLoaderHandler(loadListener);
        mListener = loadListener;
        // Only the application context is kept, so a slow request does not keep the caller's own
        // context referenced.
        mContext = context.getApplicationContext();
    }

    /**
     * Each call starts its own thread, and calls are neither queued nor cancelled. Overlapping
     * calls can therefore deliver their callbacks in either order.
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
                QuerryRelaionStatusRequest rr = new QuerryRelaionStatusRequest(mContext);
                String result = rr.getAllRestult(uid);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("record", result);
                if (result != null) {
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

    private static class XieYaAnlysisLoaderHandler extends Handler {
        private WeakReference<SubmitCommentListener> mLoadPrefer;


        public XieYaAnlysisLoaderHandler(SubmitCommentListener loadListener) {
            mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        Log.d("ddd","record==="+record);
                        lis.SubmitCommentSuccess(record);
                    }
                    break;
                case 1:
                    SubmitCommentListener lis1 = mLoadPrefer.get();
                    if (lis1 != null) {
                        // On every failure path the listener gets this fixed text rather than any
                        // server reply.
                        String record = "失败";
                        lis1.SubmitCommentFailed(record);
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
