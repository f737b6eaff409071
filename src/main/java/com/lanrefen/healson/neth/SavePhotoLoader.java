/*
 * Uploads up to three groups of files with medical record fields on a background thread and
 * reports back to a SavePhotoListener on the thread that built the loader. The three
 * SavePhotoByAsync overloads differ only in their leading fields: fid and checkuid, fid alone, or
 * neither. Each overload starts a thread with a matching runnable, which calls the
 * SavePhotoRequest.uploadFiles overload of the same shape. Every runnable sends message 0 with the
 * response under "record" when the response is non-null, and message 1 otherwise or on an
 * exception. SavePhotoHandler maps these messages to SavePhotoSuccess or SavePhotoFailed.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SavePhotoLoader {

    private Context mContext;

    /**
     * Bound through the no-argument Handler constructor to the Looper of the thread running the
     * constructor. The loader must be built on a thread with a Looper, and both callbacks run
     * there.
     */
    private SavePhotoHandler mHandler;

    public SavePhotoLoader(Context context, SavePhotoListener loadListener) {
        mHandler = new SavePhotoHandler(loadListener);
        // The context is kept as passed, not reduced to its application context, so it stays
        // referenced while any upload thread runs.
        mContext = context;
    }

    /**
     * Use this overload when both fid and checkuid are sent. The runnable keeps the same array
     * objects rather than copies, so the caller should leave them unchanged until a callback
     * arrives.
     */
    public void SavePhotoByAsync(int fid, String checkuid, String medicalname,
                                 String checkDate,String[] filepaths1,String attachFileName1,
                                 String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3) {
        Thread t = new Thread(new SavePhotoRunnable(fid,checkuid,medicalname,checkDate,filepaths1,attachFileName1
        ,filepaths2,attachFileName2,filepaths3,attachFileName3));
        // Logged before the thread starts, so it shows only that this overload was called, not
        // that the upload began.
        Log.d("hehe","zhezhixingle");
        t.start();
    }

    /**
     * Overload without checkuid: the server receives fid, medicalname and checkDate with the
     * files.
     */
    public void SavePhotoByAsync(int fid, String medicalname,
                                 String checkDate,String[] filepaths1,String attachFileName1,
                                 String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3)
    {
        Thread t = new Thread(new SavePhoto2Runnable(fid,medicalname,checkDate,filepaths1,attachFileName1
                ,filepaths2,attachFileName2,filepaths3,attachFileName3));
        t.start();
    }

    /**
     * Overload without fid or checkuid: only medicalname and checkDate are sent with the files.
     */
    public void SavePhotoByAsync(String medicalname,
                                 String checkDate,String[] filepaths1,String attachFileName1,
                                 String[] filepaths2,String attachFileName2,String[] filepaths3,String attachFileName3)
    {
        Thread t = new Thread(new SavePhoto3Runnable(medicalname,checkDate,filepaths1,attachFileName1
                ,filepaths2,attachFileName2,filepaths3,attachFileName3));
        t.start();
    }
    /**
     * Holds one call's arguments for the thread. It reads mContext and mHandler from the enclosing
     * loader, so the loader stays reachable until run returns.
     */
    private class SavePhotoRunnable implements Runnable {

        private int fid;
        private String checkuid;
        private String medicalname;
        private String checkDate;
        private String[] filepaths1;
        private String attachFileName1;
        private String[] filepaths2;
        private String attachFileName2;
        private String[] filepaths3;
        private String attachFileName3;

        public SavePhotoRunnable(int fid, String checkuid, String medicalname, String checkDate,
                                 String[] filepaths1, String attachFileName1, String[] filepaths2,
                                 String attachFileName2, String[] filepaths3, String attachFileName3) {
            this.fid = fid;
            this.checkuid = checkuid;
            this.medicalname = medicalname;
            this.checkDate = checkDate;
            this.filepaths1 = filepaths1;
            this.attachFileName1 = attachFileName1;
            this.filepaths2 = filepaths2;
            this.attachFileName2 = attachFileName2;
            this.filepaths3 = filepaths3;
            this.attachFileName3 = attachFileName3;
        }

        @Override
        public void run() {
            try {
                SavePhotoRequest rr = new SavePhotoRequest(mContext);
                // A null result and an exception both lead to message 1, so the listener cannot
                // tell a server-side failure from a local one.
                String result = rr.uploadFiles(fid,checkuid,medicalname,checkDate,filepaths1,attachFileName1,filepaths2,attachFileName2,filepaths3,attachFileName3);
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
    /**
     * Same flow as SavePhotoRunnable, but calls the overload that omits checkuid.
     */
    private class SavePhoto2Runnable implements Runnable {

        private int fid;
        private String medicalname;
        private String checkDate;
        private String[] filepaths1;
        private String attachFileName1;
        private String[] filepaths2;
        private String attachFileName2;
        private String[] filepaths3;
        private String attachFileName3;

        public SavePhoto2Runnable(int fid, String medicalname, String checkDate,
                                 String[] filepaths1, String attachFileName1, String[] filepaths2,
                                 String attachFileName2, String[] filepaths3, String attachFileName3) {
            this.fid = fid;
            this.medicalname = medicalname;
            this.checkDate = checkDate;
            this.filepaths1 = filepaths1;
            this.attachFileName1 = attachFileName1;
            this.filepaths2 = filepaths2;
            this.attachFileName2 = attachFileName2;
            this.filepaths3 = filepaths3;
            this.attachFileName3 = attachFileName3;
        }

        @Override
        public void run() {
            try {
                SavePhotoRequest rr = new SavePhotoRequest(mContext);
                String result = rr.uploadFiles(fid,medicalname,checkDate,filepaths1,attachFileName1,filepaths2,attachFileName2,filepaths3,attachFileName3);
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
    /**
     * Same flow again, for the overload that sends neither fid nor checkuid.
     */
    private class SavePhoto3Runnable implements Runnable {

        private String medicalname;
        private String checkDate;
        private String[] filepaths1;
        private String attachFileName1;
        private String[] filepaths2;
        private String attachFileName2;
        private String[] filepaths3;
        private String attachFileName3;

        public SavePhoto3Runnable( String medicalname, String checkDate,
                                  String[] filepaths1, String attachFileName1, String[] filepaths2,
                                  String attachFileName2, String[] filepaths3, String attachFileName3) {
            this.medicalname = medicalname;
            this.checkDate = checkDate;
            this.filepaths1 = filepaths1;
            this.attachFileName1 = attachFileName1;
            this.filepaths2 = filepaths2;
            this.attachFileName2 = attachFileName2;
            this.filepaths3 = filepaths3;
            this.attachFileName3 = attachFileName3;
        }

        @Override
        public void run() {
            try {
                SavePhotoRequest rr = new SavePhotoRequest(mContext);
                String result = rr.uploadFiles(medicalname,checkDate,filepaths1,attachFileName1,filepaths2,attachFileName2,filepaths3,attachFileName3);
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

    /**
     * Static nested class, so it holds no reference to the loader; the listener is its only link
     * to the caller.
     */
    private static class SavePhotoHandler extends Handler {
        private WeakReference<SavePhotoListener> mLoadPrefer;

        // the upload passes an anonymous listener held nowhere else: kept here until the reply
        private SavePhotoListener mListener;

        /**
         * Both references point at the same listener, so the weak one cannot be cleared while this
         * handler is reachable. The null checks below only matter if null was passed in.
         */
        public SavePhotoHandler(SavePhotoListener loadListener) {
            mListener = loadListener;
            mLoadPrefer = new WeakReference<SavePhotoListener>(loadListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 上传成功
                    SavePhotoListener lis = mLoadPrefer.get();
                    if (lis != null) {
                        String record = msg.getData().getString("record");
                        lis.SavePhotoSuccess(record);
                    }
                    break;
                case 1:
                    SavePhotoListener lis1 = mLoadPrefer.get();
                    if (lis1 != null) {
                        // Every failure path delivers this fixed text instead of any server reply.
                        String record = "失败";
                        lis1.SavePhotoFailed(record);
                    }
                    break;
            }
        }
    }

    /**
     * Both methods run on the handler's thread. On success the argument is the raw upload
     * response, and on failure it is always the fixed text set in the handler.
     */
    public interface SavePhotoListener {
        void SavePhotoSuccess(String result);

        void SavePhotoFailed(String result);
    }

}
