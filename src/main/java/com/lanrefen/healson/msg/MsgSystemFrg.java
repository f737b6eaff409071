/*
 * Shows messages addressed to the current user in a pull-to-refresh list, ordered by ascending id.
 * fillData loads the locally stored messages, marks the unread ones as read and sets up the list.
 * While the fragment is resumed it observes the message database and merges pushed messages in
 * update. Pulling down fetches older pages from the server through HositoryLoader. msgIds and
 * sysMap are the shared state behind all three paths and the adapter, so any change must keep the
 * two in step.
 */
package com.lanrefen.healson.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgSystemFrg extends BaseFrg implements MsgObserver {

	private MListView listView;
	private BaseAdapter adapter;

	/**
	 * Page size sent to the server, and the step by which each history page moves the offset
	 * forward.
	 */
	private int maxPageSize = 10;

	private MsgDBServer msgServer;

	/**
	 * Message ids kept in ascending order; a position in this list is the row position in the
	 * adapter.
	 */
	private List<Integer> msgIds;

	/**
	 * Maps an id to its message, and is also used to skip ids that are already listed.
	 */
	private Map<Integer, Msg> sysMap;

	/**
	 * Count of messages loaded locally in fillData, added to every history offset so server paging
	 * starts after them.
	 */
	private int unReadOffset;

	private UserCache user;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_msg_list;
	}

	@Override
	public void initView(View v) {
		listView = (MListView) v.findViewById(R.id.lv);
	}

	/**
	 * Creates msgServer, the id list, the map and the comparator, so update, refresh and the
	 * adapter all depend on this having run first.
	 */
	@Override
	public void fillData() {
		user = getNowUser();
		msgServer = MsgDBServer.getInstance(getActivity());
		msgIds = new ArrayList<Integer>();
		sysMap = new HashMap<Integer, Msg>();
		List<Msg> msgs = msgServer.queryUnreadSysMsgsByToUID(user.getId());
		List<Msg> unreadMsgs = new ArrayList<Msg>();
		for (Msg msg : msgs) {
			// Only status 0 entries are collected to be marked read, but every returned message is
			// listed.
			if (msg.getStatus() == 0) {
				unreadMsgs.add(msg);
			}
			msgIds.add(msg.getId());
			sysMap.put(msg.getId(), msg);
		}
		// Set once from the local load and never updated by later pushes or history pages.
		unReadOffset = msgIds.size();
		msgComparator = new IntegerComparator();
		Collections.sort(msgIds, msgComparator);
		if (!unreadMsgs.isEmpty()) {
			msgServer.updateReadStatusList(unreadMsgs);
		}

		listView.setPullRefreshEnable(true);
		// 不需上拉加载
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(CalendarUtils.getFormatTime(
				"yyyy-MM-dd HH:mm:ss", new Date()));
		listView.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadHistoryMisgs();
			}

			@Override
			public void onLoadMore() {
			}
		});

		adapter = new PersonalMsgAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// msgServer is only assigned in fillData, so until then registration is skipped.
		if (msgServer != null) {
			msgServer.registerObserver(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (msgServer != null) {
			msgServer.unregisterObserver(this);
		}
	}

	@Override
	public void update(List<Msg> msgs) {
		// Checked before the list grows: if the last row was visible, the view follows new
		// messages to the end.
		boolean isBottom = false;
		if (listView.getLastVisiblePosition() == msgIds.size() - 1) {
			isBottom = true;
		}
		List<Msg> unreadMsgs = new ArrayList<Msg>();
		for (Msg msg : msgs) {
			if (msg.getType() == 0) {
				if (msg.getToUID() == user.getId()) {
					// A known id is not added again, but if it still has status 0 it is marked
					// read again below.
					if (!sysMap.containsKey(msg.getId())) {
						msgIds.add(msg.getId());
						sysMap.put(msg.getId(), msg);
					}
					if (msg.getStatus() == 0) {
						unreadMsgs.add(msg);
					}
				}
			}
		}
		if (!unreadMsgs.isEmpty()) {
			msgServer.updateReadStatusList(unreadMsgs);
		}
		Collections.sort(msgIds, msgComparator);
		adapter.notifyDataSetChanged();
		if (isBottom) {
			listView.setSelection(msgIds.size() - 1);
		}
	}

	private void stopRefresh() {
		listView.setRefreshTime(CalendarUtils.getFormatTime(
				"yyyy-MM-dd HH:mm:ss", new Date()));
		listView.stopRefresh();
	}

	private void addNewMsgs(int mid, List<Msg> newMsgs) {
		for (Msg msg : newMsgs) {
			if (!sysMap.containsKey(msg.getId())) {
				msgIds.add(msg.getId());
				sysMap.put(msg.getId(), msg);
			}
		}
		Collections.sort(msgIds, msgComparator);
		adapter.notifyDataSetChanged();
		// mid is the id that was first before the older page arrived, and selecting its new index
		// keeps the reader in place. Example: ids [5, 8] plus history [2, 3] sort to [2, 3, 5, 8],
		// so row 2 is selected. When mid is 0 because the list was empty, the view jumps to the
		// last row.
		if (mid == 0) {
			listView.setSelection(msgIds.size() - 1);
		} else {
			listView.setSelection(msgIds.indexOf(mid));
		}
	}

	protected HositoryLoader msgLoader;
	protected String startTime;

	private IntegerComparator msgComparator;

	private int pageNo = 0;

	private void loadHistoryMisgs() {
		if (msgLoader == null) {
			msgLoader = new HositoryLoader();
		}
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.msgserver.example/")
				.append(GloableValue.URL_MSG_GET_BY_PAGE);
		// The offset counts items, not pages: with 3 local messages and pageNo 1 it is 1 * 10 + 3
		// = 13.
		urlBuilder.append("?pageIndex=").append(
				pageNo * maxPageSize + unReadOffset);
		urlBuilder.append("&pageSize=").append(maxPageSize);
		urlBuilder.append("&fromUID=").append(1);
		urlBuilder.append("&toUID=").append(user.getId());
		msgLoader.loadAssessByAsync(urlBuilder.toString());
	}

	private class HositoryLoader extends Loader<MsgPage> {

		@Override
		public void onSuccess(MsgPage bean) {
			super.onSuccess(bean);
			List<Msg> newMsgs = new ArrayList<Msg>();
			// msgIds is ascending, so index 0 is the smallest id now shown; addNewMsgs scrolls
			// back to it after merging.
			int mid = 0;
			if (!msgIds.isEmpty()) {
				mid = msgIds.get(0);
			}
			for (Msg msg : bean.getDatas()) {
				if (!sysMap.containsKey(msg.getId())) {
					if (msg.getToUID() == user.getId()) {
						if (msg.getType() == 0) {
							newMsgs.add(msg);
						}
					}
				}
			}
			// pageNo advances whenever the page had entries, even if all were filtered out. An
			// empty page leaves it unchanged, so the next pull asks for the same offset again.
			if (!newMsgs.isEmpty()) {
				addNewMsgs(mid, newMsgs);
				pageNo++;
			} else {
				if (bean.getDatas().isEmpty()) {
					showToast("没有更多的系统消息");
				} else {
					pageNo++;
				}
			}
			stopRefresh();
		}

		@Override
		public void onError(String msg) {
			dismissLoading();
			showToast(msg);
			// Only stops the refresh spinner; the refresh time stays as it was.
			listView.stopRefresh();
		}

	}

	private class IntegerComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer lhs, Integer rhs) {
			int lid = lhs;
			int rid = rhs;
			// Compares the values instead of subtracting them, so large or negative ids cannot
			// overflow the result.
			return lid < rid ? -1 : (lid > rid ? 1 : 0);
		}
	}

	private class PersonalMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgIds.size();
		}

		@Override
		public Object getItem(int position) {
			return sysMap.get(msgIds.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = CtxUtils.inflate(R.layout.item_msg_personal);
				holder = new ViewHolder();

				holder.headImage = (ImageView) view.findViewById(R.id.iv_icon);
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.msgText = (TextView) view.findViewById(R.id.tv_msg);
				holder.timeText = (TextView) view.findViewById(R.id.tv_time);
				holder.hintText = (TextView) view.findViewById(R.id.tv_hint);
				holder.spaceView = view.findViewById(R.id.view_space);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Rows are recycled, so the spacer must be set for every row and not only on inflate;
			// only the first row shows it.
			if (position == 0) {
				holder.spaceView.setVisibility(View.VISIBLE);
			} else {
				holder.spaceView.setVisibility(View.GONE);
			}
			Msg msg = sysMap.get(msgIds.get(position));
			// Reset on every bind so that recycled rows still wrap long content over several
			// lines.
			holder.msgText.setSingleLine(false);
			holder.msgText.setText(msg.getContent());
			holder.nameText.setText(R.string.sys_msg_name);
			holder.hintText.setVisibility(View.GONE);
			holder.headImage.setImageResource(
					R.drawable.ic_launcher);
			holder.timeText.setText(msg.getOperateDate());
			return view;
		}

	}

	/**
	 * Holds a row's child views on its tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView headImage;
		private TextView nameText;
		private TextView msgText;
		private TextView hintText;
		private TextView timeText;
		private View spaceView;
	}

}
