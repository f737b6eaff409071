/*
 * Shows the chat between the current user and one doctor, who is passed in as the "doctor" extra.
 * Messages are kept as a list of ids, sorted in ascending order after each merge, plus a map from
 * each id to its Msg, and the adapter reads both by position. On create, unread local messages
 * from the doctor are loaded and marked read, then a page of server history is requested, and
 * pull-to-refresh requests further pages. Sent messages are posted to the server and the returned
 * message is inserted locally, while database updates reach update only while the activity is
 * resumed.
 */
package com.lanrefen.healson.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.msg.MsgSingle;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowMsgActivity extends BaseActivity implements
		OnClickListener, MsgObserver{
	private static final int REQUEST_PATIENT_CONDITION = 100;
	private BaseAdapter adapter;
	private DoctorInfo doctor;
	private EditText sendEdit;
	private TextView sendText;
	private MListView listView;
	
	private UserCache user;
	private MsgDBServer msgServer;
	/**
	 * Ids in display order. Each id added here also gets an entry in msgMap, so the adapter's
	 * lookups by position always find a Msg.
	 */
	private List<Integer> msgIds;
	private Map<Integer, Msg> msgMap;
	/**
	 * Number of unread doctor messages loaded at start; it shifts every server page offset by that
	 * many items.
	 */
	private int unReadOffset;
	private IntegerComparator comparator;
	private int maxPageSize = 30;
	/**
	 * Counts only pages that returned at least one new message, so an empty or duplicate page is
	 * asked for again at the same offset.
	 */
	private int pageNo = 0;
	private HositoryLoader msgLoader;
	/**
	 * Avatar resource for the user's own messages, picked from sex and birthday, with male_20
	 * passed as the default.
	 */
	private int headImgId;
	private Loader<MsgSingle> sendMsgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//默认关闭软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activtiy_msg_show);
		// Must be read before initData, which uses the doctor's uid for queries and request URLs.
		doctor = getIntent().getExtras().getParcelable("doctor");
		// initData must run before initView, because initView reads msgIds to set the first scroll
		// position.
		initData();
		initActivityTile();
		initView();
	}

	private void initData() {
		msgIds = new ArrayList<Integer>();
		msgMap = new HashMap<Integer, Msg>();
		user = getNowUser();
		msgServer = MsgDBServer.getInstance(getApplicationContext());
		List<Msg> msgs = msgServer.queryUnreadMsgsByToUIDAndFromUID(
				user.getId(), doctor.getUid());
		for (Msg msg : msgs) {
			// Only types 1 and 2 sent by the doctor are shown, yet the whole queried list is
			// marked read below, including skipped messages.
			if (msg.getType() == 1 || msg.getType() == 2) {
				if (msg.getFromUID() == doctor.getUid()) {
					msgIds.add(msg.getId());
					msgMap.put(msg.getId(), msg);
				}
			}
		}
		//更新消息为已读
		msgServer.updateReadStatusList(msgs);
		unReadOffset = msgIds.size();
		msgLoader = new HositoryLoader();
		loadHistoryMsg();
	}

	private void initActivityTile() {
		registerBackBtn();
		setActivityTitle("消息");
		setActivityRightText("病历", this);
		setActivityTitle(doctor.getRealName());
		headImgId = UserUtils.getUserHeadPic(user.getSex() + "", user.getBrithday(),
				R.drawable.male_20);
	}

	private void initView() {
		sendEdit = (EditText) findViewById(R.id.et_send);
		sendText = (TextView) findViewById(R.id.tv_send);
		listView = (MListView) findViewById(R.id.lv);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadHistoryMsg();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		// Scrolls to the newest unread message when there is one.
		if (msgIds.size() > 0) {
			listView.setSelection(msgIds.size() - 1);
		}
		sendText.setOnClickListener(this);
	}
	
	private void loadHistoryMsg() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.msgserver.example/").append(GloableValue.URL_MSG_GET_BY_PAGE);
		// pageIndex is an item offset, not a page number: with pageNo 2, maxPageSize 30 and
		// unReadOffset 5 it is 2*30+5 = 65.
		urlBuilder.append("?pageIndex=").append(pageNo*maxPageSize + unReadOffset);
		urlBuilder.append("&pageSize=").append(maxPageSize);
		urlBuilder.append("&targetUID=").append(doctor.getUid());
		msgLoader.loadAssessByAsync(urlBuilder.toString());
	}
	
	private void stopRefresh() {
		listView.setRefreshTime(CalendarUtils.getFormatTime("HH:mm:ss", new Date()));
		listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:{
			sendMsg();
			break;
		}
		case R.id.ll_title_right_text:{
			// The record screen opens only for a doctor whose local type is DOC_TYPE_NOW; its
			// result is merged in onActivityResult.
			if (doctor.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
				Intent conditionIntent = new Intent(this, PatientConditionMsgActivity.class);
				conditionIntent.putExtra("docid", doctor.getUid());
				startActivityForResult(conditionIntent, REQUEST_PATIENT_CONDITION);
			} else {
				showToast("您的服务已过期！");
			}
			break;
		}
		default:
			break;
		}
	}

	private void sendMsg() {
		if (doctor.getDocTypeLocal() != DoctorInfo.DOC_TYPE_NOW) {
			showToast("您的服务已过期！");
			return;
		}
		// Input is trimmed first, so whitespace-only text counts as empty; the 512 limit applies
		// to the trimmed length in chars.
		String msgStr = sendEdit.getText().toString().trim();
		if (msgStr.equals("")) {
			showToast("消息不能为空");
			return;
		} else if(msgStr.length() > 512) {
			showToast("消息内容过长，最多512个字符!");
			return;
		}
		// Created once and reused for every later send.
		if (sendMsgLoader == null) {
			sendMsgLoader = new Loader<MsgSingle>() {

				@Override
				public void onSuccess(MsgSingle bean) {
					super.onSuccess(bean);
					dismissLoading();
					Msg msg = Msg.convertMsgSingle(bean);
					msg.setLocal(1);
					// The message is shown only if the local insert returns a positive value; it
					// is appended without re-sorting msgIds.
					if (msgServer.insert(msg) > 0) {
						msgIds.add(msg.getId());
						msgMap.put(msg.getId(), msg);
						updateMsg();
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
				
			};
		}
		// 对消息内容编码，避免其中的 & 或 = 破坏请求参数
		String content;
		try {
			content = URLEncoder.encode(msgStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is unavailable the raw text is sent unencoded.
			content = msgStr;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("fromUID=").append(user.getId());
		sb.append("&toUID=").append(doctor.getUid());
		sb.append("&type=").append(1);
		sb.append("&content=").append(content);
		// Each callback above calls dismissLoading, which closes this dialog on success or error.
		showLoading("正在发送");
		sendMsgLoader.loadAssessByPostAsync("http://www.msgserver.example/" + GloableValue.URL_MSG_SEND, sb.toString());
	}
	
	private void updateMsg() {
		adapter.notifyDataSetChanged();
		sendEdit.setText("");
		// Adding the header count keeps the selection on the last message rather than one row
		// short.
		listView.setSelection(msgIds.size() - 1 + listView.getHeaderViewsCount());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (msgServer != null) {
			// Registering here and unregistering in onPause means update is only called between
			// onResume and onPause.
			msgServer.registerObserver(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (msgServer != null) {
			msgServer.unregisterObserver(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PATIENT_CONDITION:{
			if (resultCode == RESULT_OK) {
				// The position is captured before the list grows, so the view only jumps to the
				// end if the user was already there.
				boolean isLast = isListViewLast();
				Msg msg = data.getParcelableExtra("condition");
				// Duplicate ids are skipped, but the list is still re-sorted and refreshed.
				if (!msgMap.containsKey(msg.getId())) {
					msgIds.add(msg.getId());
					msgMap.put(msg.getId(), msg);
				}
				if (comparator == null) {
					comparator = new IntegerComparator();
				}
				Collections.sort(msgIds, comparator);
				adapter.notifyDataSetChanged();
				if (isLast) {
					listView.setSelection(msgIds.size() - 1 + listView.getHeaderViewsCount());
				}
			}
			break;
		}
		}
	}

	
	private boolean isListViewLast() {
		// Counts as at the bottom when the last visible row passes the second-to-last message row.
		// With 10 messages and 1 header the threshold is 10-1+1-2 = 8, so a last visible position
		// of 9 or more returns true.
		return listView.getLastVisiblePosition() > msgIds.size() - 1 + listView.getHeaderViewsCount() - 2;
	}
	@Override
	public void update(List<Msg> msgs) {
		boolean isLast = isListViewLast();
		List<Msg> readMsgs = new ArrayList<Msg>();
		for (Msg msg : msgs) {
			// Messages already shown, for example one just inserted by sendMsg, are ignored.
			if (msgMap.containsKey(msg.getId())) {
				continue;
			}
			if (msg.getType() == 1 || msg.getType() == 2) {
				// Only messages addressed to this user from this doctor are taken, so other
				// conversations are left unread.
				if (msg.getToUID() == user.getId() && msg.getFromUID() == doctor.getUid()) {
					msgIds.add(msg.getId());
					msgMap.put(msg.getId(), msg);
					readMsgs.add(msg);
				}
			}
		}
		if (comparator == null) {
			comparator = new IntegerComparator();
		}
		Collections.sort(msgIds, comparator);
		//更新消息为已读
		msgServer.updateReadStatusList(readMsgs);
		adapter.notifyDataSetChanged();
		if (isLast) {
			listView.setSelection(msgIds.size() - 1 + listView.getHeaderViewsCount());
		}
	}
	
	
	
	private class HositoryLoader extends Loader<MsgPage> {
		@Override
		public void onSuccess(MsgPage bean) {
			super.onSuccess(bean);
			List<Msg> hositoryMsgs = new ArrayList<Msg>();
			// Id of the message at the top before merging, or 0 when the list is empty, so the
			// view can stay on it after older messages are inserted above.
			int mid = 0;
			if (!msgIds.isEmpty()) {
				mid = msgIds.get(0);
			}
			for (Msg msg : bean.getDatas()) {
				// Keeps messages in either direction between the two parties that are not already
				// shown.
				if (!msgMap.containsKey(msg.getId()) && (msg.getFromUID() == user.getId() && msg.getToUID() == doctor.getUid() 
						|| msg.getFromUID() == doctor.getUid() && msg.getToUID() == user.getId())) {
					hositoryMsgs.add(msg);
				}
			}
			if (!hositoryMsgs.isEmpty()) {
				addNewMsgs(mid, hositoryMsgs);
				pageNo ++;
			} else {
				showToast("没有更多数据了...");
			}
			// Sets the refresh time label before closing the refresh header.
			stopRefresh();
		}

		@Override
		public void onError(String error) {
			dismissLoading();
			showToast(error);
			listView.stopRefresh();
		}
	}
	
	private void addNewMsgs(int mid, List<Msg> hositoryMsgs) {
		for (Msg msg : hositoryMsgs) {
			if (!msgMap.containsKey(msg.getId())) {
				msgIds.add(msg.getId());
				msgMap.put(msg.getId(), msg);
			}
		}
		if (comparator == null) {
			comparator = new IntegerComparator();
		}
		Collections.sort(msgIds, comparator);
		adapter.notifyDataSetChanged();
		// On the first load (mid 0) the view jumps to the newest message; otherwise it returns to
		// the earlier top message at its new sorted index.
		if (mid == 0) {
			listView.setSelection(msgIds.size() - 1);
		} else {
			listView.setSelection(msgIds.indexOf(mid));
		}
	}
	
	private class IntegerComparator implements Comparator<Integer> {

		@Override
		public int compare(Integer lhs, Integer rhs) {
			// Comparing with < and > instead of subtracting avoids int overflow for ids of
			// opposite sign.
			return lhs < rhs ? -1 : (lhs > rhs ? 1 : 0);
		}
		
	}
	
	private class MsgAdapter extends BaseAdapter {
		private static final int TYPE_DOCTOR = 0;
		private static final int TYPE_PATIENT = 1;
		private static final int TYPE_COUNT = 2;
		
		/**
		 * Doctor messages use one layout and every other sender uses the patient layout; the view
		 * type picks the holder class in getView.
		 */
		@Override
		public int getItemViewType(int position) {
			Msg msg = msgMap.get(msgIds.get(position));
			if (msg.getFromUID() == doctor.getUid()) {
				return TYPE_DOCTOR;
			} else {
				return TYPE_PATIENT;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}
		
		@Override
		public int getCount() {
			return msgIds.size();
		}

		@Override
		public Object getItem(int position) {
			return msgMap.get(msgIds.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it changes when messages are inserted above.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int currentType = getItemViewType(position);
			// The previous message is passed to the holder along with the current one, and is null
			// for the first row.
			Msg beforeMsg = position == 0 ? null : msgMap.get(msgIds
					.get(position - 1));
			Msg msg = msgMap.get(msgIds.get(position));
			View contentView;
			if (currentType == TYPE_DOCTOR) {
				MsgDocHolder docHolder ;
				// A recycled row's tag is cast to the holder for this row's type; getViewTypeCount
				// returning 2 makes ListView only hand back rows of the same type.
				if (convertView == null) {
					docHolder = new MsgDocHolder(doctor);
				} else {
					docHolder = (MsgDocHolder) convertView.getTag();
				}
				docHolder.setData(new Msg[] {beforeMsg, msg});
				contentView = docHolder.getContentView();
			} else {
				MsgPatientHolder patientHolder ;
				if (convertView == null) {
					patientHolder = new MsgPatientHolder(headImgId);
				} else {
					patientHolder = (MsgPatientHolder) convertView.getTag();
				}
				patientHolder.setData(new Msg[] {beforeMsg, msg});
				contentView = patientHolder.getContentView();
			}
			return contentView;
		}

	}

	
}
