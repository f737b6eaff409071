/*
 * Compresses an image on a new background thread and delivers the outcome on the thread that owns
 * the handler. Each compress call fills one Message with a success code and the output path, or an
 * error code and a fixed message, then sends it to PhotoHandler. PhotoHandler passes it to
 * onSuccess or onFaild of this object through a weak reference, so overriding those two methods is
 * how a result is received.
 */
package com.lanrefen.healson.bitmap;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.util.CameraUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class Compresser implements CompressListener{
	
	/**
	 * Codes shared by the worker threads and PhotoHandler; any other what value is ignored.
	 */
	private static final int PHOTO_COMPRESS_FINISHED = 100;
	private static final int PHOTO_COMPRESS_ERROR = 101;
	
	/**
	 * Created with the instance, so it binds to the looper of the constructing thread, which must
	 * have one.
	 */
	private PhotoHandler handler = new PhotoHandler(this);
	
	public void compress(final Uri uri,final long maxSize){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message m = handler.obtainMessage();
				try {
					// A null path and a FileNotFoundException both end in the same error message.
					String file = CameraUtils.compressToFile(CtxUtils.getCtx(), uri, maxSize);
					if(file != null){
						m.what = PHOTO_COMPRESS_FINISHED;
						m.obj = file;
					}else{
						m.what = PHOTO_COMPRESS_ERROR;
						m.obj = "压缩图片失败";
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					m.what = PHOTO_COMPRESS_ERROR;
					m.obj = "压缩图片失败";
				}
				handler.sendMessage(m);
			}
		}).start();
	}
	
	/**
	 * Same flow as the Uri variant, but it reads file and writes outputFile without the global
	 * context.
	 */
	public void compress(final File file,final File outputFile,final long maxSize){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message m = handler.obtainMessage();
				try {
					String out = CameraUtils.compressToFile(file,outputFile, maxSize);
					if(out != null){
						m.what = PHOTO_COMPRESS_FINISHED;
						m.obj = out;
					}else{
						m.what = PHOTO_COMPRESS_ERROR;
						m.obj = "压缩图片失败";
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					m.what = PHOTO_COMPRESS_ERROR;
					m.obj = "压缩图片失败";
				}
				handler.sendMessage(m);
			}
		}).start();
	}
	
	/**
	 * Static, so it holds no implicit reference to the Compresser; the owner is reached only
	 * through the weak reference, and a message arriving after the owner was collected is dropped.
	 */
	private static class PhotoHandler extends Handler{
		private WeakReference<CompressListener> listenerReference;
		public PhotoHandler(CompressListener listener){
			this.listenerReference =  new WeakReference<CompressListener>(listener);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompressListener listener = listenerReference.get();
			if(listener == null)
				return;
			
			switch (msg.what) {
			case PHOTO_COMPRESS_FINISHED:
				listener.onSuccess((String)msg.obj);
				break;
			case PHOTO_COMPRESS_ERROR:
				listener.onFaild((String)msg.obj);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onSuccess(String path) {
	}

	@Override
	public void onFaild(String desc) {
		
	}
}
