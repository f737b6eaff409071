/*
 * Runs AddFimalyRequest on a background thread and delivers the outcome to an
 * addFimalyUserListener. loadaddFimalyUserByAsync copies the seven values into
 * addFimalyUserRunnable and starts a thread. The thread posts what 0 with the reply under
 * "record", or 1 when the reply is null or the call throws. The handler holds the listener weakly
 * and calls it on its own thread.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AddFimalyUserLoader {
	private addFimalyUserHander mHandler;
	private Context mContext;
	

	public AddFimalyUserLoader(Context context,
			addFimalyUserListener addFimalyUserListener) {
		// The handler binds to the constructing thread's Looper, so create the loader on a thread
		// with one for the callbacks to run there.
		mHandler = new addFimalyUserHander(addFimalyUserListener);
		mContext = context;
	}
	
	public void loadaddFimalyUserByAsync(int uid,String fusername,String fusersex,String fuserbrithday, String fuserlevel,String fuserheight,String relationtype) {
		Thread t = new Thread(new addFimalyUserRunnable(uid,fusername,fusersex,fuserbrithday,fuserlevel,fuserheight,relationtype));
		t.start();
	}

	/**
	 * The handler is static with a weak reference, so pending messages do not keep the listener
	 * alive. A collected listener means the outcome is dropped.
	 */
	private static class addFimalyUserHander extends Handler {
		private WeakReference<addFimalyUserListener> mLoadPrefer;

		public addFimalyUserHander(
				addFimalyUserListener loadListener) {
			mLoadPrefer = new WeakReference<addFimalyUserListener>(loadListener);
		}
		// 0 = success, 1 = failure
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					addFimalyUserListener lis = mLoadPrefer.get();
					if (lis != null) {
						// This key must match the one the runnable writes.
						String record=msg.getData().getString("record");
						lis.addFimalyUserSuccess(record);
					}
				break;
			case 1:
				lis = mLoadPrefer.get();
				if (lis != null) {
					String record = "失败";
					lis.addFimalyUserFailed(record);
				}
				break;
			}
		}
	}

	/**
	 * This is an inner class, so it reaches mContext and mHandler of the loader. Its fields fix
	 * the submitted values at the moment of the call.
	 */
	private class addFimalyUserRunnable implements Runnable {
		private int uid;
		private String fusername;
		private String fusersex;
		private String fuserbrithday;
		private String fuserlevel;
		private String fuserheight;
		private String relationtype;

		public addFimalyUserRunnable(int uid,String fusername,String fusersex,String fuserbrithday,
				 String fuserlevel,String fuserheight,String relationtype) {
			this.uid=uid;
			this.fusername=fusername;
			this.fusersex=fusersex;
			this.fuserbrithday=fuserbrithday;
			this.fuserlevel=fuserlevel;
			this.fuserheight=fuserheight;
			this.relationtype=relationtype;
		}
		@Override
		public void run() {
			try {
				
				AddFimalyRequest rr = new AddFimalyRequest(mContext);
					String isok = rr.toSubmit(uid,fusername,fusersex,fuserbrithday,fuserlevel,fuserheight,relationtype);
					// The Bundle is filled before the branch but attached only on the success
					// path, so a failure message carries no data.
					Message msg=Message.obtain();
					Bundle bundle=new Bundle();
					bundle.putString("record", isok);
					// Only null counts as failure here. An empty reply "" is delivered to
					// addFimalyUserSuccess as an empty record, unlike the loaders that use
					// TextUtils.isEmpty.
					if (isok!=null) {
						msg.setData(bundle);
						msg.what=0;
						mHandler.sendMessage(msg);
					} else {
						msg.what=1;
						mHandler.sendMessage(msg);
					}
				
			} catch (Exception e) {
				// Any exception from the request is reported with the same fixed failure text as a
				// null reply.
				mHandler.sendEmptyMessage(1);

			}

		}
	}

	public static interface addFimalyUserListener {

		public void addFimalyUserSuccess(String record);

		public void addFimalyUserFailed(String record);
	}

}
