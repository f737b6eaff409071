/*
 * Shows the "my doctors" screen as one ListView whose adapter lays out a header row, the doctors
 * in myDocs, a second header row, then the recommended doctors in reDocs. initView builds the
 * lists, services and result loader. fillData then sets the unread-message badge, the adapter and
 * the list listeners, so initView must run before fillData, and fillData before any search
 * completes, because the loader callback notifies the adapter. onResume reads the city and
 * body-part choices from the host activity's intent, starts a recommendation search for the city
 * and registers for message changes; onPause removes that registration, and update refreshes the
 * badge on each change.
 */
package com.lanrefen.healson.doctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.addr.PartSelectorOneActivity;
import com.lanrefen.healson.addr.SelectorActivity;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.db.msg.MsgDBServer;
import com.lanrefen.healson.db.msg.MsgObserver;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.doctor.info.DoctorBean;
import com.lanrefen.healson.doctor.own.DocItemHintHolder;
import com.lanrefen.healson.doctor.own.DocItemHolder;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.msg.MsgCenterActivity;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorOwnedFrg extends BaseFrg implements View.OnClickListener, MsgObserver {
	public int getViewLayoutId() {
		return R.layout.frg_main_owned_doc;
	}

	private ListView listView;
	private Button cityBtn;
	private Button partBtn;
	private BaseAdapter adapter;
	/**
	 * Both lists back the adapter; every position calculation below uses myDocs.size() to locate
	 * the second header row.
	 */
	private List<DoctorBean> myDocs, reDocs;
	private ImageView msgHintImage, hintIconImage;
	private MsgDBServer msgServer;
	private UserCache user;
	private TextView hintNameText;
	/**
	 * Built once in initView and reused afterwards, so later initView calls keep the same
	 * callbacks.
	 */
	private Loader<DoctorBean> findDocLoader;

	public void initView(View view) {
		myDocs = new ArrayList<DoctorBean>();
		reDocs = new ArrayList<DoctorBean>();
		msgServer = MsgDBServer.getInstance(getActivity());
		user = UserServer.getInstance(getActivity()).queryNowUser();

		setFrgTitle("我的医生");
		setFrgRightText("消息", this);

		msgHintImage = (ImageView) view.findViewById(R.id.iv_title_hint_msg2);
		cityBtn = (Button) view.findViewById(R.id.btn_city);
		partBtn = (Button) view.findViewById(R.id.btn_part);
		listView = (ListView) view.findViewById(R.id.lv);
		hintIconImage = (ImageView) view.findViewById(R.id.iv_hint_icon);
		hintNameText = (TextView) view.findViewById(R.id.tv_hint_name);

		if (null == findDocLoader) {
			findDocLoader = new Loader<DoctorBean>() {
				// An empty result leaves the current recommendations in place and only shows a
				// toast; otherwise reDocs is replaced wholesale and the list redrawn. The loading
				// dialog opened in onResume is closed on both this path and the error path.
				@Override
				public void onSuccess(List<DoctorBean> beans) {
					super.onSuccess(beans);
					dismissLoading();
					if (beans.isEmpty()) {
						showToast("没有查询到结果");
					} else {
						reDocs.clear();
						reDocs.addAll(beans);
						adapter.notifyDataSetChanged();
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
	}

	@Override
	public void fillData() {
		// The initial badge state comes from this database query; later changes arrive through
		// update while the fragment is resumed.
		List<Msg> unreadMsgs = msgServer.queryUnreadMsgsByToUID(user.getId());
		if (!unreadMsgs.isEmpty()) {
			msgHintImage.setVisibility(View.VISIBLE);
		} else {
			msgHintImage.setVisibility(View.GONE);
		}

		cityBtn.setOnClickListener(this);
		partBtn.setOnClickListener(this);

		adapter = new OwnedDocAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// The label above the list follows the first visible row: with three doctors in
			// myDocs, rows 0 to 3 show the "my doctors" label, and from row 4, the second header,
			// onward the recommended label is shown.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= myDocs.size() + 1) {
					hintIconImage.setBackgroundResource(R.drawable.icon_doc_refrence);
					hintNameText.setText("推荐医生");
				} else if (firstVisibleItem <= myDocs.size()){
					hintIconImage.setBackgroundResource(R.drawable.icon_doc_my);
					hintNameText.setText("我的医生");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and myDocs.size() + 1 are header rows and open nothing; with two
				// doctors of my own, position 3 is the header, positions 1 and 2 open the detail
				// with type "my", and position 4 onward with type "refrence".
				if (position != 0 && position != myDocs.size() + 1) {
					Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
					intent.putExtra("type", position > myDocs.size() ? "refrence" : "my");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Flattens two header rows and both doctor lists into one sequence of myDocs.size() +
	 * reDocs.size() + 2 rows, with two view types so the ListView recycles header rows and doctor
	 * rows separately.
	 */
	private class OwnedDocAdapter extends BaseAdapter {
		private static final int TYPE_HINT = 0;
		private static final int TYPE_ITME_DOC = 1;
		private static final int TYPE_COUNT = 2;

		/**
		 * Must agree with the header test in the item click listener; with an empty myDocs the
		 * headers sit at positions 0 and 1.
		 */
		public int getItemViewType(int position) {
			if (position == 0 || position == myDocs.size() + 1) {
				return TYPE_HINT;
			}
			return TYPE_ITME_DOC;
		}

		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getCount() {
			return myDocs.size() + reDocs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a doctor; positions are mapped to the lists
			// by the callers.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View layout = null;

			int type = getItemViewType(position);
			if (type == TYPE_HINT) {
				DocItemHintHolder holder = null;
				// A recycled view's holder is taken from its tag; the view-type split means a
				// recycled view always comes from the same kind of row.
				if (convertView == null) {
					holder = new DocItemHintHolder();
				} else {
					holder = (DocItemHintHolder) convertView.getTag();
				}
				// 0: my doctors header, 1: recommended doctors header
				holder.setData(position == 0 ? 0 : 1);
				layout = holder.getContentView();
			} else {
				DocItemHolder holder = null;
				if (convertView == null) {
					holder = new DocItemHolder();
				} else {
					holder = (DocItemHolder) convertView.getTag();
				}
				layout = holder.getContentView();
			}
			return layout;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right_text:
			Intent msgIntent = new Intent(getActivity(), MsgCenterActivity.class);
			startActivity(msgIntent);
			break;
		case R.id.btn_city:
			Intent cityIntent = new Intent(getActivity(), SelectorActivity.class);
			startActivity(cityIntent);
			break;
		case R.id.btn_part:
			Intent partIntent = new Intent(getActivity(), PartSelectorOneActivity.class);
			startActivity(partIntent);
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// The choice is read from the host activity's intent on every resume, so a non-empty city
		// starts a new search each time the fragment resumes.
		String city = getActivity().getIntent().getStringExtra("addr");
		if (!TextUtils.isEmpty(city)) {
			// The button shows only the part after the last dot, so "A.B.C" becomes "C"; with no
			// dot lastIndexOf gives -1 and the whole string is kept, and a trailing dot leaves an
			// empty tail, so the whole string is shown instead.
			String subCity = city.substring(city.lastIndexOf(".") + 1);
			cityBtn.setText(TextUtils.isEmpty(subCity) ? city : subCity);

			// The full city string, not the shortened label, goes into the county parameter.
			String url = "http://www.service.example/" + GloableValue.URL_DOC_RECOMMEND_2 + "&county=" + city;
			showLoading("正在查找");
			findDocLoader.loadAssessByAsync(url);
		}
		String part = getActivity().getIntent().getStringExtra("detailPart");
		if (!TextUtils.isEmpty(part)) {
			String subPart = part.substring(part.lastIndexOf(".") + 1);
			partBtn.setText(TextUtils.isEmpty(subPart) ? part : subPart);
		}
		if (null != msgServer) {
			// Registering here and unregistering in onPause limits update calls to the time the
			// fragment is resumed.
			msgServer.registerObserver(this);
		}
	}

	public void onPause() {
		super.onPause();
		if (null != msgServer) {
			msgServer.unregisterObserver(this);
		}
	}

	@Override
	public void update(List<Msg> msgs) {
		for (Msg msg : msgs) {
			// status 0 marks an unread message
			if (msg.getToUID() == user.getId() && msg.getStatus() == 0) {
				msgHintImage.setVisibility(View.VISIBLE);
				return;
			}
		}
		msgHintImage.setVisibility(View.GONE);
	}
}
