/*
 * Runs a photo-deletion request on a background thread and hands the server's reply to a listener
 * on the thread that built the loader. loadSubmitCommentByAsync starts a new Thread whose runnable
 * calls DeletePhotoRequest.toSubmit. The runnable then posts code 115 with the reply in a Bundle,
 * or 114 when the reply is null, empty or an exception was thrown. The handler created in the
 * constructor turns those codes into SubmitCommentSuccess or SubmitCommentFailed. Each call starts
 * its own thread with no cancellation, so overlapping calls report to the same listener in
 * whatever order they finish.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * @description: 删除病例照片
 */
public class DeletePhotoLoader {

    private DeletePhotoLoaderHandler mHandler;
    private Context mContext;

    /**
     * Exactly one of the two methods runs per request, and only while the listener can still be
     * reached through the handler's weak reference.
     */
    public static interface SubmitCommentListener {
        public void SubmitCommentSuccess(String result);
        public void SubmitCommentFailed(String fail);
    }

    public DeletePhotoLoader(Context context,SubmitCommentListener loadListener) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // the loader must be built on a thread that has one (otherwise this throws), and both
        // callbacks run on that thread.
        this.mHandler = new DeletePhotoLoaderHandler(loadListener);
        this.mContext = context;
    }

    public void loadSubmitCommentByAsync(int id,int mrctid,String photoids) {
        Thread t = new Thread(new SubmitCommentRunnable(id,mrctid,photoids));
        t.start();
    }


    private class SubmitCommentRunnable implements Runnable {
        int id;
        String photoids;
        int mrctid;

        public SubmitCommentRunnable(int id,int mrctid,String photoids) {
            this.id=id;
            this.photoids=photoids;
            this.mrctid=mrctid;
        }

        @Override
        public void run() {
            try {
                DeletePhotoRequest request = new DeletePhotoRequest(mContext);
                String result = request.toSubmit(id,mrctid,photoids);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                if (!TextUtils.isEmpty(result)) {
                    // 115 is the success code matched in handleMessage; TextUtils.isEmpty treats
                    // both null and "" as empty, so either sends 114 instead.
                    msg.what = 115;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 114;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception thrown while building or sending the request ends as the same 114
                // with no data, so the listener gets only the fixed failure text.
                mHandler.sendEmptyMessage(114);
            }
        }
    }



    private static class DeletePhotoLoaderHandler extends Handler {
        private WeakReference<SubmitCommentListener> mLoadPrefer;
        // the screens pass an anonymous listener held nowhere else: kept here until the reply
        private SubmitCommentListener mListener;

        public DeletePhotoLoaderHandler(SubmitCommentListener loadListener) {
            mListener = loadListener;
            this.mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than 114 and 115 fall through the switch and are ignored.
            switch (msg.what) {
                case 114:
                    SubmitCommentListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record="失败";
                        lis.SubmitCommentFailed(record);
                    }
                    break;
                case 115:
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
