/*
 * Updates a family member's record on a worker thread and reports the result to a weakly held
 * listener on the handler's thread. The runnable calls UpDataRequest.toSubmit and parses the raw
 * reply as JSON itself. It sends message 0 only when the status field equals "success"; every
 * other outcome, including any thrown exception, sends 1.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 功能：更新家庭成员信息异步接口
 */
public class UpDataLoader {

	private upDataHandler mHandler = null;
	private Context mContext = null;

	/**
	 * The handler binds to the Looper of the constructing thread, so build this where the
	 * callbacks should run; the worker only sees the application context.
	 */
	public UpDataLoader(Context context, UpDataListener loadListener) {
		mHandler = new upDataHandler(loadListener);
		mContext = context.getApplicationContext();
	}

	/**
	 * 异步更新家庭成员信息
	 */
	public void loadUpDataByAsync(int id,String fusername,String fusersex,String fuserbrithday,String fuserlevel,String fuserheight,String relationtype) {
		Thread t = new Thread(new UpDataRunnable(id,fusername,fusersex,fuserbrithday,fuserlevel,fuserheight,relationtype)); //定义一个线程对象，继承runnable接口
		t.start();    //线程开始运行
	}

	private class UpDataRunnable implements Runnable {     //定义线程对象
		private int  id;
		private String fusername;
		private String fusersex;
		private String fuserbrithday;
		private String fuserlevel;
		private String fuserheight;
		private String relationtype;

		public UpDataRunnable(int id,String fusername,String fusersex,String fuserbrithday,String fuserlevel,String fuserheight,String relationtype) {
			super();
			this.id = id;
			this.fusername = fusername;
			this.fusersex = fusersex;
			this.fuserbrithday = fuserbrithday;
			this.fuserlevel = fuserlevel;
			this.fuserheight = fuserheight;
			this.relationtype = relationtype;
		}

		@Override
		public void run() {
			try {
				UpDataRequest rr = new UpDataRequest(mContext);
				String isok = rr.toSubmit(id,fusername,fusersex,fuserbrithday,fuserlevel,fuserheight,relationtype);
				// A null reply, a body that is not JSON, or a missing status key throws inside
				// this try and ends in the catch below as failure code 1.
				JSONObject jsonObject = new JSONObject(isok);
				Message msg = new Message();


				if ("success".equals(jsonObject.getString("status"))) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
				mHandler.sendMessage(msg);
			} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * The callbacks keep the comment-style names: SubmitCommentSuccess reports a successful update
	 * and SubmitCommentFailed a failed one.
	 */
	public interface UpDataListener {
		/** 更新成功 */
		public void SubmitCommentSuccess();

		/** 更新失败 */
		public void SubmitCommentFailed();
	}

	private static class upDataHandler extends Handler {

		/**
		 * If the listener is no longer strongly referenced elsewhere it can be collected, and the
		 * handler then skips the callback.
		 */
		private WeakReference<UpDataListener> mLoadPrefer;

		public upDataHandler(UpDataListener loadListener) {
			mLoadPrefer = new WeakReference<UpDataListener>(loadListener);
		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					UpDataListener lis = mLoadPrefer.get();
					if (lis != null) {
						lis.SubmitCommentSuccess();
					}
					break;
				case 1:
					UpDataListener listener = mLoadPrefer.get();
					if (listener != null) {
						listener.SubmitCommentFailed();
					}
					break;
			}
		}
	}

}
