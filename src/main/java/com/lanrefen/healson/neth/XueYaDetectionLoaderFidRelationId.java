/*
 * Submits a blood-pressure reading with both an int fid and an int relationuid on a background
 * thread through XueYaDetectionRequestFidRelationId, then posts the result back through a Handler.
 * A non-null reply becomes message 0, with the reply stored under "record". A null reply or a
 * thrown exception becomes message 1 and triggers SubmitCommentFailed. Because the handler uses
 * the default Looper of the constructing thread, the loader must be built on a thread that has a
 * Looper, and callbacks run there.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class XueYaDetectionLoaderFidRelationId {
  
  /**
   * This field holds the application context, so the worker thread keeps no link to an Activity or
   * any other short-lived context.
   */
  private Context mContext;
  private XueYaDetectionLoaderHandler mHandler;
  
  public interface SubmitCommentListener{
      void SubmitCommentSuccess(String record);
      void SubmitCommentFailed(String message);
  }
  
  public XueYaDetectionLoaderFidRelationId(Context context, SubmitCommentListener loadListener){
      mHandler = new XueYaDetectionLoaderHandler(loadListener);
      mContext = context.getApplicationContext();
  }
  
  /**
   * fid comes before relationuid here, and that order is passed through to the request. Swapping
   * the two arguments would send each value under the other's key, because both are ints.
   */
  public void loadSubmitCommentByAsync(int fid,int relationuid,int shousuoya,int shuzhangya,int xinlv,String checktime,String detectinitem,String isFuyao){
      Thread t = new Thread(new SubmitCommentRunnable(fid,relationuid,shousuoya, shuzhangya, xinlv, checktime, detectinitem, isFuyao));
      t.start();
  }
  
  private class SubmitCommentRunnable implements Runnable{
      private int shousuoya,shuzhangya,xinlv;
      private String checktime,detectinitem,isFuyao;
      /**
       * The two ids are stored as ints and become decimal text in the form body.
       */
      private int fid,relationuid;
      public  SubmitCommentRunnable(int fid,int relationuid,int shousuoya,int shuzhangya,int xinlv,String checktime,String detectinitem,String isFuyao){
          this.fid=fid;
          this.relationuid=relationuid;
          this.shousuoya=shousuoya;
          this.shuzhangya=shuzhangya;
          this.xinlv=xinlv;
          this.checktime=checktime;
          this.detectinitem=detectinitem;
          this.isFuyao=isFuyao;
      }
      public void run(){            
          try {
              XueYaDetectionRequestFidRelationId rr;
              rr = new XueYaDetectionRequestFidRelationId(mContext);
              String str = rr.getAllRestult(fid,relationuid,shousuoya, shuzhangya, xinlv, checktime, detectinitem, isFuyao);
              // The Bundle goes onto the message only on the success branch. The failure message
              // carries only what=1.
              Message msg = Message.obtain();
              Bundle bundle = new Bundle();
              bundle.putString("record", str);
              if (str != null) {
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
   * The handler is static to avoid holding the outer loader. It reaches the listener only weakly
   * and skips the callback if the listener is gone.
   */
  private static class XueYaDetectionLoaderHandler extends Handler{

      private WeakReference<SubmitCommentListener> mLoadPrefer;
      
      public XueYaDetectionLoaderHandler(SubmitCommentListener loadListener){
          mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);
      }
      
      @Override
      public void handleMessage(Message msg) {
          switch(msg.what){
          case 0:
              SubmitCommentListener lis = mLoadPrefer.get();
              if (lis != null) {
                  String record = msg.getData().getString("record");
                  lis.SubmitCommentSuccess(record);
              }
              break;
          // The failure callback passes a fixed text, whatever the actual cause was.
          case 1:
              SubmitCommentListener lis1 = mLoadPrefer.get();
              if (lis1 != null) {
                  String record = "失败";
                  lis1.SubmitCommentFailed(record);
              }
              break;
          }
      }
      
  }
}
