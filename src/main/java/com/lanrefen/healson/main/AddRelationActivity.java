/*
 * Shows the relation requests passed in the "relations" intent extra, one row per bean with its
 * name, message and yes and no controls. A click stores the bean and sends an agree or reject
 * request through a Loader created on first use. On success the bean is removed from the shared
 * list, the cache gets the current user's all-user URL through ovdue, and the screen opens
 * HealsonTwo and closes once no rows remain. Otherwise it redraws. Both the title back button and
 * the back key start HealsonTwo.
 */
package com.lanrefen.healson.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AddRelationActivity extends BaseActivity {

	/**
	 * Shared by the adapter and the success callback; removing a bean here and calling
	 * notifyDataSetChanged is how a handled row disappears.
	 */
	private List<RelationBean> relationBeans;

	private ListView listView;

	private BaseAdapter adapter;
	
	private Loader<EmptyRequest> relationSubmitLoader;
	
	/**
	 * Last bean whose yes or no was clicked; onSuccess reads it when the response arrives to know
	 * which bean to remove.
	 */
	private RelationBean dealRelationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handle_relation);
		registerBackBtn(new OnBackListener() {
			@Override
			public void onBack() {
				 goMainPage();
			}
		});
		setActivityTitle("关注请求");

		// Beans are rebuilt through RelationBean.CREATOR, so each one's user is null here.
		relationBeans = getIntent().getParcelableArrayListExtra("relations");

		listView = (ListView) findViewById(R.id.querry_relation_listview);

		adapter = new RelationAdapter();

		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goMainPage();
			// Finishes after starting the main page, then still passes the key to super.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goMainPage() {
		Intent intent = new Intent(this, HealsonTwo.class);
		startActivity(intent);
	}

	private class RelationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return relationBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return relationBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and looks up the four views only for a new row; a recycled row brings its
			// ViewHolder back through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_querry_relation_list, parent, false);
				holder = new ViewHolder();
				holder.yesText = (TextView) convertView
						.findViewById(R.id.item_querry_relation_yes);
				holder.noText = (TextView) convertView
						.findViewById(R.id.item_querry_relation_no);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_querry_relation_name);
				holder.msgText = (TextView) convertView
						.findViewById(R.id.item_querry_relation_liuyan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final RelationBean relationBean = relationBeans.get(position);

			holder.nameText.setText(relationBean.getFusername());

			holder.msgText.setText(relationBean.getMessage());

			// Listeners are set on every bind so a recycled row acts on the bean now at this
			// position, not the one it last showed.
			holder.yesText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealWithRelation(relationBean, true);
				}
			});

			holder.noText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealWithRelation(relationBean, false);
				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {

		private TextView yesText;

		private TextView noText;

		private TextView nameText;

		private TextView msgText;
	}
	
	
	/**
	 * Maps the choice to "agree" or "reject"; the user writes no reply, so the message sent is
	 * empty. The bean is kept in dealRelationBean so the success callback knows which row to drop.
	 */
	public void dealWithRelation(RelationBean relationBean,boolean isAgree){
		String dealType = isAgree ? "agree" : "reject";
		dealRelationBean = relationBean;
		dealWithRelation(relationBean.getId(), dealType, "");
	}
	
	
	private void dealWithRelation(int id, String dealtype,String message) {
		// Built once and reused for every click; its callbacks read dealRelationBean at response
		// time instead of capturing a bean.
		if(relationSubmitLoader==null){
			relationSubmitLoader = new Loader<EmptyRequest>(this){
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("处理成功");
					// Hands ovdue the all-user URL for the current user, built on the same base
					// address as the requests sent here.
					UrlCacheServer.getInstance(AddRelationActivity.this).ovdue("http://www.service.example/admin"
							+ GloableValue.URL_GET_ALL_USER + "uid=" + getNowUser().getId(), "");
					// RelationBean does not override equals, so remove matches by identity; this
					// finds the row because dealRelationBean is the same object taken from this
					// list.
					relationBeans.remove(dealRelationBean);
					if(relationBeans.size()==0){
						goMainPage();
						finish();
					}else{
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
		
		// For id 7 and agree the query ends in "id=7&dealtype=agree&message=", since an empty
		// message encodes to an empty string.
		String url = "http://www.service.example/admin"+GloableValue.URL_BUILERE_RELATION_REPONSE
				+"id="+id
				+"&dealtype="+dealtype
				+"&message="+encodeParam(message);
		LoadConfig config = LoadConfig.getInstance().setSaveCache(false).setCheckLogin(true);
		// Shown before the async call; both onSuccess and onError dismiss it.
		showLoading();
		relationSubmitLoader.loadAssessByAsync(url, this, config);
	}

	/**
	 * String.valueOf turns a null value into the text "null", so a null message is sent as the
	 * word null rather than as an empty parameter.
	 */
	private static String encodeParam(String value) {
		try {
			// Every Java platform must support UTF-8, so the empty fallback is not expected to
			// run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
