/*
 * Background service that polls for the current user's messages. MsgTask starts an async request
 * and then sends MSG_EMPTY to BackHandler, which reposts MsgTask after 10 s. This makes a
 * 10-second loop that begins 2 s after onCreate. Each response is stored through MsgDBServer, and
 * the messages returned as unread are marked status 1 on the server in one POST. onDestroy clears
 * the handler queue so the loop ends.
 */
package com.lanrefen.healson.msg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;

import java.lang.ref.WeakReference;
import java.util.List;

public class MsgService extends Service
{
	/**
	 * The only message code sent; BackHandler treats every code the same way.
	 */
	private static final int MSG_EMPTY = 0;
	private static final int MSG_NEW = 1;
	
	private UserCache user;
	private MsgDBServer msgServer;
	private Runnable msgTask;
	private BackHandler handler;
	private Loader<Msg> msgLoader;//获取消息服务
	private Loader<EmptyRequest> msgStatusLoader;//更改消息状态
	private LoadConfig config;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		config = LoadConfig.getInstance().setShowLog(false);//配置网络工具
		user = UserServer.getInstance(this).queryNowUser();
		msgServer = MsgDBServer.getInstance(getApplicationContext());
		handler = new BackHandler(new WeakReference<MsgService>(this));
		msgLoader = new Loader<Msg>()
		{
			@Override
			public void onSuccess(List<Msg> beans)
			{
				super.onSuccess(beans);
				// The messages are stored for the current user, and the returned list drives the
				// status update.
				List<Msg> unreadMsgs = msgServer.addMsgOnCloudTwo(beans, user.getId());
				// This return also ensures the id string below is never empty when its last
				// character is removed.
				if(unreadMsgs.size() == 0)//没有新的未读消息，无需更新消息的状态
				{
					return;
				}
				
				// Created on first use and reused for every later status update.
				if(msgStatusLoader == null)
				{
					msgStatusLoader = new Loader<EmptyRequest>()
					{
						@Override
						public void onSuccess(EmptyRequest bean)
						{
							super.onSuccess(bean);
							Log.e("Healson", "更改消息状态成功");
						}
					};
				}
				StringBuilder sbids = new StringBuilder();
				for(Msg msg : unreadMsgs)
				{
					sbids.append(msg.getId()).append(",");
				}
				// For unread ids 5 and 7 the builder holds "5,7,"; dropping the trailing comma
				// gives the body "msgIDs=5,7&status=1".
				String ids = sbids.deleteCharAt(sbids.length() - 1).toString();
				StringBuilder sb = new StringBuilder();
				sb.append("msgIDs=").append(ids);
				sb.append("&status=").append(1);
				msgStatusLoader.loadAssessByPostAsync("http://www.msgserver.example/"+GloableValue.URL_MSG_STATUS,sb.toString());
			}
			
			@Override
			public void onError(String error)
			{
				super.onError(error);
				Log.e("Healson", "获取消息失败! error::"+error);
			}
		};
		msgTask = new MsgTask();
		// The first poll runs 2 s after creation; later polls are scheduled by BackHandler.
		handler.postDelayed(msgTask, 2*1000);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// also drop pending poll messages so the handler stops rescheduling
		handler.removeCallbacksAndMessages(null);
		msgTask = null;
		handler = null;
	}

	public Runnable getMsgTask()
	{
		return msgTask;
	}

	/**
	 * Static, with only a weak reference to the service, so queued messages do not keep a
	 * destroyed service reachable; if the reference is cleared, the message is dropped and polling
	 * stops.
	 */
	private static class BackHandler extends Handler
	{
		private WeakReference<MsgService> weakReference;

		public BackHandler(WeakReference<MsgService> weakReference) {
			this.weakReference = weakReference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MsgService msgService = weakReference.get();
			if (msgService == null)
				return;

			// Every message takes the default branch and reposts the poll 10 s later.
			switch (msg.what)
			{
				default:
					this.postDelayed(msgService.getMsgTask(), 10000);
					break;
			}
		}
	}
	
	private class MsgTask implements Runnable
	{

		@Override
		public void run()
		{
			// Without a logged-in user, the service stops and sends no MSG_EMPTY, so the loop is
			// not rescheduled.
			if(user == null)
			{
				MsgService.this.stopSelf();
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				// Asks for messages addressed to this user with status 0.
				sb.append("?toUID=").append(user.getId());
				sb.append("&status=").append(0);
				msgLoader.loadAssessByAsync("http://www.msgserver.example/"+GloableValue.URL_MSG_GET+sb.toString(),null, config);
				// Scheduling happens right after the request starts, not when it finishes, so the
				// polls stay 10 s apart however long a response takes.
				handler.sendEmptyMessage(MSG_EMPTY);
			}
		}
	}
}
