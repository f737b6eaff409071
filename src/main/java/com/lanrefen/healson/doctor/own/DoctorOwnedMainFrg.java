/*
 * Doctor page with one list in two sections: the user's own doctors, then recommended doctors
 * filtered by region and department. DoctorInfoLoader fetches the data and calls back
 * loadDocSuccess, loadRecomendSuccess or the error methods. Those callbacks refill myDocs and
 * reDocs, and OwnedDocAdapter lays both lists out with a hint row before each section. Filters
 * arrive as extras on the host Activity's Intent and are rechecked in onResume. Unread-message
 * state drives a hint icon, first from a database query in fillData and then from MsgObserver
 * updates while the fragment is resumed.
 */
package com.lanrefen.healson.doctor.own;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.addr.PartSelectorOneActivity;
import com.lanrefen.healson.addr.SelectorActivity;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.doc.DPSLocal;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.doctor.DoctorDetailActivity;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.msg.MsgCenterActivity;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生页：我的医生和推荐医生两段列表，按地区、科室筛选推荐医生，标题右侧进入消息中心。
 */
public class DoctorOwnedMainFrg extends BaseFrg implements View.OnClickListener, MsgObserver,
		MListView.IXListViewListener {
	/**
	 * Page size sent with every request; pageIndex counts pages of recommended doctors from 0.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Request code for the doctor detail screen, checked in onActivityResult.
	 */
	private static final int REQUEST_DETAIL = 100;

	private MListView listView;
	private Button cityBtn;
	private Button partBtn;
	private BaseAdapter adapter;
	private List<DoctorInfo> myDocs, reDocs;
	private ImageView msgHintImage, hintIconImage;
	private TextView hintNameText;
	private MsgDBServer msgServer;
	private DocServer docServer;
	private UserCache user;
	private DoctorInfoLoader loader;
	/**
	 * Region and department filters; null until a selector returns one, and getParams leaves a
	 * null filter out of the query.
	 */
	private String county, part;
	private int pageIndex;

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_main_owned_doc;
	}

	@Override
	public void initView(View view) {
		myDocs = new ArrayList<DoctorInfo>();
		reDocs = new ArrayList<DoctorInfo>();
		msgServer = MsgDBServer.getInstance(getActivity());
		docServer = DocServer.getInstance(getActivity());
		// The user is needed before fillData, which reads user.getId() for the unread query and
		// for the loader.
		user = getNowUser();

		setFrgTitle("我的医生");
		setFrgRightText("消息", this);

		msgHintImage = (ImageView) view.findViewById(R.id.iv_title_hint_msg2);
		cityBtn = (Button) view.findViewById(R.id.btn_city);
		partBtn = (Button) view.findViewById(R.id.btn_part);
		listView = (MListView) view.findViewById(R.id.lv);
		hintIconImage = (ImageView) view.findViewById(R.id.iv_hint_icon);
		hintNameText = (TextView) view.findViewById(R.id.tv_hint_name);
	}

	@Override
	public void fillData() {
		// Sets the initial hint state from the database; update() keeps it current only between
		// onResume and onPause.
		List<Msg> unreadMsgs = msgServer.queryUnreadMsgsByToUID(user.getId());
		msgHintImage.setVisibility(unreadMsgs.isEmpty() ? View.GONE : View.VISIBLE);

		cityBtn.setOnClickListener(this);
		partBtn.setOnClickListener(this);

		adapter = new OwnedDocAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the first visible row, not counting headers, is the recommended hint row
				// (index myDocs.size() + 1) or a row after it, the floating section label switches
				// to recommended. Example: with 3 own doctors, the label switches when row 4
				// reaches the top.
				if (firstVisibleItem - listView.getHeaderViewsCount() >= myDocs.size() + 1) {
					hintIconImage.setBackgroundResource(R.drawable.icon_doc_refrence);
					hintNameText.setText("推荐医生");
				} else {
					hintIconImage.setBackgroundResource(R.drawable.icon_doc_my);
					hintNameText.setText("我的医生");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - listView.getHeaderViewsCount();
				// Ignores both hint rows (0 and myDocs.size() + 1) and positions past the
				// adapter's count, such as a footer view.
				if (pos <= 0 || pos == myDocs.size() + 1 || pos >= adapter.getCount()) {
					return;
				}
				// Maps the list position to a doctor. With 3 own doctors, positions 1..3 give
				// myDocs[0..2], and position 5 gives reDocs[5 - 3 - 2] = reDocs[0].
				DoctorInfo doctor = pos <= myDocs.size() ? myDocs.get(pos - 1) : reDocs.get(pos - myDocs.size() - 2);
				Bundle docBundle = new Bundle(DoctorInfo.class.getClassLoader());
				docBundle.putParcelable("doctor", doctor);
				Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
				intent.putExtra("docBundle", docBundle);
				// Started for a result so that onActivityResult can refresh the lists after the
				// detail screen returns RESULT_OK.
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});

		// Filters must be read before the first load, because getParams includes them in the
		// query.
		readFilter();
		loader = new DoctorInfoLoader(this, user.getId());
		loader.load(getParams());
	}

	/** 读取选择页带回的地区(addr)和科室(detailPart)，有变化时返回true */
	private boolean readFilter() {
		// Reads the extras of the Activity's Intent, not a result Intent. A filter only changes
		// when an extra is non-empty and differs from the current value, so a missing extra keeps
		// the old filter.
		Intent intent = getActivity().getIntent();
		String city = intent.getStringExtra("addr");
		String detailPart = intent.getStringExtra("detailPart");
		boolean changed = false;
		if (!TextUtils.isEmpty(city) && !city.equals(county)) {
			county = city;
			cityBtn.setText(getShortName(city));
			changed = true;
		}
		if (!TextUtils.isEmpty(detailPart) && !detailPart.equals(part)) {
			part = detailPart;
			partBtn.setText(getShortName(detailPart));
			changed = true;
		}
		return changed;
	}

	/**
	 * Returns the part after the last dot: "A.B.C" gives "C"; a name without a dot has lastIndexOf
	 * -1, so substring(0) returns the whole name. A trailing dot gives an empty part, and the
	 * whole name is returned instead. The value "all" is shown as the local word for everything.
	 */
	private String getShortName(String name) {
		if ("all".equals(name)) {
			return "所有";
		}
		String sub = name.substring(name.lastIndexOf(".") + 1);
		return TextUtils.isEmpty(sub) ? name : sub;
	}

	/**
	 * Builds the query string. Example: pageIndex 2 with only county set gives
	 * "pageIndex=2&pageSize=10&county=<UTF-8 URL-encoded county>". The department is sent as
	 * officeID.
	 */
	private String getParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("pageIndex=").append(pageIndex).append("&pageSize=").append(PAGE_SIZE);
		try {
			if (county != null) {
				sb.append("&county=").append(URLEncoder.encode(county, "UTF-8"));
			}
			if (part != null) {
				sb.append("&officeID=").append(URLEncoder.encode(part, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not reached in practice; if it
			// were, the partly built string would still be returned.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Replaces the own-doctor list with the rows the database holds under this cache id, so a
	 * refresh never duplicates entries.
	 */
	public void loadDocSuccess(UrlCache urlCache) {
		dismissLoading();
		listView.stopRefresh();
		myDocs.clear();
		for (DoctorInfo doc : docServer.queryDocInfos(urlCache.get_id())) {
			// 服务起止时间不在数据库中，详情页需要
			if (doc.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
				// Uses the current system date to find the service period that covers today; when
				// none is found, the doctor is listed without start and end dates.
				DPSLocal local = docServer.queryNowDpsLocal(urlCache.get_id(), user.getId(), doc.getUid(),
						HealsonApplication.getCurSysDate());
				if (local != null) {
					doc.setNowServiceStart(local.getServiceDateStart());
					doc.setNowServiceEnd(local.getServiceDateEnd());
				}
			}
			myDocs.add(doc);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * On page 0 the list is rebuilt; later pages append. An empty page marks the end of the list,
	 * and the "no results" toast appears only when the first page itself is empty.
	 */
	public void loadRecomendSuccess(UrlCache urlCache) {
		dismissLoading();
		List<DoctorInfo> docs = docServer.queryDocInfos(urlCache.get_id());
		if (pageIndex == 0) {
			reDocs.clear();
		}
		reDocs.addAll(docs);
		if (docs.isEmpty()) {
			listView.hasNoMore();
			if (pageIndex == 0) {
				showToast("没有查询到结果");
			}
		} else {
			listView.stopLoadMore();
		}
		adapter.notifyDataSetChanged();
	}

	public void loadDocError(String error) {
		dismissLoading();
		listView.stopRefresh();
		showToast(error);
	}

	public void loadSysDateError(String error) {
		dismissLoading();
		listView.stopRefresh();
		showToast(error);
	}

	public void stopLoadMore() {
		listView.stopLoadMore();
	}

	/**
	 * Pull-to-refresh restarts paging and turns the loader's cache off, so both sections are
	 * fetched again instead of served from cache.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 0;
		loader.setCache(false);
		loader.load(getParams());
	}

	/**
	 * Load-more only fetches the next recommended page; the own-doctor section stays as it is.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		loader.loadRecomend(getParams());
	}

	private class OwnedDocAdapter extends BaseAdapter {
		private static final int TYPE_HINT = 0;
		private static final int TYPE_ITME_DOC = 1;

		/**
		 * Positions 0 and myDocs.size() + 1 are the two section hint rows; every other position is
		 * a doctor row.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0 || position == myDocs.size() + 1) {
				return TYPE_HINT;
			}
			return TYPE_ITME_DOC;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let the ListView recycle hint rows and doctor rows separately, so the
			// tag cast below always gets the matching holder type.
			return 2;
		}

		@Override
		public int getCount() {
			// The two added rows are the section hints, so the count is at least 2 even when both
			// lists are empty.
			return myDocs.size() + reDocs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a DoctorInfo; the click handler maps positions itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == TYPE_HINT) {
				DocItemHintHolder holder = convertView == null ? new DocItemHintHolder()
						: (DocItemHintHolder) convertView.getTag();
				// Argument 0 selects the own-doctor hint and 1 the recommended hint.
				holder.setData(position == 0 ? 0 : 1);
				return holder.getContentView();
			}
			DocItemHolder holder = convertView == null ? new DocItemHolder() : (DocItemHolder) convertView.getTag();
			if (position <= myDocs.size()) {
				DoctorInfo doc = myDocs.get(position - 1);
				holder.setData(doc);
				// Only doctors with a current service show the service period; their dates were
				// set in loadDocSuccess.
				holder.isShowServiceMonth(doc.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW, doc.getNowServiceStart(),
						doc.getNowServiceEnd());
			} else {
				holder.setData(reDocs.get(position - myDocs.size() - 2));
				holder.isShowServiceMonth(false, null, null);
			}
			return holder.getContentView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right_text:
			startActivity(new Intent(getActivity(), MsgCenterActivity.class));
			break;
		case R.id.btn_city:
			startActivity(new Intent(getActivity(), SelectorActivity.class));
			break;
		case R.id.btn_part:
			startActivity(new Intent(getActivity(), PartSelectorOneActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页购买或评价后刷新
		if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A filter chosen on a selector screen takes effect on return: only the recommended
		// section restarts from page 0.
		if (readFilter()) {
			pageIndex = 0;
			loader.loadRecomend(getParams());
		}
		// Registered here and removed in onPause, so message updates only touch the views while
		// the fragment is visible.
		msgServer.registerObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		msgServer.unregisterObserver(this);
	}

	@Override
	public void update(List<Msg> msgs) {
		for (Msg msg : msgs) {
			// Status 0 is taken to mean unread. The hint shows as soon as one such message to this
			// user is found; otherwise it is hidden, judged only by this batch.
			if (msg.getToUID() == user.getId() && msg.getStatus() == 0) {
				msgHintImage.setVisibility(View.VISIBLE);
				return;
			}
		}
		msgHintImage.setVisibility(View.GONE);
	}
}
