/*
 * Submits a body-fat record on a background thread and tells a SubmitBodyAnalysisListener whether
 * it worked, through a Handler bound to the constructing thread's Looper. The request returns only
 * a boolean, so both messages are empty. what=0 means true; what=1 means false or any exception.
 */
package com.lanrefen.healson.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.net.SubmitBodyAnalysisRequest;

import java.lang.ref.WeakReference;

public class SubmitBodyAnalysisLoader {

	private BodyAnalysisHandler mHandler;
	private Context mContext;

	public SubmitBodyAnalysisLoader(Context context,
			SubmitBodyAnalysisListener loadListener) {
		this.mHandler = new BodyAnalysisHandler(loadListener);
		this.mContext = context.getApplicationContext();
	}

	public void loadSubmitByAsync(BodyFatRecordBean bodyFatRecordBean) {
		// The record object is handed to the new thread, so changing it before the request runs
		// changes what gets sent.
		Thread t = new Thread(new SubmitBodyAnalysisRunnable(bodyFatRecordBean));
		t.start();
	}

	private static class BodyAnalysisHandler extends Handler {
		/**
		 * Held weakly; once the listener has been collected, the outcome is dropped without a
		 * callback.
		 */
		private WeakReference<SubmitBodyAnalysisListener> mLoadPrefer;

		public BodyAnalysisHandler(
				SubmitBodyAnalysisListener loadListener) {
			this.mLoadPrefer = new WeakReference<SubmitBodyAnalysisListener>(
					loadListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SubmitBodyAnalysisListener lis = mLoadPrefer.get();
				if (lis != null) {
					lis.SubmitSuccess();
				}
				break;
			case 1:
				SubmitBodyAnalysisListener lis2 = mLoadPrefer.get();
				if (lis2 != null) {
					lis2.SubmitFailed();
				}
				break;
			}
		}
	}

	public interface SubmitBodyAnalysisListener {
		public void SubmitSuccess();

		public void SubmitFailed();
	}

	private class SubmitBodyAnalysisRunnable implements Runnable {
		private BodyFatRecordBean bodyFatRecordBean;

		public SubmitBodyAnalysisRunnable(BodyFatRecordBean bodyFatRecordBean) {
			this.bodyFatRecordBean = bodyFatRecordBean;
		}

		@Override
		public void run() {
			try {
				SubmitBodyAnalysisRequest request = new SubmitBodyAnalysisRequest(
						mContext);
				boolean isok = request.toSubmit(bodyFatRecordBean);
				if (isok) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// An exception posts the same what=1 as a false result, so the listener cannot
				// tell a rejected submit from a failed one.
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}
