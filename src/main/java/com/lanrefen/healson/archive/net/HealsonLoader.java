/*
 * Loads a HealsonRequest on a new worker thread and hands the outcome to an ArchiveListener on the
 * thread that built the loader. ArchiveRunnable runs the GET or POST and sorts the parsed bean
 * into success, server error or network error. It posts one Message, which BodyAnalysisHandler
 * turns into the matching callback. The listener is held only weakly, so once it has been
 * collected the result is dropped without any callback.
 */
package com.lanrefen.healson.archive.net;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 根据url获取相关的信息
 */
public class HealsonLoader<T> {

	/**
	 * Built in the constructor with no Looper argument, so it binds to the constructing thread's
	 * Looper; a loader created on the main thread delivers its callbacks on the main thread.
	 */
	private BodyAnalysisHandler<T> handler;
	private HealsonRequest<T> request;

	public HealsonLoader(ArchiveListener<T> loadListener, HealsonRequest<T> request) {

		handler = new BodyAnalysisHandler<T>(loadListener);
		this.request = request;
	}

	public void loadAssessByAsync() {

		// Each call starts a fresh thread, and earlier calls are neither cancelled nor ordered, so
		// overlapping loads can finish in any order.
		Thread t = new Thread(new ArchiveRunnable(true));
		t.start();
	}

	public void loadAssessByPostAsync() {

		Thread t = new Thread(new ArchiveRunnable(false));
		t.start();
	}

	private class ArchiveRunnable implements Runnable {

		private boolean isGet = true;

		public ArchiveRunnable(boolean isGet) {
			this.isGet = isGet;
		}

		@Override
		public void run() {

			BaseRequestBean bean = null;
			if (isGet) {
				// The parsed T is cast to BaseRequestBean, so T must extend it. A null result,
				// from a failed request or failed parse, falls through to LOADER_NET_ERROR.
				bean = (BaseRequestBean) request.getDataGet();
			} else {
				bean = (BaseRequestBean) request.getDataPost();
			}

			Message msg = Message.obtain(handler);
			if (bean != null) {
				// Only the exact status "success" counts as success; any other status, including
				// null, is reported with the bean's error message.
				if ("success".equals(bean.getStatus())) {

					msg.what = LoaderConstants.LOADER_SUCCESS;
					if(bean instanceof ArrayRequestBean){
						msg.obj = ((ArrayRequestBean) bean).getResults();
					}else{
						msg.obj = ((ObjectRequestBean) bean).getResults();
					}
				} else {
					msg.what = LoaderConstants.LOADER_SERVER_ERROR;
					msg.obj = bean.getErrMsg();
				}
			} else {
				msg.what = LoaderConstants.LOADER_NET_ERROR;
				msg.obj = "访问网络失败";
			}

			handler.sendMessage(msg);
		}

	}

	public interface ArchiveListener<T> {
		void onSuccess(T bean);

		void onSuccess(List<T> beans);

		void onError(String error);
	}

	private static class BodyAnalysisHandler<T> extends Handler {

		private WeakReference<ArchiveListener<T>> mLoadPrefer;

		public BodyAnalysisHandler(ArchiveListener<T> loadListener) {
			mLoadPrefer = new WeakReference<ArchiveListener<T>>(loadListener);
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case LoaderConstants.LOADER_SUCCESS:
				
				ArchiveListener<T> lis = mLoadPrefer.get();
				if (lis != null) {
					// The overload is chosen by the results object's runtime type; a null results
					// value is not a List, so it reaches onSuccess(T).
					if(msg.obj instanceof List){					
						lis.onSuccess((List<T>) msg.obj);
					}else{
						lis.onSuccess((T) msg.obj);
					}
				}

				break;
			case LoaderConstants.LOADER_NET_ERROR:
				lis = mLoadPrefer.get();
				String err = (String) msg.obj;
				if (lis != null) {
					lis.onError(err);
				}
				break;
			case LoaderConstants.LOADER_SERVER_ERROR:
				lis = mLoadPrefer.get();
				err = (String) msg.obj;
				if (lis != null) {
					lis.onError(err);
				}
			default:
				break;
			}
		}
	}

}
