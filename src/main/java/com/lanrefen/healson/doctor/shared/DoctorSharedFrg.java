/*
 * Lists the people the current user shares with, reading an application-wide cached list first and
 * fetching from the server only when that cache is null. Add and delete dialogs are created on
 * first use and reused; their success listeners force a refetch. That refetch replaces both the
 * cache and the sharedDocBeans field. The adapter reads that field on every call, so reassigning
 * it and then notifying the adapter swaps the shown data.
 */
package com.lanrefen.healson.doctor.shared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.dict.Dictionary;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.msg.ShareDocHolder;
import com.lanrefen.healson.msg.SharedDocBean;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorSharedFrg extends BaseFrg {

	private ListView listView;
	private BaseAdapter adapter;
	private List<SharedDocBean> sharedDocBeans;
	private List<Dictionary> family;
	private LinearLayout addLayout;
	private AddSharedDialog addRelationDialog;
	private Loader<SharedDocBean> sharedLoader;
	private UserCache user;
	private DeleteSharedDialog deleteSharedDialog;

	public int getViewLayoutId() {
		return R.layout.frg_shared_doc;
	}

	public void initView(View view) {
		listView = (ListView) view.findViewById(R.id.lv);
		addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
	}

	/**
	 * The user must be read before loadData, because a forced load puts the user's id in the
	 * request.
	 */
	public void fillData() {
		user = UserServer.getInstance(getActivity()).queryNowUser();
		// This empty list is replaced at once by loadSharedDoctor with the cached list, which may
		// be null.
		sharedDocBeans = new ArrayList<SharedDocBean>();
		adapter = new SharedDocAdapter();
		listView.setAdapter(adapter);
		loadData();
		addLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddRelationDialog();
			}
		});
	}

	/**
	 * Created on first tap only; later taps show the same instance, whose listener already forces
	 * a reload.
	 */
	private void showAddRelationDialog() {
		if (addRelationDialog == null) {
			addRelationDialog = new AddSharedDialog(getActivity());
			addRelationDialog
					.setHandleListener(new AddSharedDialog.HandleListener() {
						public void onSuccess() {
							forceLoadShareDoctor();
						}
					});
		}
		addRelationDialog.show();
	}

	private void loadData() {
		family = DictServer.getInstance(getActivity()).queryByTitle("JTCYGX");
		loadSharedDoctor();
	}

	/**
	 * On a cache hit no request is made, and the list shows whatever the last successful load
	 * stored.
	 */
	private void loadSharedDoctor() {
		sharedDocBeans = HealsonApplication.getSharedDocBeans();
		if (sharedDocBeans == null) {
			forceLoadShareDoctor();
		} else {
			dismissLoading();
			adapter.notifyDataSetChanged();
		}
	}

	private void forceLoadShareDoctor() {
		sharedLoader = new Loader<SharedDocBean>() {
			@Override
			public void onSuccess(List<SharedDocBean> beans) {
				super.onSuccess(beans);
				dismissLoading();
				// The result is cached even when null, so the next loadSharedDoctor sees null and
				// fetches again.
				HealsonApplication.setSharedDocBeans(beans);
				sharedDocBeans = beans;
				// A null result shows a toast instead of notifying the adapter.
				if (sharedDocBeans != null) {
					adapter.notifyDataSetChanged();
				} else {
					showToast("没有数据");
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				dismissLoading();
				showToast(error);
			}
		};
		String url = "http://www.service.example/admin/share/getSharer";
		StringBuilder sb = new StringBuilder();
		sb.append("uid=").append(user.getId());
		showLoading("正在加载");
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		sharedLoader.loadAssessByPostAsync(url, sb.toString(), getActivity(),
				config);
	}

	/**
	 * Public, so code holding this fragment can open the delete confirmation for a given receiver
	 * id; the dialog is built once and reused.
	 */
	public void showDeleteDialog(int recevierid) {
		if (deleteSharedDialog == null) {
			deleteSharedDialog = new DeleteSharedDialog(getActivity());
			deleteSharedDialog
					.setHandleListener(new DeleteSharedDialog.HandleListener() {
						public void onSuccess() {
							forceLoadShareDoctor();
						}
					});
		}
		deleteSharedDialog.show(recevierid);
	}

	private class SharedDocAdapter extends BaseAdapter {

		/**
		 * The list is null while nothing is cached or loaded yet.
		 */
		public int getCount() {
			// the list is null while nothing is cached or loaded yet
			return sharedDocBeans == null ? 0 : sharedDocBeans.size();
		}

		public Object getItem(int position) {
			// Assumes a non-null list; the list view asks only for positions below getCount, which
			// is 0 when the list is null.
			return sharedDocBeans.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the holder kept in its tag; a new row gets a holder bound to this
		 * fragment.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareDocHolder holder = null;
			if (convertView == null) {
				holder = new ShareDocHolder(DoctorSharedFrg.this);
			} else {
				holder = (ShareDocHolder) convertView.getTag();
			}
			holder.setData(sharedDocBeans.get(position));
			return holder.getContentView();
		}
	}
}
