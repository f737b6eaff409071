/*
 * Sends a code-list lookup for one codetitle on a new thread and hands the reply to
 * SubmitCommentListener on the thread that built the loader. The runnable calls
 * GetCodeRequest.toSubmit. A non-empty reply goes out as message 107 with the text under "result";
 * a null or empty reply, or any exception, goes out as 106. handleMessage maps 107 to
 * SubmitCommentSuccess and 106 to SubmitCommentFailed with a fixed text. The codes match
 * GetCode2Loader's, but each loader's handler receives only the messages its own runnable sends.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * @description: 获取编码list
 */
public class GetCodeLoader {

    private GetCodeLoaderHandler mHandler;
    private Context mContext;

    public static interface SubmitCommentListener {
        public void SubmitCommentSuccess(String result);
        public void SubmitCommentFailed(String fail);
    }

    public GetCodeLoader(Context context,SubmitCommentListener loadListener) {
        // The Handler takes the Looper of the constructing thread, so construction must happen on
        // a thread that has one, and callbacks are delivered there.
        this.mHandler = new GetCodeLoaderHandler(loadListener);
        this.mContext = context;
    }

    /**
     * Each call spawns its own thread; two lookups in flight report in whichever order they
     * finish.
     */
    public void loadSubmitCommentByAsync(String codetitle) {
        Thread t = new Thread(new SubmitCommentRunnable(codetitle));
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {
        String codetitle;

        public SubmitCommentRunnable(String codetitle) {
            this.codetitle=codetitle;
        }

        @Override
        public void run() {
            try {
                GetCodeRequest request = new GetCodeRequest(mContext);
                String result = request.toSubmit(codetitle);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // Both null and "" count as empty and lead to 106.
                if (!TextUtils.isEmpty(result)) {
                    msg.what = 107;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 106;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // This also catches the RuntimeException toSubmit throws when UTF-8 encoding
                // fails, so every failure reaches the listener as the same text.
                mHandler.sendEmptyMessage(106);
            }
        }
    }



    private static class GetCodeLoaderHandler extends Handler {
        private WeakReference<SubmitCommentListener> mLoadPrefer;
        // the screens pass an anonymous listener held nowhere else (the loader is a local): kept here until the reply
        private SubmitCommentListener mListener;

        public GetCodeLoaderHandler(SubmitCommentListener loadListener) {
            mListener = loadListener;
            this.mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            String record;
            // Codes other than 106 and 107 are ignored.
            switch (msg.what) {
                case 106:
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        record="失败";
                        lis.SubmitCommentFailed(record);
                    }
                    break;
                case 107:
                    lis = mLoadPrefer.get();
                    if (lis != null) {
                        String result = msg.getData().getString("result");
                        lis.SubmitCommentSuccess(result);
                    }
                    break;
            }
        }

    }

}
