/*
 * Fetches the newest blood-glucose record on a new worker thread and reports the outcome through a
 * listener. Each load call starts its own thread. Its runnable calls GetXueTangMsgRequest, checks
 * that the response parses as a JSON object, and posts a message to the handler. The message has
 * what 0 with the raw text in its bundle, or what 1 for failure. The handler, created with the
 * loader, turns that message into a success or failure callback on the thread whose Looper it
 * bound to. The listener is held only weakly, so the caller must keep its own reference for
 * callbacks to arrive.
 */
package com.lanrefen.healson.neth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public  class GetXueTangMsgLoader { 
	/**
	 * The Handler is created in the constructor and binds to that thread's Looper. Building the
	 * loader on the main thread makes the callbacks run there, and building it on a thread without
	 * a Looper throws.
	 */
	private GetXueTangMsgHandler mHandler;  
	   private Context mContext; 
	    /** 
	     * 网络获取血糖数据 
	     */  
	    public GetXueTangMsgLoader(Context context,GetXueTangMsgListener loadListener){  
	        mHandler = new GetXueTangMsgHandler(loadListener);  
	        // Only the application context is kept, so a running fetch does not hold the calling
	        // screen's context.
	        mContext = context.getApplicationContext(); 
	    } 
	    /** 
	     * 异步网络获取最新一条血糖数据 
	     */  
	    public void loadGetXueTangMsgByAsync(){  
	        Thread t = new Thread(new GetXueTangMsgRunnable());  
	        t.start();  
	    }
	    
	    /**
	     * A relationuid of "-1" makes the request leave relationid out of the query. A null
	     * relationuid throws inside the worker thread before any message is posted, so no callback
	     * ever fires.
	     */
	    public void loadGetXueTangMsg2ByAsync(String fid,String relationuid){  
	        Thread t = new Thread(new GetXueTangMsg2Runnable(fid,relationuid));  
	        t.start();  
	    }
	    
	    
	    private class GetXueTangMsg2Runnable implements Runnable{  
	        private String fid; 
	        private String relationuid;
	        public GetXueTangMsg2Runnable(String fid,String relationuid){   
	            this.fid = fid;  
	            this.relationuid=relationuid;
	        }  
	  
	        public void run() {   
	            GetXueTangMsgRequest rr = new GetXueTangMsgRequest(mContext);            
	            // The response is stored in the bundle before it is checked, so a success message
	            // carries the server text exactly as received.
	            String result = rr.getAllRestult(fid,relationuid);  
	            Message msg = Message.obtain(); 
	            Bundle bundle = new Bundle ();
	         	bundle.putString("result",result);
	         	msg.setData(bundle);
	            // A null response skips the JSON check and posts a bare what 1. The prepared
	            // message with its bundle is never sent.
	            if(result != null){ 
	                // Only a body that parses as a JSON object counts as success. A JSON array,
	                // plain text or an HTML error page lands in the catch and is reported as
	                // failure.
	                try{  
	                  // 校验返回内容是否为 JSON
	                  new JSONObject(result);  
	                  msg.what = 0; 	                  
	                  mHandler.sendMessage(msg);  	                 
	                }catch(JSONException e) { 	                  
	                   e.printStackTrace();  
	                   msg.what = 1;	                  
	                   mHandler.sendMessage(msg);  
	                }  
	            } else mHandler.sendEmptyMessage(1);
	        }  
	    }
	    
	    
	    
	    private class GetXueTangMsgRunnable implements Runnable{  
	        
	        public GetXueTangMsgRunnable(){   	            
	        }  
	  
	        public void run() {  	        	
	            GetXueTangMsgRequest rr = new GetXueTangMsgRequest(mContext);	            
	            String result = rr.getAllRestult();  
	            Message msg = Message.obtain(); 
	            Bundle bundle = new Bundle ();
	         	bundle.putString("result",result);
	         	msg.setData(bundle);
	            if(result != null){ 
	                try{ 
	                  Log.d("xxx", "result=="+result);
	                  // 校验返回内容是否为 JSON
	                  new JSONObject(result);
	                  msg.what = 0; 	                  
	                  mHandler.sendMessage(msg);  
	                }catch(JSONException e) { 	                  
	                   e.printStackTrace();  
	                   msg.what = 1;	                  
	                   mHandler.sendMessage(msg);  
	                }  
	            } else mHandler.sendEmptyMessage(1);
	        }  
	    }
	    
	    

	    private static class GetXueTangMsgHandler extends Handler{  
	        private WeakReference<GetXueTangMsgListener> mLoadPrefer;  
	        public GetXueTangMsgHandler(GetXueTangMsgListener loadListener){  
	            mLoadPrefer = new WeakReference<GetXueTangMsgListener>(loadListener);  
	        }  
	  
	        @Override 
	        public void handleMessage(Message msg) { 
	        	switch(msg.what){
	        	case 0:
	        	{   
	        		GetXueTangMsgListener lis = mLoadPrefer.get();  
	        		// The success callback receives the raw JSON string, not a parsed object, so
	        		// each listener must parse it itself.
	        		String result = msg.getData().getString("result");
	                if(lis != null){  	                	
	                	lis.GetXueTangMsgSuccess(result);  
	                }
	               
	        	}
	        	break;
	        	case 1:
	        	{
	        		GetXueTangMsgListener lis = mLoadPrefer.get();  
	        		
	                if(lis != null){  
	                	// Failure always reports the fixed text "errno", so the listener cannot
	                	// tell a null response from an unparsable one.
	                	String result = "errno";
	                    lis.GetXueTangMsgFailed(result);  
	                } 
	        		
	        	}
	        	break;
	        	}
	          
	        }  
	    }  
	  
	    /**
	     * Exactly one of these methods is called per load, on the handler's thread, unless the
	     * listener has been garbage-collected or the worker thread threw.
	     */
	    public interface GetXueTangMsgListener{  
	        public void GetXueTangMsgFailed(String result);  
	        public void GetXueTangMsgSuccess(String result);   
	    }  
}
