/*
 * Fetches the newest blood-pressure record on a new worker thread and reports the outcome through
 * a listener. Each load call starts a thread whose runnable calls GetXueYarRequest and checks that
 * the response parses as a JSON object. It then posts what 0 with the raw text, or what 1 for
 * failure, to a handler created with the loader. The handler turns that message into a listener
 * callback on its Looper's thread. The listener is held only through a WeakReference, so the
 * caller must keep it referenced for as long as results are expected.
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

public  class GetXueYarLoader { 
	/**
	 * The Handler binds to the constructing thread's Looper. Constructing the loader on the main
	 * thread makes the callbacks run there, and a thread without a Looper makes construction
	 * throw.
	 */
	private GetXueYarHandler mHandler;  
	   private Context mContext; 
	    /** 
	     * 网络获取血压数据 
	     */  
	    public GetXueYarLoader(Context context,GetXueYarListener loadListener){  
	        mHandler = new GetXueYarHandler(loadListener);  
	        // Only the application context is stored, so pending fetches do not hold the caller's
	        // screen context.
	        mContext = context.getApplicationContext(); 
	    } 
	    /** 
	     * 异步网络获取最新一条血压数据 
	     */  
	    public void loadGetXueYarByAsync(){  
	        Thread t = new Thread(new GetXueYarRunnable());  
	        t.start();  
	    }
	    
	    /**
	     * Despite its name, this fetches blood-pressure data for the given fid through
	     * GetXueYarRequest.
	     */
	    public void loadGetXueTangMsg2ByAsync(String fid){  
	        Thread t = new Thread(new GetXueTangMsg2Runnable(fid));  
	        t.start();  
	    }
	    
	    
	    private class GetXueTangMsg2Runnable implements Runnable{  
	        private String fid;  
	        public GetXueTangMsg2Runnable(String fid){   
	            this.fid = fid;   
	        }  
	  
	        public void run() {   
	            GetXueYarRequest rr = new GetXueYarRequest(mContext);            
	            // The response goes into the bundle before validation, so a success message
	            // carries the unmodified text.
	            String result = rr.getAllRestult(fid);  
	            Message msg = Message.obtain(); 
	            Bundle bundle = new Bundle ();
	         	bundle.putString("result",result);
	         	msg.setData(bundle);
	            // A null response posts a bare what 1 without a bundle, and the prepared message
	            // is dropped.
	            if(result != null){ 
	                // A body that is not a JSON object, for example an array or an error page, is
	                // caught below and reported as failure.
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
	    
	    
	    
	    private class GetXueYarRunnable implements Runnable{  
	        
	        public GetXueYarRunnable(){   	            
	        }  
	  
	        public void run() {  	        	
	            GetXueYarRequest rr = new GetXueYarRequest(mContext);	            
	            // The no-argument request queries fid 0, page 0, one item.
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
	    
	    

	    private static class GetXueYarHandler extends Handler{  
	        private WeakReference<GetXueYarListener> mLoadPrefer;  
	        public GetXueYarHandler(GetXueYarListener loadListener){  
	            mLoadPrefer = new WeakReference<GetXueYarListener>(loadListener);  
	        }  
	  
	        @Override 
	        public void handleMessage(Message msg) { 
	        	switch(msg.what){
	        	case 0:
	        	{   
	        		GetXueYarListener lis = mLoadPrefer.get();  
	        		// The listener receives the JSON as a string and must parse it itself.
	        		String result = msg.getData().getString("result");
	                if(lis != null){  	                	
	                	lis.GetXueYarSuccess(result);  
	                }
	               
	        	}
	        	break;
	        	case 1:
	        	{
	        		GetXueYarListener lis = mLoadPrefer.get();  
	        		
	                if(lis != null){  
	                	// The failure callback always gets the fixed text "errno", so null and
	                	// unparsable responses look the same to the listener.
	                	String result = "errno";
	                    lis.GetXueYarFailed(result);  
	                } 
	        		
	        	}
	        	break;
	        	}
	          
	        }  
	    }  
	  
	    /**
	     * One callback per load, on the handler's thread. None arrives if the listener was
	     * collected.
	     */
	    public interface GetXueYarListener{  
	        public void GetXueYarFailed(String result);  
	        public void GetXueYarSuccess(String result);   
	    }  
	
}
