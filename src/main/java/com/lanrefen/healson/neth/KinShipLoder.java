/*
 * Fetches all family numbers for a user on a new worker thread and reports the outcome through a
 * listener. The runnable calls KinShipRequest. It posts what 109 with the response under "record",
 * or what 108 for a null response or any exception, to a handler built with the loader. The
 * handler turns that message into a callback on its Looper's thread. The listener is weakly held,
 * so results are dropped if nothing else references it.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class KinShipLoder {
	private  KinShipLoderHandler mHandler;
	private Context mContext;  
	/** 
     * 网络获取所有亲情号 
     */   
    
    public KinShipLoder(Context context,SubmitCommentListener loadListener){  
      
        // The handler binds to the constructing thread's Looper, so the loader has to be created
        // on a thread that has one.
        mHandler = new KinShipLoderHandler(loadListener);   
        mContext = context; 
    } 
    
    /** 
     * 异步获取所有亲情号
     */  
    
    public void loadSubmitCommentByAsync(int uid){
        // Each call starts its own thread, and results of overlapping calls can arrive in any
        // order.
        Thread t = new Thread(new SubmitCommentRunnable(uid));  
        t.start();  
    } 
    
    private class SubmitCommentRunnable implements Runnable{    
        
    	int uid;
  
         public SubmitCommentRunnable(int uid){   
             this.uid = uid;
         }  
  
         public void run() {    
             try{  
             	
             	KinShipRequest request = new KinShipRequest(mContext);	                     	
  	   		  	String result = request.getAllUser(uid); 
  	 	   		Message msg = Message.obtain(); 
  	 	   		Bundle bundle = new Bundle (); 
  	            bundle.putString("record",result);     	            
  	            if(result != null){ 
  	 	     	    // 109 and 108 are the only codes the handler acts on, so they must stay in
  	 	     	    // step with its switch cases.
  	 	     	    msg.what = 109; 
  	 	     	    msg.setData(bundle);
  	 	     	    mHandler.sendMessage(msg);	 	     	               
  	 	        }
  	 	        else
  	 	        { 
  	 	     	    msg.what = 108;
  	 	     	    mHandler.sendMessage(msg);
  	 	        }
  	 	     							    			
             }catch(Exception e){  
            	 mHandler.sendEmptyMessage(108);
             }  
         }  
     }
      

	    private static class KinShipLoderHandler extends Handler{  
	        private WeakReference<SubmitCommentListener> mLoadPrefer;  
	        public KinShipLoderHandler(SubmitCommentListener loadListener){  
	            mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);  
	        }  
	  
	        @Override 
	        public void handleMessage(Message msg) { 
	            switch(msg.what){
	            case 109:  
	            {
	            	SubmitCommentListener lis = mLoadPrefer.get();
	            	// The response text is passed to the listener unparsed, and any non-null
	            	// response counts as success.
	            	String record = msg.getData().getString("record");
	              	if(lis != null){  
	              		lis.SubmitCommentSuccess(record);  
	              	} 
	            }
	            break ; 
	            case 108: 
	            {
	            	SubmitCommentListener lis = mLoadPrefer.get();
	            	if(lis != null){  
	            		// Failure always reports the same fixed text.
	            		String record = "失败";
	            		lis.SubmitCommentFailed(record);  
	            	} 
	            }
	            	break;
	            default:
	            	break;
	            } 
	  
	        }  
	  }
	  
	  /**
	   * A distinct type from HealLinkQinQiLoader.SubmitCommentListener despite identical members.
	   */
	  public interface SubmitCommentListener{  
	        public void SubmitCommentFailed(String record);  
	        public void SubmitCommentSuccess(String record);   
	  }
}
