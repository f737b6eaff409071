/*
 * Sends a reply to a relation request on a background thread and reports the result to a listener
 * on the thread that built the loader. loadSubmitCommentByAsync starts a thread per call with the
 * id, dealtype and message. The runnable calls ResponsseRelationRequest.getAllRestult and posts
 * message 0 with the reply under "record", or message 1 on a null reply or any exception. The
 * handler holds the listener weakly and maps 0 and 1 to the success and failure callbacks.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ResponseRelationLoader {

    private Context mContext;

    /**
     * Built by the no-argument Handler constructor, so the loader must be created on a thread with
     * a Looper, and both callbacks run there.
     */
    private XieYaAnlysisLoaderHandler mHandler;

    // the screens pass an anonymous listener, which the handler holds only weakly: kept here while the loader lives
    private SubmitCommentListener mListener;

    public ResponseRelationLoader(Context context, SubmitCommentListener loadListener) {
        mHandler = new XieYaAnlysisLoaderHandler(loadListener);
        mListener = loadListener;
        mContext = context.getApplicationContext();
    }

    /**
     * Each call starts a new thread, and nothing orders or cancels overlapping calls.
     */
    public void loadSubmitCommentByAsync(int id,String dealtype,String message) {
        Thread t = new Thread(new SubmitCommentRunnable(id,dealtype,message));
        t.start();
    }

    private class SubmitCommentRunnable implements Runnable {

        private int id;
        private String dealtype;
        private  String message;
        public SubmitCommentRunnable(int id, String dealtype, String message) {
            this.id = id;
            this.dealtype = dealtype;
            this.message = message;

        }

        @Override
        public void run() {
            try {
                ResponsseRelationRequest rr = new ResponsseRelationRequest(mContext);
                // getAllRestult declares Exception. An encoding failure therefore lands in the
                // catch below and becomes message 1, the same outcome as a null result.
                String result = rr.getAllRestult(id,dealtype,message);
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
                        lis.SubmitCommentSuccess(record);
                    }
                    break;
                case 1:
                    SubmitCommentListener lis1 = mLoadPrefer.get();
                    if (lis1 != null) {
                        // The listener receives this fixed text, not the server's reply, on every
                        // failure path.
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
