/*
 * Looks up a code list for one title on a background thread and reports the reply through
 * GetCode2Listener on the thread that created the loader. The runnable calls
 * GetCodeRequest.toSubmit. It then posts 107 with the reply under "result", or 106 when the reply
 * is null or empty or anything throws, including the RuntimeException toSubmit raises if UTF-8
 * encoding is unavailable. It uses the same codes and request as GetCodeLoader but has its own
 * listener type and keeps only a weak reference to the listener.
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
public class GetCode2Loader {

    private GetCodeLoaderHandler mHandler;
    private Context mContext;

    public static interface GetCode2Listener {
        public void GetCodeSuccess(String result);
        public void GetCodeFailed(String fail);
    }

    public GetCode2Loader(Context context, GetCode2Listener loadListener) {
        // The Handler binds to the constructing thread's Looper, so the loader must be built on a
        // thread that has one, and callbacks run there.
        this.mHandler = new GetCodeLoaderHandler(loadListener);
        this.mContext = context;
    }

    /**
     * A new thread starts per call; replies to overlapping lookups arrive in completion order.
     */
    public void loadSubmitCommentByAsync(String codetitle) {
        Thread t = new Thread(new SubmitCommentRunnable(codetitle));
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {
        String codetitle;

        public SubmitCommentRunnable(String codetitle) {
            this.codetitle = codetitle;
        }

        @Override
        public void run() {
            try {
                GetCodeRequest request = new GetCodeRequest(mContext);
                String result = request.toSubmit(codetitle);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // TextUtils.isEmpty sends both null and "" to code 106.
                if (!TextUtils.isEmpty(result)) {
                    msg.what = 107;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 106;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(106);
            }
        }
    }



    private static class GetCodeLoaderHandler extends Handler {
        /**
         * With only a weak reference, a listener that nothing else holds may be cleared before the
         * reply, and then no callback runs.
         */
        private WeakReference<GetCode2Listener> mLoadPrefer;

        public GetCodeLoaderHandler(GetCode2Listener loadListener) {
            this.mLoadPrefer = new WeakReference<GetCode2Listener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            String record;
            // Codes other than 106 and 107 are ignored.
            switch (msg.what) {
                case 106:
                    GetCode2Listener lis = mLoadPrefer.get();
                    if (lis != null) {
                        record="失败";
                        lis.GetCodeFailed(record);
                    }
                    break;
                case 107:
                    lis = mLoadPrefer.get();
                    if (lis != null) {
                        String result = msg.getData().getString("result");
                        lis.GetCodeSuccess(result);
                    }
                    break;
            }
        }

    }

}
