/*
 * Submits a family phone number with a message in the background and reports the outcome through a
 * listener. Each load call starts a thread that calls HealLinkQinQiRequest. It posts what 0 with
 * the response under "record", or what 1 for a null response or any exception. The handler created
 * with the loader then turns that message into a callback on its Looper's thread. The listener is
 * weakly held, so the caller must keep a reference of its own.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HealLinkQinQiLoader {
	
	 /**
	  * Created in the constructor, so the loader must be built on a thread with a Looper, normally
	  * the main thread, which is where the callbacks then run.
	  */
	 private  HealLinkQinQiLoaderHandler mHandler;
	 
	    private Context mContext;     
	   
	    
	    /** 
	     * 网络提交亲情号 
	     */  
	    public HealLinkQinQiLoader(Context context,SubmitCommentListener loadListener){ 
	    	
	    	mHandler = new HealLinkQinQiLoaderHandler(loadListener);
	       
	        // The context is stored exactly as passed and is only used to build the request on the
	        // worker thread.
	        mContext = context; 
	    } 
	    /** 
	     * 异步提交亲情号
	     */  
	    
	    public void loadSubmitCommentByAsync(String userphone,String message,int uid){
	        Thread t = new Thread(new SubmitCommentRunnable(userphone,message,uid));  
	        t.start();  
	    }  
	      
	   private class SubmitCommentRunnable implements Runnable{    
	       
	       private String userphone;  
	       private String message;  
	       private int id;
	  
	        public SubmitCommentRunnable(String userphone,String message,int id){   
	            this.userphone = userphone;
	            this.message = message;
	            this.id = id;
	        }  
	  
	        public void run() {    
	            // Any exception from building or sending the request is caught here and reported
	            // as what 1.
	            try{  
	            	
	            	HealLinkQinQiRequest rr = new HealLinkQinQiRequest(mContext);	                     	
	            	String str = rr.getAllResult(id, userphone, message); 
	 	   			Message msg = Message.obtain(); 
	 	   			Bundle bundle = new Bundle (); 
	 	            bundle.putString("record",str);     	            
	 	            // The content is not checked. Any non-null response, including a server error
	 	            // body, is reported as success.
	 	            if(str != null){ 	     	               	 	               
	 	               msg.what = 0; 
	 	               msg.setData(bundle);
	 	               mHandler.sendMessage(msg);	 	     	               
	 	             }
	 	             else
	 	             { 
	 	            	msg.what = 1;
	 	            	mHandler.sendMessage(msg);
	 	             }
	 	     							    			
	            }catch(Exception e){  
                    
	            	mHandler.sendEmptyMessage(1);
	            }  
	        }  
	    }
	   
    

	    private static class HealLinkQinQiLoaderHandler extends Handler{  
	        private WeakReference<SubmitCommentListener> mLoadPrefer;  
	        public HealLinkQinQiLoaderHandler(SubmitCommentListener loadListener){  
	            mLoadPrefer = new WeakReference<SubmitCommentListener>(loadListener);  
	        }  
	  
	        @Override 
	        public void handleMessage(Message msg) { 
	            switch(msg.what){
	            case 0:  
	            {
	            	SubmitCommentListener lis = mLoadPrefer.get();
	            	if(lis != null){
	            		// The success callback gets the raw response text stored under "record".
	            		String record = msg.getData().getString("record");
	            		lis.SubmitCommentSuccess(record);  
	            	}
	            	
	            }
	            break ; 
	            case 1: 
	            {
	            	SubmitCommentListener lis = mLoadPrefer.get();
	            	if(lis != null){  
	            		// Failure always reports the same fixed text, whatever went wrong.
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
	     * This is a separate type from KinShipLoder.SubmitCommentListener even though the name and
	     * methods match. A listener must implement the interface belonging to the loader it is
	     * given to.
	     */
	    public interface SubmitCommentListener{  
	        public void SubmitCommentFailed(String record);  
	        public void SubmitCommentSuccess(String record);   
	    }
}
